package jet.web.dhtml;

import jet.controls.JetObject;
import jet.report.JetRptObject;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;

/**
 * Plain stand-in for the report engine: finds components of a report set for the web viewer.
 */
public class RptToolkit {
	/**
	 * The component of that instance name (ignoring case): searched in the current sheet first,
	 * then in the other sheets; null when none has it.
	 */
	public static JetRptObject getComponentByName(JetRptReportSet set, String name) {
		JetRptReport cur = set.getCurReport();
		JetObject o = cur == null ? null : cur.nameToObject(name);
		if (o == null) {
			String[] names = set.getAllReportsName();
			for (int i = 0; o == null && i < names.length; i++)
				o = set.getReport(names[i]).nameToObject(name);
		}
		return o instanceof JetRptObject ? (JetRptObject) o : null;
	}
}
