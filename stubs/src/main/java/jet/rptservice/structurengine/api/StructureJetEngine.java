package jet.rptservice.structurengine.api;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import chart.ChartDefinition;
import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.controls.JetObject;
import jet.dataengine.api.Group;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.impl.ChartGroup;
import jet.dataengine.impl.Models;
import jet.dataengine.impl.RowSet;
import jet.dataservice.api.adapter.AdapterInfo;
import jet.dataservice.api.adapter.CrosstabDataModel;
import jet.dataservice.api.adapter.GMapDataModel;
import jet.dataservice.api.adapter.TableDataModel;
import jet.dataservice.api.adapter.ValuesDataModel;
import jet.report.JetRptCTCrossTab;
import jet.reportLogic.objectInfo.FlyFormulaInfo;
import jet.reportLogic.objectInfo.FlyMeasureInfo;
import jet.report.JetRptDataContainer;
import jet.report.JetRptFilterControl;
import jet.report.JetRptObject;
import jet.report.chart.JetRptChartPlatform;
import jet.report.onTheFlyFormula.FlyColumns;
import jet.report.onTheFlyFormula.FlyResourceScope;
import jet.report.onTheFlyFormula.Scope;
import jet.report.table.JetRptNewTable;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.IBusinessActionValueInfo;
import jet.rptservice.api.IBusinessValue;
import jet.rptservice.api.IGoToDetailInfo;
import jet.rptservice.api.ReportSetParameterEnv;
import jet.rptservice.api.ResultSetProvidor;
import jet.rptservice.api.SRptSetActionResult;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.StructureCompRst;
import jet.rptservice.design.StructureRptRst;
import jet.universe.JetUQueriable;
import jet.universe.JetUUniverse;

/**
 * Plain stand-in for the report engine: runs a report set. runReport queries each data set the
 * sheets' data containers use, through the catalog's JDBC data source, with the current
 * parameter values; the data models are then built from those rows, after each component's
 * browse state: its sort, its filter (BrowserFilterAction), the values of the on-screen filter
 * controls over its data set, and its drill (go-to) condition. Browse operations (doAction) change
 * that state; each is kept on an undo stack (undo/redo, and back/forward through the browse steps).
 *
 * <p>doAction operations: 82 sort (comp_name, sort_container: text "COL asc, COL2 desc"),
 * 67 sort a crosstab header (comp_name[], field_name[], sort_type[]: ASCENDING, DESCENDING,
 * ORIGINAL), 83 sort a group panel (comp_name, mapping_name, is_asc), 84 filter (comp_name,
 * filter_expression: IExpression; none clears), 136 filters (comp_name: Map of component to
 * IExpression or null), 133 on-screen filter (comp_name: the filter control, value: List of the
 * chosen values; none clears), 134 clear an on-screen filter (comp_name), 127 drill filter
 * (comp_name, filter: IExpression), 31/32 go to the whole data (comp_name), 34/35 go to a value
 * (drill_source, value_info: IBusinessActionValueInfo), 132 navigate (navigate_type: back or
 * forward, filter_control_type: 1 any browse step, 2 on-screen filter steps). The edit
 * operations (insert, remove, move, resize, properties, table columns and groups, crosstab
 * dimensions and measures, chart type, tabular cells) change the component tree: see
 * StructureEditor; 107 (conditional formats) and 135 (report link) change a field: see
 * StructureFieldOps; 88 applies a report style: see StructureStyler. Other operations throw
 * JRScheduleException. On-the-fly formulas and measures are kept by the sheets (see
 * jet.report.onTheFlyFormula.Scope).
 */
public class StructureJetEngine {
	private final JetUUniverse catalog;
	private final JetRptReportSet reportSet;
	private final ReportSetParameterEnv paramEnv;
	private final Map results = new HashMap(); // data set name (upper case) -> RowSet
	private Map views = new HashMap(); // component name (upper case) -> View
	private final List undo = new ArrayList(); // of Step
	private final List redo = new ArrayList();
	private boolean ran;
	private final StructureEditor editor;

	/** The browse state of one component. */
	private static final class View implements Cloneable {
		List sort = new ArrayList(); // of Object[] {String column, Boolean ascending}
		IExpression filter;
		IExpression drill;
		List controlValues; // for a filter control: the chosen values

