package jet.report;

import jet.controls.JetString;

/**
 * Plain stand-in for the report engine: a multimedia object (Flash, media or real media) that
 * plays the file FileName with the plug-in of PlugInPage.
 */
public class JetRptMultiMedia extends JetRptObject {
	public JetString fileName = new JetString(this, "FileName", "");
	public JetString plugInPage = new JetString(this, "PlugInPage", "");
}
