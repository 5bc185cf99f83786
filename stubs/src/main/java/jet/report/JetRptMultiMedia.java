package jet.report;

import jet.controls.JetString;

/**
 * Plain stand-in for the report engine: a multimedia object of the kind MediaType (FLASH, MEDIA or
 * REAL) that plays the file FileName with the plug-in of PlugInPage.
 */
public class JetRptMultiMedia extends JetRptObject {
	public JetString mediaType = new JetString(this, "MediaType", "");
	public JetString fileName = new JetString(this, "FileName", "");
	public JetString plugInPage = new JetString(this, "PlugInPage", "");
}