		View copy() {
			try {
				View v = (View) super.clone();
				v.sort = new ArrayList(sort);
				v.controlValues = controlValues == null ? null : new ArrayList(controlValues);
				return v;
			} catch (CloneNotSupportedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** One step of the undo stack: the browse state before it, and its kind (1 any, 2 filter control). */
	private static final class Step {
		final Map views;
		final int kind;
		final String sheet;

		Step(Map views, int kind, String sheet) {
			this.views = views;
			this.kind = kind;
			this.sheet = sheet;
		}
	}

	public StructureJetEngine(JetUUniverse catalog, JetRptReportSet reportSet, ReportSetParameterEnv paramEnv) {
		this.catalog = catalog;
		this.reportSet = reportSet;
		this.paramEnv = paramEnv;
		this.editor = new StructureEditor(this, reportSet, catalog);
	}

	public JetRptReportSet getReportSet() {
		return reportSet;
	}

	/**
	 * Runs the queries of every data set that a data container of the report set uses, with the
	 * current parameter values.
	 */
	public synchronized void runReport() throws JRScheduleException {
		Map fresh = new HashMap();
		List used = new ArrayList();
		collectDataSets(reportSet, used);
		for (Iterator it = used.iterator(); it.hasNext();) {
			JetRptDataSet ds = (JetRptDataSet) it.next();
			fresh.put(ds.getInstName().toUpperCase(), query(ds));
		}
		results.clear();
		results.putAll(fresh);
		ran = true;
	}

	/** The rows of the data set with the columns of the formulas and measures made on the fly over its query. */
	private RowSet query(JetRptDataSet ds) throws JRScheduleException {
		Map nodes = new LinkedHashMap();
		for (int i = 0; i < reportSet.getChildren().size(); i++) {
			Object o = reportSet.getChildren().get(i);
			Map all = o instanceof JetRptReport ? ((JetRptReport) o).getFlyResources() : new HashMap();
			synchronized (all) {
				for (Iterator it = all.entrySet().iterator(); it.hasNext();) {
					Map.Entry e = (Map.Entry) it.next();
					if (((String) e.getKey()).equalsIgnoreCase(ds.getDataSourceName() + "\n" + ds.getQueryName()))
						nodes.putAll((Map) e.getValue());
				}
			}
		}
		return FlyColumns.add(queryRows(ds), nodes);
	}

	private RowSet queryRows(JetRptDataSet ds) throws JRScheduleException {
		ResultSetProvidor provided = (ResultSetProvidor) providors.get(String.valueOf(ds.getDataSourceName()));
		if (provided != null)
			return provided.getRows();
		JetUQueriable q = catalog.getQueriableByResourceName(ds.getDataSourceName(), ds.getQueryName());
		if (q == null)
			throw new JRScheduleException("Data set " + ds.getInstName() + ": no query " + ds.getDataSourceName() + "."
					+ ds.getQueryName() + " in catalog " + catalog.getName());
		try (Connection c = catalog.getConnection(ds.getDataSourceName())) {
			return RowSet.query(c, q.getSql(), paramEnv == null ? null : paramEnv.getParamMap());
		} catch (SQLException e) {
			throw new JRScheduleException("Data set " + ds.getInstName() + ": " + e.getMessage(), e);
		}
	}

	/**
	 * The columns of the data set (its query runs when its rows are not there yet); a failing
	 * query gives an IllegalArgumentException.
	 */
	String[] columnsOf(JetRptDataSet ds) {
		if (ds == null)
			throw new IllegalArgumentException("No data set");
		RowSet rs = (RowSet) results.get(ds.getInstName().toUpperCase());
		if (rs == null) {
			try {
				rs = query(ds);
			} catch (JRScheduleException e) {
				throw new IllegalArgumentException(e.getMessage(), e);
			}
			results.put(ds.getInstName().toUpperCase(), rs);
		}
		return rs.getColumns();
	}

	/** The data set's column of that name (ignoring case), or null. */
	String findColumn(JetRptDataSet ds, String name) {
		String[] cols = columnsOf(ds);
		for (int i = 0; name != null && i < cols.length; i++)
			if (cols[i].equalsIgnoreCase(name.trim()))
				return cols[i];
		return null;
	}

	/** Forgets the browse state of a component (removed, or its filter column changed). */
	void dropView(String name) {
		views.remove(name.toUpperCase());
	}

	void setFilter(String name, IExpression filter) {
		view(name).filter = filter;
	}

	private void collectDataSets(JetObject o, List out) {
		if (o instanceof JetRptDataContainer) {
			JetRptDataSet ds = ((JetRptDataContainer) o).getDataSet();
			if (ds != null && !out.contains(ds))
				out.add(ds);
		}
		for (int i = 0; i < o.getChildren().size(); i++)
			collectDataSets((JetObject) o.getChildren().get(i), out);
	}

	/**
	 * Drops the rows and the browse state.
	 */
	public synchronized void close() {
		results.clear();
		views.clear();
		undo.clear();
		redo.clear();
		ran = false;
	}

	// ------------------------------------------------------------------ components and rows

	/**
	 * The component of that name on the sheet (null: the current sheet first, then the others).
	 */
	private JetRptObject component(String sheet, String name) {
		JetRptReport r = sheet == null ? reportSet.getCurReport() : reportSet.getReport(sheet);
		if (r == null)
			throw new IllegalArgumentException("No sheet " + sheet);
		JetObject o = name == null ? null : r.nameToObject(name);
		if (o == null && sheet == null && name != null)
			o = reportSet.nameToObject(name);
		if (!(o instanceof JetRptObject))
			throw new IllegalArgumentException("No component " + name + " on sheet " + r.getInstName());
		return (JetRptObject) o;
	}

	private JetRptDataContainer container(String sheet, String name, Class type) {
		JetRptObject o = component(sheet, name);
		if (!type.isInstance(o))
			throw new IllegalArgumentException("Component " + name + " is not a " + type.getSimpleName());
		return (JetRptDataContainer) o;
	}

	private RowSet rowSet(JetRptDataContainer dc) throws JRScheduleException {
		if (!ran)
			runReport();
		JetRptDataSet ds = dc.getDataSet();
		if (ds == null)
			throw new IllegalArgumentException("Component " + dc.getInstName() + " has no data set");
		RowSet rs = (RowSet) results.get(ds.getInstName().toUpperCase());
		if (rs == null) {
			runReport();
			rs = (RowSet) results.get(ds.getInstName().toUpperCase());
		}
		return rs;
	}

	private View view(String name) {
		View v = (View) views.get(name.toUpperCase());
		if (v == null)
			views.put(name.toUpperCase(), v = new View());
		return v;
	}

	/**
	 * The rows of the container after its filter, the on-screen filters over its data set, its
	 * drill condition and its sort.
	 */
	private List rows(JetRptDataContainer dc, RowSet rs) {
		View v = view(dc.getInstName());
		List conds = new ArrayList();
		if (v.filter != null)
			conds.add(v.filter);
		if (v.drill != null)
			conds.add(v.drill);
		List out = new ArrayList();
		List controls = new ArrayList();
		collectControls(dc.getParent() == null ? dc : root(dc), controls);
		for (Iterator rows = rs.getRows().iterator(); rows.hasNext();) {
			DbValue[] row = (DbValue[]) rows.next();
			boolean ok = true;
			for (int i = 0; ok && i < conds.size(); i++)
				ok = ((IExpression) conds.get(i)).accept(rs.getColumns(), row);
			for (int i = 0; ok && i < controls.size(); i++) {
				JetRptFilterControl fc = (JetRptFilterControl) controls.get(i);
				View cv = (View) views.get(fc.getInstName().toUpperCase());
				int col = rs.indexOf(fc.column.get());
				if (cv == null || cv.controlValues == null || col < 0)
					continue;
				ok = cv.controlValues.contains(row[col].toString());
			}
			if (ok)
				out.add(row);
		}
		sort(out, rs, v.sort);
		return out;
	}

	private JetObject root(JetObject o) {
		while (o.getParent() != null && !(o instanceof JetRptReport))
			o = o.getParent();
		return o;
	}

	private void collectControls(JetObject o, List out) {
		if (o instanceof JetRptFilterControl)
			out.add(o);
		for (int i = 0; i < o.getChildren().size(); i++)
			collectControls((JetObject) o.getChildren().get(i), out);
	}

	private static void sort(List rows, final RowSet rs, List keys) {
		if (keys.isEmpty())
			return;
		final int[] cols = new int[keys.size()];
		final boolean[] asc = new boolean[keys.size()];
		for (int i = 0; i < cols.length; i++) {
			Object[] k = (Object[]) keys.get(i);
			cols[i] = rs.indexOf((String) k[0]);
			asc[i] = ((Boolean) k[1]).booleanValue();
		}
		Collections.sort(rows, new Comparator() {
			public int compare(Object a, Object b) {
				for (int i = 0; i < cols.length; i++) {
					if (cols[i] < 0)
						continue;
					int c = ((DbValue[]) a)[cols[i]].compareTo(((DbValue[]) b)[cols[i]]);
					if (c != 0)
						return asc[i] ? c : -c;
				}
				return 0;
			}
		});
	}

	private static int column(RowSet rs, String name, String what) {
		int i = rs.indexOf(name);
		if (i < 0)
			throw new IllegalArgumentException("No column " + name + " for " + what);
		return i;
	}

	private static int intProperty(AdapterInfo info, String key, int dflt) {
		String s = info == null ? null : info.getProperty(key);
		if (s == null || s.trim().length() == 0)
			return dflt;
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException("Bad " + key + ": " + s);
		}
	}

	// ------------------------------------------------------------------ data models

	/**
	 * The rows of a table: its columns (all of the data set's when it lists none), grouped by its
	 * GroupBy column, the block rowCnt rows from the 1-based rowPos of the adapter info (rowCnt 0
	 * or absent: all rows).
	 */
	public synchronized TableDataModel getTableData(String sheet, String comp, AdapterInfo info) throws JRScheduleException {
		JetRptNewTable t = (JetRptNewTable) container(sheet, comp, JetRptNewTable.class);
		RowSet rs = rowSet(t);
		String what = "table " + comp;
		int[] groups = columns(rs, StructureEditor.split(t.groupBy.get()), what);
		List names = StructureEditor.split(t.columns.get());
		if (names.isEmpty())
			for (int i = 0; i < rs.getColumns().length; i++)
				if (!contains(groups, i))
					names.add(rs.getColumns()[i]);
		List aggs = StructureEditor.split(t.aggregates.get());
		String[] funcs = new String[aggs.size()];
		int[] aggCols = new int[aggs.size()];
		for (int i = 0; i < funcs.length; i++) {
			String a = (String) aggs.get(i);
			int open = a.indexOf('(');
			funcs[i] = open < 0 ? "sum" : a.substring(0, open).trim();
			aggCols[i] = column(rs, open < 0 ? a : a.substring(open + 1, a.endsWith(")") ? a.length() - 1 : a.length()), what);
		}
		return Models.table(rs, rows(t, rs), columns(rs, names, what), groups, funcs, aggCols, intProperty(info, "rowPos", 1),
				intProperty(info, "rowCnt", 0));
	}

	private static int[] columns(RowSet rs, List names, String what) {
		int[] cols = new int[names.size()];
		for (int i = 0; i < cols.length; i++)
			cols[i] = column(rs, ((String) names.get(i)).trim(), what);
		return cols;
	}

	private static boolean contains(int[] a, int v) {
		for (int i = 0; i < a.length; i++)
			if (a[i] == v)
				return true;
		return false;
	}

	/**
	 * The crosstab's slice of the adapter info: rowCnt leaf rows from the 0-based rowPos, colCnt
	 * leaf columns from colPos (a count 0 or absent: all).
	 */
	public synchronized CrosstabDataModel getCrosstabData(String sheet, String comp, AdapterInfo info)
			throws JRScheduleException {
		JetRptCTCrossTab c = (JetRptCTCrossTab) container(sheet, comp, JetRptCTCrossTab.class);
		RowSet rs = rowSet(c);
		String what = "crosstab " + comp;
		return Models.crosstab(rs, rows(c, rs), columns(rs, StructureEditor.split(c.rowField.get()), what),
				columns(rs, StructureEditor.split(c.columnField.get()), what),
				columns(rs, StructureEditor.split(c.measure.get()), what), StructureEditor.functions(c), intProperty(info, "rowPos", 0),
				intProperty(info, "rowCnt", 0), intProperty(info, "colPos", 0), intProperty(info, "colCnt", 0));
	}

	/**
	 * The distinct values of a column of the component's data set; the column is the adapter
	 * info's "column" property (or "jrd_column"); its "topN", "bottomN", "index" and "num" keep
	 * some of them (see Models.values).
	 */
	public synchronized ValuesDataModel getColumnValues(String sheet, String comp, AdapterInfo info)
			throws JRScheduleException {
		JetRptDataContainer dc = container(sheet, comp, JetRptDataContainer.class);
		RowSet rs = rowSet(dc);
		String name = info == null ? null : info.getProperty("column");
		if (name == null && info != null)
			name = info.getProperty("jrd_column");
		int col = column(rs, name, "component " + comp);
		return Models.values(rs.getRows(), rows(dc, rs), col, intProperty(info, "index", 0), intProperty(info, "num", 0),
				intProperty(info, "topN", 0), intProperty(info, "bottomN", 0));
	}

	public synchronized GMapDataModel getGMapDataModel(String sheet, String comp, AdapterInfo info)
			throws JRScheduleException {
		JetRptDataContainer dc = container(sheet, comp, JetRptDataContainer.class);
		RowSet rs = rowSet(dc);
		return new Models.GMap(rs, rows(dc, rs));
	}

	/**
	 * The filter controls of the sheet (null: current), each as {name, column, chosen values or null}.
	 */
	public synchronized List getFilterCtrlValues(String sheet) {
		JetRptReport r = sheet == null ? reportSet.getCurReport() : reportSet.getReport(sheet);
		List controls = new ArrayList();
		if (r != null)
			collectControls(r, controls);
		List out = new ArrayList();
		for (int i = 0; i < controls.size(); i++) {
			JetRptFilterControl fc = (JetRptFilterControl) controls.get(i);
			View v = (View) views.get(fc.getInstName().toUpperCase());
			out.add(new Object[] {fc.getInstName(), fc.column.get(), v == null ? null : v.controlValues});
		}
		return out;
	}

	/**
	 * The group tree of a chart: divided by its series column (if any), then by its category
	 * column (if any); value columns summed.
	 */
	public synchronized Group getChartGroup(String sheet, String comp) throws JRScheduleException {
		JetRptChartPlatform c = (JetRptChartPlatform) container(sheet, comp, JetRptChartPlatform.class);
		RowSet rs = rowSet(c);
		ChartDefinition d = c.getChartDefinition();
		List levels = new ArrayList();
		if (d.getSeries() != null)
			levels.add(d.getSeries());
		if (d.getCategory() != null)
			levels.add(d.getCategory());
		return new ChartGroup(rs, rows(c, rs), (String[]) levels.toArray(new String[levels.size()]), d.getValues());
	}

	/**
	 * The rows of a component's data set after its browse state behind the cell or group the
	 * detail info names (see DetailRows), for a detail report; an unknown cell or group gives a
	 * DSException.
	 */
	public synchronized ResultSetProvidor getDetailResult(String sheet, String comp, IGoToDetailInfo detailInfo)
			throws DSException, JRStopEngineException {
		JetRptDataContainer dc = container(sheet, comp, JetRptDataContainer.class);
		RowSet rs;
		try {
			rs = rowSet(dc);
		} catch (JRScheduleException e) {
			throw new DSException(e.getMessage(), e);
		}
		try {
			return new ResultSetProvidor(new RowSet(rs.getColumns(), rs.getSqlTypes(), DetailRows.pick(dc, rs, rows(dc, rs),
					detailInfo)));
		} catch (IllegalArgumentException e) {
			throw new DSException(e.getMessage(), e);
		}
	}

	private final Map providors = new HashMap(); // data source name -> ResultSetProvidor

	/**
	 * (new) The data sets of that data source take the rows of the provider (a detail report's
	 * data) instead of running a query.
	 */
	public synchronized void setResultSetProvidor(String dataSource, ResultSetProvidor rows) {
		providors.put(dataSource, rows);
	}

	/**
	 * Name to condition text of each data container of the sheet that has a filter.
	 */
	public synchronized Map getComponentExpressions(String sheet) {
		Map m = new LinkedHashMap();
		JetRptReport r = sheet == null ? reportSet.getCurReport() : reportSet.getReport(sheet);
		if (r == null)
			return m;
		List dcs = new ArrayList();
		collectContainers(r, dcs);
		for (int i = 0; i < dcs.size(); i++) {
			JetRptDataContainer dc = (JetRptDataContainer) dcs.get(i);
			View v = (View) views.get(dc.getInstName().toUpperCase());
			if (v != null && v.filter != null)
				m.put(dc.getInstName(), v.filter.toString());
		}
		return m;
	}

	private void collectContainers(JetObject o, List out) {
		if (o instanceof JetRptDataContainer)
			out.add(o);
		for (int i = 0; i < o.getChildren().size(); i++)
			collectContainers((JetObject) o.getChildren().get(i), out);
	}

	// ------------------------------------------------------------------ browse operations

	public synchronized SRptSetActionResult doAction(int op, Hashtable<String, Object> params) throws JRScheduleException {
		String sheet = (String) params.get("rpt_name");
		JetRptReport report = sheet == null ? reportSet.getCurReport() : reportSet.getReport(sheet);
		if (report == null)
			throw new JRScheduleException("No sheet " + sheet);
		Map before = copyViews();
		if (op == StructureStyler.APPLY_STYLE)
			return StructureStyler.apply(report, params);
		if (StructureFieldOps.handles(op))
			return StructureFieldOps.apply(op, params, report);
		if (StructureEditor.isEdit(op)) {
			try {
				return editor.apply(op, params, report);
			} catch (JRScheduleException e) {
				views = before;
				throw e;
			}
		}
		StructureRptRst result = new StructureRptRst();
		int kind = 1;
		try {
			switch (op) {
			case 82: {
				JetRptDataContainer dc = dataContainer(report, (String) params.get("comp_name"));
				view(dc.getInstName()).sort = parseSort(String.valueOf(params.get("sort_container")), dc);
				changed(result, report, dc);
				break;
			}
			case 67: {
				String[] comps = (String[]) params.get("comp_name");
				String[] fields = (String[]) params.get("field_name");
				String[] types = (String[]) params.get("sort_type");
				for (int i = 0; i < comps.length; i++) {
					JetRptDataContainer dc = dataContainer(report, comps[i]);
					List s = new ArrayList();
					if (!"ORIGINAL".equalsIgnoreCase(types[i]))
						s.add(new Object[] {checkColumn(dc, fields[i]), Boolean.valueOf(!"DESCENDING".equalsIgnoreCase(types[i]))});
					view(dc.getInstName()).sort = s;
					changed(result, report, dc);
				}
				break;
			}
			case 83: {
				JetRptDataContainer dc = dataContainer(report, (String) params.get("comp_name"));
				List s = new ArrayList();
				s.add(new Object[] {checkColumn(dc, (String) params.get("mapping_name")),
						Boolean.valueOf("true".equalsIgnoreCase((String) params.get("is_asc")))});
				view(dc.getInstName()).sort = s;
				changed(result, report, dc);
				break;
			}
			case 84: {
				JetRptDataContainer dc = dataContainer(report, (String) params.get("comp_name"));
				view(dc.getInstName()).filter = checkFilter(dc, (IExpression) params.get("filter_expression"));
				changed(result, report, dc);
				break;
			}
			case 136: {
				Map m = (Map) params.get("comp_name");
				for (Iterator it = m.entrySet().iterator(); it.hasNext();) {
					Map.Entry e = (Map.Entry) it.next();
					JetRptDataContainer dc = dataContainer(report, (String) e.getKey());
					view(dc.getInstName()).filter = checkFilter(dc, (IExpression) e.getValue());
					changed(result, report, dc);
				}
				break;
			}
			case 127: {
				JetRptDataContainer dc = dataContainer(report, (String) params.get("comp_name"));
				view(dc.getInstName()).drill = checkFilter(dc, (IExpression) params.get("filter"));
				changed(result, report, dc);
				break;
			}
			case 133:
			case 134: {
				kind = 2;
				JetObject o = report.nameToObject((String) params.get("comp_name"));
				if (!(o instanceof JetRptFilterControl))
					throw new JRScheduleException("No filter control " + params.get("comp_name"));
				List values = op == 133 ? (List) params.get("value") : null;
				view(o.getInstName()).controlValues = values == null ? null : new ArrayList(values);
				result.add(report.getInstName(), new StructureCompRst(o.getInstName(),
						o.getParent() == null ? null : o.getParent().getInstName(), 3, 3, true, false, false));
				List dcs = new ArrayList();
				collectContainers(report, dcs);
				for (int i = 0; i < dcs.size(); i++)
					changed(result, report, (JetRptDataContainer) dcs.get(i));
				break;
			}
			case 31:
			case 32: {
				JetRptDataContainer dc = dataContainer(report, (String) params.get("comp_name"));
				view(dc.getInstName()).drill = null;
				changed(result, report, dc);
				break;
			}
			case 34:
			case 35: {
				JetRptDataContainer dc = dataContainer(report, (String) params.get("drill_source"));
				IBusinessActionValueInfo info = (IBusinessActionValueInfo) params.get("value_info");
				view(dc.getInstName()).drill = valueCondition(dc, info);
				changed(result, report, dc);
				break;
			}
			case 132:
				return navigate((String) params.get("navigate_type"), (String) params.get("filter_control_type"), report);
			default:
				throw new JRScheduleException("Operation " + op + " is not supported by the engine");
			}
		} catch (IllegalArgumentException | ClassCastException | NullPointerException e) {
			views = before;
			throw new JRScheduleException("Operation " + op + ": " + e.getMessage(), e);
		}
		undo.add(new Step(before, kind, report.getInstName()));
		redo.clear();
		return result;
	}

	private JetRptDataContainer dataContainer(JetRptReport report, String name) {
		JetObject o = name == null ? null : report.nameToObject(name);
		if (o == null && name != null)
			o = reportSet.nameToObject(name);
		while (o != null && !(o instanceof JetRptDataContainer))
			o = o.getParent();
		if (o == null)
			throw new IllegalArgumentException("No data component " + name + " on sheet " + report.getInstName());
		return (JetRptDataContainer) o;
	}

	private String checkColumn(JetRptDataContainer dc, String name) throws JRScheduleException {
		RowSet rs = rowSet(dc);
		return rs.getColumns()[column(rs, name, "component " + dc.getInstName())];
	}

	/**
	 * The filter, after checking it on the first row (an unknown column fails here).
	 */
	private IExpression checkFilter(JetRptDataContainer dc, IExpression e) throws JRScheduleException {
		RowSet rs = rowSet(dc);
		if (e != null && !rs.getRows().isEmpty())
			e.accept(rs.getColumns(), (DbValue[]) rs.getRows().get(0));
		return e;
	}

	/**
	 * Reads "COL asc, COL2 desc" (asc when no direction is given).
	 */
	private List parseSort(String text, JetRptDataContainer dc) throws JRScheduleException {
		List s = new ArrayList();
		if (text == null || text.equals("null"))
			return s;
		String[] parts = text.split(",");
		for (int i = 0; i < parts.length; i++) {
			String[] w = parts[i].trim().split("\\s+");
			if (w[0].length() == 0)
				continue;
			if (w.length > 2 || (w.length == 2 && !w[1].equalsIgnoreCase("asc") && !w[1].equalsIgnoreCase("desc")
					&& !w[1].equalsIgnoreCase("dsc")))
				throw new IllegalArgumentException("Bad sort: " + parts[i]);
			s.add(new Object[] {checkColumn(dc, w[0]), Boolean.valueOf(w.length == 1 || w[1].equalsIgnoreCase("asc"))});
		}
		return s;
	}

	private IExpression valueCondition(JetRptDataContainer dc, IBusinessActionValueInfo info) throws JRScheduleException {
		if (info == null || info.getValueList() == null || info.getValueList().isEmpty())
			return null;
		final RowSet rs = rowSet(dc);
		final List cols = new ArrayList();
		final List vals = new ArrayList();
		for (Iterator it = info.getValueList().iterator(); it.hasNext();) {
			IBusinessValue v = (IBusinessValue) it.next();
			cols.add(Integer.valueOf(column(rs, v.getMappingName(), "component " + dc.getInstName())));
			vals.add(v.getValue());
		}
		return new IExpression() {
			private static final long serialVersionUID = 1L;

			public boolean accept(String[] columns, DbValue[] row) {
				for (int i = 0; i < cols.size(); i++) {
					DbValue want = (DbValue) vals.get(i);
					DbValue have = row[((Integer) cols.get(i)).intValue()];
					if (want == null ? !have.isNull() : !want.equals(have))
						return false;
				}
				return true;
			}

			public String toString() {
				return "go to " + vals;
			}
		};
	}

	private void changed(StructureRptRst result, JetRptReport report, JetRptObject comp) {
		result.add(report.getInstName(), new StructureCompRst(comp.getInstName(),
				comp.getParent() == null ? null : comp.getParent().getInstName(), 3, 15, true, true, false));
	}

	private Map copyViews() {
		Map m = new HashMap();
		for (Iterator it = views.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			m.put(e.getKey(), ((View) e.getValue()).copy());
		}
		return m;
	}

	/**
	 * Every data container of the sheet changed its data.
	 */
	private SRptSetActionResult allChanged(String sheet) {
		StructureRptRst result = new StructureRptRst();
		JetRptReport r = sheet == null ? reportSet.getCurReport() : reportSet.getReport(sheet);
		if (r == null)
			r = reportSet.getCurReport();
		List dcs = new ArrayList();
		if (r != null)
			collectContainers(r, dcs);
		for (int i = 0; i < dcs.size(); i++)
			changed(result, r, (JetRptObject) dcs.get(i));
		return result;
	}

	private SRptSetActionResult navigate(String type, String kindText, JetRptReport report) throws JRScheduleException {
		int kind = "2".equals(kindText) ? 2 : 1;
		boolean back;
		if (type == null)
			throw new JRScheduleException("No navigation type");
		String t = type.trim().toLowerCase();
		if (t.equals("back") || t.equals("backward") || t.equals("previous") || t.equals("prev"))
			back = true;
		else if (t.equals("forward") || t.equals("next"))
			back = false;
		else
			throw new JRScheduleException("Unknown navigation type " + type);
		if (back ? !canBackward(kind) : !canForward(kind))
			throw new JRScheduleException("Cannot navigate " + type);
		String sheet = back ? undoStep() : redoStep();
		return allChanged(sheet);
	}

	private String undoStep() {
		Step s = (Step) undo.remove(undo.size() - 1);
		redo.add(new Step(copyViews(), s.kind, s.sheet));
		views = s.views;
		return s.sheet;
	}

	private String redoStep() {
		Step s = (Step) redo.remove(redo.size() - 1);
		undo.add(new Step(copyViews(), s.kind, s.sheet));
		views = s.views;
		return s.sheet;
	}

	public synchronized boolean canUndo() {
		return !undo.isEmpty();
	}

	public synchronized boolean canRedo() {
		return !redo.isEmpty();
	}

	/**
	 * Whether a browse step of that kind (1 any, 2 on-screen filter) can be taken back.
	 */
	public synchronized boolean canBackward(int kind) {
		return !undo.isEmpty() && (kind != 2 || ((Step) undo.get(undo.size() - 1)).kind == 2);
	}

	public synchronized boolean canForward(int kind) {
		return !redo.isEmpty() && (kind != 2 || ((Step) redo.get(redo.size() - 1)).kind == 2);
	}

	public synchronized SRptSetActionResult undo() throws JRScheduleException {
		if (undo.isEmpty())
			throw new JRScheduleException("Nothing to undo");
		return allChanged(undoStep());
	}

	public synchronized SRptSetActionResult redo() throws JRScheduleException {
		if (redo.isEmpty())
			throw new JRScheduleException("Nothing to redo");
		return allChanged(redoStep());
	}

	/**
	 * Runs the queries again (after a parameter change) and reports every data container of the
	 * current sheet changed.
	 */
	public synchronized SRptSetActionResult refresh() throws JRScheduleException {
		runReport();
		return allChanged(null);
	}

	/**
	 * Takes back the last browse step without keeping it for redo.
	 */
	public synchronized SRptSetActionResult cancelPrevAction() throws JRScheduleException {
		if (undo.isEmpty())
			throw new JRScheduleException("Nothing to cancel");
		Step s = (Step) undo.remove(undo.size() - 1);
		views = s.views;
		return allChanged(s.sheet);
	}

	public synchronized void clearUndoRedoStack() {
		undo.clear();
		redo.clear();
	}

	/**
	 * The named parameters changed: the parameter environment takes the values and the queries
	 * run again.
	 */
	public synchronized SRptSetActionResult changeParameterValues(String[] names) throws JRScheduleException {
		if (paramEnv != null)
			paramEnv.update();
		return refresh();
	}

	/**
	 * Link report (this engine runs the linked report set): the parameters of the report that
	 * links (paramValues: name to value) give their values to the parameters of the same name,
	 * except those the link set itself (linkParameters: their names); the queries run again; the
	 * linked values (info: column to value) become the drill condition of each data container of
	 * the current sheet whose data set has all their columns.
	 */
	public synchronized void changeLinkReportValues(IBusinessActionValueInfo info, Map paramValues,
			String[] linkParameters) throws JRScheduleException {
		List set = linkParameters == null ? new ArrayList() : java.util.Arrays.asList(linkParameters);
		if (paramValues != null && paramEnv != null) {
			for (Iterator it = paramValues.entrySet().iterator(); it.hasNext();) {
				Map.Entry e = (Map.Entry) it.next();
				String name = String.valueOf(e.getKey());
				if (set.contains(name) || paramEnv.getParamDesc(name) == null || e.getValue() == null)
					continue;
				try {
					Object v = e.getValue();
					paramEnv.paramValueChanged(name, v instanceof String[] ? (String[]) v : new String[] {String.valueOf(v)});
				} catch (jet.exception.InvalidParameterException ex) {
					throw new JRScheduleException(ex.getMessage(), ex);
				}
			}
			paramEnv.update();
		}
		runReport();
		List dcs = new ArrayList();
		collectContainers(reportSet.getCurReport(), dcs);
		for (int i = 0; info != null && info.getValueList() != null && i < dcs.size(); i++) {
			JetRptDataContainer dc = (JetRptDataContainer) dcs.get(i);
			boolean all = dc.getDataSet() != null;
			for (Iterator it = info.getValueList().iterator(); all && it.hasNext();)
				all = findColumn(dc.getDataSet(), ((IBusinessValue) it.next()).getMappingName()) != null;
			if (all)
				view(dc.getInstName()).drill = valueCondition(dc, info);
		}
	}

	/**
	 * Keeps the browse state (filters and/or sorts) as the state the report opens with: with
	 * false for one, that part is reset to none.
	 */
	public synchronized void saveBrowseInfo(boolean keepFilter, boolean keepSort, boolean keepControls) {
		for (Iterator it = views.values().iterator(); it.hasNext();) {
			View v = (View) it.next();
			if (!keepFilter)
				v.filter = null;
			if (!keepSort)
				v.sort = new ArrayList();
			if (!keepControls)
				v.controlValues = null;
		}
	}

	// ------------------------------------------------------------------ on-the-fly resources

	/**
	 * The business view of the scope on its sheet (see Scope).
	 */
	private Scope scope(FlyResourceScope fs)
			throws JRScheduleException {
		JetRptReport r = fs.getReportName() == null ? reportSet.getCurReport() : reportSet.getReport(fs.getReportName());
		if (r == null)
			throw new JRScheduleException("No sheet " + fs.getReportName());
		results.clear(); // the rows are queried again with the view's formulas and measures as they become
		return new Scope(catalog, r, fs.getDataSourceName(), fs.getQueryName(), null,
				fs.getDataSourceType());
	}

	/**
	 * Adds a formula to the business view; a formula naming an unknown field, a bad formula or a
	 * name already taken gives JRScheduleException.
	 */
	public synchronized FlyFormulaInfo addFlyFormula(FlyResourceScope scope,
			FlyFormulaInfo formula) throws JRScheduleException {
		try {
			return scope(scope).addFormula(formula);
		} catch (ConditionException e) {
			throw new JRScheduleException(e.getMessage(), e);
		}
	}

	public synchronized FlyMeasureInfo addFlyMeasure(FlyResourceScope scope,
			FlyMeasureInfo measure) throws JRScheduleException {
		try {
			return scope(scope).addMeasure(measure);
		} catch (ConditionException e) {
			throw new JRScheduleException(e.getMessage(), e);
		}
	}

	/**
	 * Changes the formula of that name (its expression, and its name to the formula's display
	 * name).
	 */
	public synchronized void modifyFlyFormula(FlyResourceScope scope, String name,
			FlyFormulaInfo formula) throws JRScheduleException {
		try {
			scope(scope).modifyFormula(name, formula);
		} catch (ConditionException e) {
			throw new JRScheduleException(e.getMessage(), e);
		}
	}

	public synchronized void modifyFlyMeasure(FlyResourceScope scope, String name,
			FlyMeasureInfo measure) throws JRScheduleException {
		try {
			scope(scope).modifyMeasure(name, measure);
		} catch (ConditionException e) {
			throw new JRScheduleException(e.getMessage(), e);
		}
	}

	public synchronized void removeFlyResource(FlyResourceScope scope, String name)
			throws JRScheduleException {
		try {
			scope(scope).remove(name);
		} catch (ConditionException e) {
			throw new JRScheduleException(e.getMessage(), e);
		}
	}
}
