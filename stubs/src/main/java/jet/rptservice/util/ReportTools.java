/*
 * Drill filter info walks up from the component to its nearest data container, whose data set must
 * resolve to a catalog query. Saving hands off to ResourceLoader. A formula is typed 103 when its
 * expression calls sum, count, avg, min or max, and 101 otherwise.
 */
package jet.rptservice.util;

import java.io.IOException;

import jet.controls.JetObject;
import jet.dataengine.api.expression.ConditionException;
import jet.jetc.WriteFailureException;
import jet.report.JetRptDataContainer;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.DrillFilterInfo;
import jet.universe.JetUFormula;
import jet.universe.JetUQueriable;
import jet.universe.JetUUniverse;

/**
 * Plain stand-in for the report engine: report helpers.
 */
public class ReportTools {
	/** Formula type of a formula over group values (summaries). */
	public static final int GROUP_FORMULA = 103;
	/** Formula type of a formula over one record. */
	public static final int RECORD_FORMULA = 101;

	/**
	 * What a drill filter on the component works on. The component must be (inside) a data
	 * container whose data set names a query of the catalog; else ConditionException.
	 */
	public static DrillFilterInfo getDrillFilterInfo(JetUUniverse catalog, JetRptReportSet set, String sheet,
			String component) throws ConditionException {
		JetRptReport r = sheet == null ? set.getCurReport() : set.getReport(sheet);
		JetObject o = r == null || component == null ? null : r.nameToObject(component);
		while (o != null && !(o instanceof JetRptDataContainer))
			o = o.getParent();
		if (o == null)
			throw new ConditionException("No data component " + component + " on sheet " + sheet);
		JetRptDataSet ds = ((JetRptDataContainer) o).getDataSet();
		JetUQueriable q = ds == null ? null : catalog.getQueriableByResourceName(ds.getDataSourceName(), ds.getQueryName());
		if (q == null)
			throw new ConditionException("Component " + component + " has no catalog query");
		return new DrillFilterInfo(r.getInstName(), o.getInstName(), ds.getDataSourceName(), ds.getQueryName(), new String[0]);
	}

	/**
	 * Saves the report set to the file (the report set file format of ResourceLoader).
	 */
	public static void saveToXml(JetRptReportSet set, String path) throws WriteFailureException {
		try {
			ResourceLoader.saveReportSet(set, path);
		} catch (IOException e) {
			throw new WriteFailureException("Cannot write " + path + ": " + e.getMessage());
		}
	}

	/**
	 * 103 for a formula over summaries (its expression uses an aggregate function), 101 otherwise.
	 */
	public static int getFormulaType(JetUUniverse catalog, String dataSource, JetUFormula formula) {
		String e = formula == null || formula.getExpression() == null ? "" : formula.getExpression().toLowerCase();
		return e.matches("(?s).*\\b(sum|count|avg|min|max)\\s*\\(.*") ? GROUP_FORMULA : RECORD_FORMULA;
	}
}
