package jet.rptservice.structurengine.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import chart.ChartDefinition;
import jet.connect.DbValue;
import jet.dataengine.impl.Models;
import jet.dataengine.impl.RowSet;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDataContainer;
import jet.report.chart.JetRptChartPlatform;
import jet.report.table.JetRptNewTable;
import jet.rptservice.api.IGoToDetailInfo;

/**
 * Plain stand-in for the report engine: the rows of a data component behind one of its cells or
 * groups, for a detail report (StructureJetEngine.getDetailResult). The groups of a level are in
 * the order of the data models: a table's groups (its GroupBy columns) and a chart's (series,
 * then category) in the order their first row comes, a crosstab's headers ascending. A cell is a
 * table's detail row (its index among the rows), a chart's bar (its index among the innermost
 * groups) or a crosstab's cell (row header index times the number of column headers plus column
 * header index; the last header of each side is the total). A crosstab's group path is {row
 * header index}, {column header index}.
 */
class DetailRows {
	private DetailRows() {
	}

	/**
	 * @param rows the component's rows (DbValue[]) after its browse state
	 */
	static List pick(JetRptDataContainer dc, RowSet rs, List rows, IGoToDetailInfo info) {
		if (info == null || info.isRefresh())
			return rows;
		int cell = info.getCellIndex();
		int[][] path = info.getGroupPath();
		if (dc instanceof JetRptCTCrossTab) {
			JetRptCTCrossTab ct = (JetRptCTCrossTab) dc;
			int[] rowCols = columns(rs, StructureEditor.split(ct.rowField.get()));
			int[] colCols = columns(rs, StructureEditor.split(ct.columnField.get()));
			List rowKeys = Models.leafPaths(rows, rowCols);
			List colKeys = Models.leafPaths(rows, colCols);
			rowKeys.add(null);
			colKeys.add(null);
			int r, c;
			if (cell >= 0) {
				r = cell / colKeys.size();
				c = cell % colKeys.size();
			} else {
				if (path == null || path.length == 0)
					return rows;
				r = index(path, 0, rowKeys.size() - 1);
				c = path.length > 1 ? index(path, 1, colKeys.size() - 1) : colKeys.size() - 1;
			}
			if (r >= rowKeys.size())
				throw new IllegalArgumentException("No cell " + cell + " in crosstab " + dc.getInstName());
			List out = new ArrayList();
			for (int i = 0; i < rows.size(); i++) {
				DbValue[] row = (DbValue[]) rows.get(i);
				if (Models.matches(row, rowCols, (DbValue[]) rowKeys.get(r))
						&& Models.matches(row, colCols, (DbValue[]) colKeys.get(c)))
					out.add(row);
			}
			return out;
		}
		int[] levels;
		if (dc instanceof JetRptChartPlatform) {
			ChartDefinition d = ((JetRptChartPlatform) dc).getChartDefinition();
			List l = new ArrayList();
			if (d.getSeries() != null)
				l.add(d.getSeries());
			if (d.getCategory() != null)
				l.add(d.getCategory());
			levels = columns(rs, l);
		} else if (dc instanceof JetRptNewTable)
			levels = columns(rs, StructureEditor.split(((JetRptNewTable) dc).groupBy.get()));
		else
			levels = new int[0];
		if (cell >= 0) {
			if (dc instanceof JetRptChartPlatform) {
				List bars = new ArrayList();
				groups(rows, levels, 0, bars);
				if (cell >= bars.size())
					throw new IllegalArgumentException("No cell " + cell + " in chart " + dc.getInstName());
				return (List) bars.get(cell);
			}
			if (cell >= rows.size())
				throw new IllegalArgumentException("No row " + cell + " in " + dc.getInstName());
			return Collections.singletonList(rows.get(cell));
		}
		List in = rows;
		for (int level = 0; path != null && level < path.length && level < levels.length; level++) {
			if (path[level] == null || path[level].length == 0)
				break;
			List values = distinct(in, levels[level]);
			int k = path[level][0];
			if (k < 0 || k >= values.size())
				throw new IllegalArgumentException("No group " + k + " at level " + level + " in " + dc.getInstName());
			List sub = new ArrayList();
			for (int i = 0; i < in.size(); i++)
				if (values.get(k).equals(((DbValue[]) in.get(i))[levels[level]]))
					sub.add(in.get(i));
			in = sub;
		}
		return in;
	}

	private static int index(int[][] path, int level, int dflt) {
		return path[level] == null || path[level].length == 0 ? dflt : path[level][0];
	}

	private static int[] columns(RowSet rs, List names) {
		int[] cols = new int[names.size()];
		for (int i = 0; i < cols.length; i++) {
			cols[i] = rs.indexOf(((String) names.get(i)).trim());
			if (cols[i] < 0)
				throw new IllegalArgumentException("No column " + names.get(i));
		}
		return cols;
	}

	/** The distinct values of the column in the order their first row comes. */
	private static List distinct(List rows, int col) {
		List l = new ArrayList();
		for (int i = 0; i < rows.size(); i++) {
			DbValue v = ((DbValue[]) rows.get(i))[col];
			if (!l.contains(v))
				l.add(v);
		}
		return l;
	}

	/** Adds the rows of each innermost group, in order. */
	private static void groups(List rows, int[] levels, int level, List out) {
		if (level == levels.length) {
			out.add(rows);
			return;
		}
		List values = distinct(rows, levels[level]);
		for (int k = 0; k < values.size(); k++) {
			List sub = new ArrayList();
			for (int i = 0; i < rows.size(); i++)
				if (values.get(k).equals(((DbValue[]) rows.get(i))[levels[level]]))
					sub.add(rows.get(i));
			groups(sub, levels, level + 1, out);
		}
	}
}
