package jet.reportset;

import java.util.ArrayList;
import java.util.List;

import jet.controls.JetObject;
import jet.controls.JetString;

/**
 * Plain stand-in for the report engine: a report set, the root of the component tree. Its
 * children are its sheets (JetRptReport), in file order; it also holds the data sets the sheets'
 * data containers name. One sheet is the current one (the first after loading). Loaded and saved
 * by jet.rptservice.util.ResourceLoader.
 */
public class JetRptReportSet extends JetObject {
	public JetString catalog = new JetString(this, "Catalog", "");
	private final List dataSets = new ArrayList();
	private String curReport;

	public JetRptReportSet() {
	}

	public JetRptReportSet(String instName) {
		super(instName);
	}

	public String getCatalogName() {
		return catalog.get();
	}

	public String[] getAllReportsName() {
		List names = new ArrayList();
		for (int i = 0; i < children.size(); i++)
			if (children.get(i) instanceof JetRptReport)
				names.add(((JetRptReport) children.get(i)).getInstName());
		return (String[]) names.toArray(new String[names.size()]);
	}

	/**
	 * The sheet of that name (ignoring case), or null.
	 */
	public JetRptReport getReport(String name) {
		for (int i = 0; i < children.size(); i++)
			if (children.get(i) instanceof JetRptReport
					&& ((JetRptReport) children.get(i)).getInstName().equalsIgnoreCase(name))
				return (JetRptReport) children.get(i);
		return null;
	}

	public JetRptReport getCurReport() {
		JetRptReport r = curReport == null ? null : getReport(curReport);
		if (r == null) {
			String[] names = getAllReportsName();
			r = names.length == 0 ? null : getReport(names[0]);
		}
		return r;
	}

	public String getCurReportId() {
		JetRptReport r = getCurReport();
		return r == null ? null : r.getInstName();
	}

	/**
	 * Makes the named sheet the current one; false (and no change) when there is no such sheet.
	 */
	public boolean setCurReport(String name) {
		if (getReport(name) == null)
			return false;
		curReport = getReport(name).getInstName();
		return true;
	}

	public void addDataSet(JetRptDataSet ds) {
		dataSets.add(ds);
	}

	public List getDataSets() {
		return dataSets;
	}

	/**
	 * The data set of that name (ignoring case), or null.
	 */
	public JetRptDataSet getDataSet(String name) {
		for (int i = 0; i < dataSets.size(); i++) {
			JetRptDataSet ds = (JetRptDataSet) dataSets.get(i);
			if (ds.getInstName().equalsIgnoreCase(name))
				return ds;
		}
		return null;
	}

	/**
	 * Drops the sheets and data sets.
	 */
	public void free() {
		children.clear();
		dataSets.clear();
	}

	public void clearMem() {
		curReport = null;
	}
}
