package jet.rptservice.design;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jet.rptservice.api.SComponentActionResult;
import jet.rptservice.api.SReportActionResult;
import jet.rptservice.api.SRptSetActionResult;

/**
 * Plain stand-in for the report engine: the results of one engine action, collected per sheet.
 */
public class StructureRptRst implements SRptSetActionResult {
	private final Map reports = new LinkedHashMap();

	public void add(String report, SComponentActionResult r) {
		List l = (List) reports.get(report);
		if (l == null)
			reports.put(report, l = new ArrayList());
		l.add(r);
	}

	public SReportActionResult[] getReportResults() {
		List out = new ArrayList();
		for (Object o : reports.entrySet()) {
			final Map.Entry e = (Map.Entry) o;
			out.add(new SReportActionResult() {
				public String getReportName() {
					return (String) e.getKey();
				}

				public SComponentActionResult[] getComponentResults() {
					List l = (List) e.getValue();
					return (SComponentActionResult[]) l.toArray(new SComponentActionResult[l.size()]);
				}

				public String toString() {
					return e.getKey() + "=" + e.getValue();
				}
			});
		}
		return (SReportActionResult[]) out.toArray(new SReportActionResult[out.size()]);
	}

	public String toString() {
		return reports.toString();
	}
}
