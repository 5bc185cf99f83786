package jet.report;

import java.util.StringTokenizer;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetString;

/**
 * Plain stand-in for the report engine: a parameter form. Parameters lists the parameters it
 * asks for; TargetOthers tells whether it drives other sheets, named in TargetReports (comma
 * separated).
 */
public class JetRptParamForm extends JetRptObject {
	public JetString parameters = new JetString(this, "Parameters", "");
	public JetBoolean targetOthers = new JetBoolean(this, "TargetOthers", false);
	public JetString targetReports = new JetString(this, "TargetReports", "");

	public boolean isTargetOthers() {
		return targetOthers.get();
	}

	public Vector getTargetReports() {
		Vector v = new Vector();
		for (StringTokenizer st = new StringTokenizer(targetReports.get(), ","); st.hasMoreTokens();)
			v.add(st.nextToken().trim());
		return v;
	}
}
