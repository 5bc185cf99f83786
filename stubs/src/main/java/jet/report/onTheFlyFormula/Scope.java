package jet.report.onTheFlyFormula;

import java.util.LinkedHashMap;
import java.util.Map;

import jet.reportset.JetRptReport;
import jet.universe.JetUUniverse;

/**
 * Plain stand-in for the report engine: a business view of a catalog query as seen by one
 * sheet, with the formulas and measures added to it on the fly (by qualified name).
 */
public class Scope {
	private final JetUUniverse catalog;
	private final JetRptReport report;
	private final String dataSourceName, queryName, businessView;
	private final int dataSourceType;
	private final Map nodes = new LinkedHashMap();

	public Scope(JetUUniverse catalog, JetRptReport report, String dataSourceName, String queryName, String businessView,
			int dataSourceType) {
		this.catalog = catalog;
		this.report = report;
		this.dataSourceName = dataSourceName;
		this.queryName = queryName;
		this.businessView = businessView;
		this.dataSourceType = dataSourceType;
	}

	public JetUUniverse getCatalog() {
		return catalog;
	}

	public String getDataSourceName() {
		return dataSourceName;
	}

	public String getQueryName() {
		return queryName;
	}

	/**
	 * Adds (or replaces) a formula or measure under its qualified name.
	 */
	public void putBLNode(String qualifiedName, Object node) {
		nodes.put(qualifiedName, node);
	}

	public Object removeBLNode(String qualifiedName) {
		return nodes.remove(qualifiedName);
	}

	/**
	 * The formula or measure of that qualified name, or null.
	 */
	public Object getBLNodeByBLQualifyName(String qualifiedName) {
		return nodes.get(qualifiedName);
	}
}
