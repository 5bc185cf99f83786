package jet.dataengine.impl;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mirevo.datatypes.DataTypeUtils;

import jet.connect.DbValue;
import jet.dataservice.api.adapter.CTAggCell;
import jet.dataservice.api.adapter.CTAggField;
import jet.dataservice.api.adapter.CTAggRow;
import jet.dataservice.api.adapter.CTHeaderCell;
import jet.dataservice.api.adapter.CrosstabDataModel;
import jet.dataservice.api.adapter.CrosstabInfo;
import jet.dataservice.api.adapter.GMapDataModel;
import jet.dataservice.api.adapter.TableDataModel;
import jet.dataservice.api.adapter.TableInfo;
import jet.dataservice.api.adapter.ValuesDataModel;
import jet.dataservice.api.adapter.WDbValue;
import jet.dataservice.api.adapter.WGroup;
import jet.dataservice.api.adapter.WGroupModel;
import jet.dataservice.api.adapter.WMetaData;
import jet.dataservice.api.adapter.WRecord;

/**
 * Plain stand-in for the report engine: the data models the engine hands out, built from the
 * rows of a data set (after the component's filter and sort).
 */
public final class Models {
	private Models() {
	}

	/**
	 * A value of a data model; only the getter of its column's type answers (text only for text
	 * columns, as readers take any non-blank text as the value itself).
	 */
	public static final class Value implements WDbValue {
		private static final long serialVersionUID = 1L;
		private final Object o;
		private final int sqlType;
		private final String text;

		public Value(DbValue v) {
			this(v == null ? null : v.getObject(), v == null ? Types.VARCHAR : v.getSqlType());
		}

		public Value(Object o, int sqlType) {
			this.o = o;
			this.sqlType = sqlType;
			this.text = o instanceof String || o instanceof Boolean ? o.toString() : null;
		}

		public BigDecimal getBigDecimal() {
			return o instanceof BigDecimal ? (BigDecimal) o : o instanceof Number ? new BigDecimal(o.toString()) : null;
		}

		public byte[] getBytes() {
			return o instanceof byte[] ? (byte[]) o : null;
		}

		public double getDouble() {
			return o instanceof Number ? ((Number) o).doubleValue() : 0;
		}

		public float getFloat() {
			return o instanceof Number ? ((Number) o).floatValue() : 0;
		}

		public int getInt() {
			return o instanceof Number ? ((Number) o).intValue() : 0;
		}

		public long getLong() {
			return o instanceof Number ? ((Number) o).longValue() : 0;
		}

		public String getString() {
			return text;
		}

		public Time getTime() {
			return o instanceof java.util.Date ? new Time(((java.util.Date) o).getTime()) : null;
		}

		public Timestamp getTimestamp() {
			return o instanceof java.util.Date ? new Timestamp(((java.util.Date) o).getTime()) : null;
		}

		public Date getDate() {
			return o instanceof java.util.Date ? new Date(((java.util.Date) o).getTime()) : null;
		}

		public boolean isNull() {
			return o == null;
		}

		public boolean isArray() {
			return false;
		}

		public int getSqlType() {
			return sqlType;
		}
	}

	/**
	 * The description of a column: name, SQL type and the type's default pattern.
	 */
	public static final class Meta implements WMetaData {
		private static final long serialVersionUID = 1L;
		private final String name;
		private final int sqlType;
		private final List patterns = new ArrayList();

		public Meta(String name, int sqlType) {
			this.name = name;
			this.sqlType = sqlType;
			String p = DataTypeUtils.getDefaultFormat(sqlType);
			if (p.length() > 0)
				patterns.add(p);
		}

		public String getColumnName() {
			return name;
		}

		public int getSqlType() {
			return sqlType;
		}

		public List getPatterns() {
			return patterns;
		}
	}

	/** One table row. */
	public static final class Record implements WRecord {
		private static final long serialVersionUID = 1L;
		private final List values;
		private final int index;
		private final int pos;

		public Record(List values, int index, int pos) {
			this.values = values;
			this.index = index;
			this.pos = pos;
		}

		public List getValues() {
			return values;
		}

		public int getRecordIndex() {
			return index;
		}

		public int getPosInParentGroup() {
			return pos;
		}
	}

	/** A table group: the root (no name) or the group of one value of the group column. */
	public static final class Group implements WGroup {
		private static final long serialVersionUID = 1L;
		WDbValue name;
		WRecord groupRecord;
		int first;
		int last;
		int[][] path;
		int index;
		int children;
		List details;
		List subs;

		public WDbValue getGroupName() {
			return name;
		}

		public WRecord getGroupRecord() {
			return groupRecord;
		}

		public int getFirstPosInBlock() {
			return first;
		}

		public int getLastPosInBlock() {
			return last;
		}

		public int[][] getGroupPath() {
			return path;
		}

		public int getGroupIndex() {
			return index;
		}

		public int getChidrenNumber() {
			return children;
		}

		public List getDetailRecords() {
			return details;
		}

		public List getSubGroups() {
			return subs;
		}
	}

	/** The columns of one group level. */
	public static final class GroupModel implements WGroupModel {
		private static final long serialVersionUID = 1L;
		WMetaData groupMeta;
		List groupMetas = new ArrayList();
		List detailMetas;
		WGroupModel next;

		public WMetaData getGroupMetaData() {
			return groupMeta;
		}

		public List getGroupMetaDatas() {
			return groupMetas;
		}

		public List getDetailMetaDatas() {
			return detailMetas;
		}

		public WGroupModel getNext() {
			return next;
		}
	}

	/** The table model. */
	public static final class Table implements TableDataModel, TableInfo {
		private static final long serialVersionUID = 1L;
		WGroup root;
		WGroupModel model;
		int total;
		int leafGroups;

		public WGroup getGroup() {
			return root;
		}

		public TableInfo getTableInfo() {
			return this;
		}

		public WGroupModel getGroupModel() {
			return model;
		}

		public int getTotalRecordCount() {
			return total;
		}

		public int getTotalLeafGroupCnt() {
			return leafGroups;
		}
	}

	private static List values(DbValue[] row, int[] cols) {
		List l = new ArrayList(cols.length);
		for (int i = 0; i < cols.length; i++)
			l.add(new Value(row[cols[i]]));
		return l;
	}

	/**
	 * The table model of the rows: the columns cols of each row, grouped by the columns groupCols
	 * (outer first; none: no groups; groups in the order their first row comes), for the block of
	 * rowCnt rows starting at the 1-based row rowPos (rowCnt 0 or less: all rows from rowPos).
	 * Each group (and the root, for the whole table) has a group record when there are aggregates:
	 * its group value (not for the root) followed by each function aggFuncs[i] over the column
	 * aggCols[i] of its rows.
	 */
	public static TableDataModel table(RowSet set, List rows, int[] cols, int[] groupCols, String[] aggFuncs,
			int[] aggCols, int rowPos, int rowCnt) {
		Table t = new Table();
		String[] names = set.getColumns();
		int[] types = set.getSqlTypes();
		List metas = new ArrayList();
		for (int i = 0; i < cols.length; i++)
			metas.add(new Meta(names[cols[i]], types[cols[i]]));
		List aggMetas = new ArrayList();
		for (int i = 0; i < aggCols.length; i++)
			aggMetas.add(new Meta(aggFuncs[i] + "(" + names[aggCols[i]] + ")", aggType(aggFuncs[i])));
		int from = Math.max(0, rowPos - 1);
		int to = rowCnt <= 0 ? rows.size() : Math.min(rows.size(), from + rowCnt);
		from = Math.min(from, rows.size());
		t.total = rows.size();
		// one group model a level: the root's, then one for each group column
		GroupModel rootModel = new GroupModel();
		rootModel.groupMetas.addAll(aggMetas);
		GroupModel level = rootModel;
		for (int i = 0; i < groupCols.length; i++) {
			GroupModel next = new GroupModel();
			next.groupMeta = new Meta(names[groupCols[i]], types[groupCols[i]]);
			next.groupMetas.add(next.groupMeta);
			next.groupMetas.addAll(aggMetas);
			level.next = next;
			level = next;
		}
		level.detailMetas = metas;
		List all = new ArrayList();
		for (int i = 0; i < rows.size(); i++)
			all.add(Integer.valueOf(i));
		int[] leaves = new int[1];
		Group root = group(rows, all, cols, groupCols, aggFuncs, aggCols, 0, new int[0], 0, null, from, to, leaves);
		root.first = from;
		root.last = Math.max(from, to - 1);
		t.leafGroups = groupCols.length == 0 ? 1 : leaves[0];
		t.root = root;
		t.model = rootModel;
		return t;
	}

	/**
	 * The group of the rows idx (indexes into rows) at that level, with its sub groups or details
	 * inside the block [from, to); null when none of its rows is in the block (except the root).
	 */
	private static Group group(List rows, List idx, int[] cols, int[] groupCols, String[] aggFuncs, int[] aggCols,
			int level, int[] path, int index, DbValue name, int from, int to, int[] leaves) {
		Group g = new Group();
		g.index = index;
		g.name = name == null ? null : new Value(name);
		if (path.length > 0) {
			g.path = new int[path.length][];
			for (int i = 0; i < path.length; i++)
				g.path[i] = new int[] {path[i]};
		}
		if (aggCols.length > 0 && !idx.isEmpty()) {
			List vs = new ArrayList();
			if (name != null)
				vs.add(new Value(name));
			for (int a = 0; a < aggCols.length; a++) {
				List in = new ArrayList();
				for (int k = 0; k < idx.size(); k++)
					in.add(((DbValue[]) rows.get(((Integer) idx.get(k)).intValue()))[aggCols[a]]);
				vs.add(new Value(aggregate(in, aggFuncs[a]), aggType(aggFuncs[a])));
			}
			g.groupRecord = new Record(vs, ((Integer) idx.get(0)).intValue(), index);
		}
		g.children = idx.size();
		if (level == groupCols.length) {
			leaves[0]++;
			g.details = new ArrayList();
			for (int k = 0; k < idx.size(); k++) {
				int r = ((Integer) idx.get(k)).intValue();
				if (r >= from && r < to)
					g.details.add(new Record(values((DbValue[]) rows.get(r), cols), r, k));
			}
			if (g.details.isEmpty())
				return level == 0 ? g : null;
			g.first = ((Record) g.details.get(0)).getRecordIndex();
			g.last = ((Record) g.details.get(g.details.size() - 1)).getRecordIndex();
			return g;
		}
		Map groups = new LinkedHashMap();
		for (int k = 0; k < idx.size(); k++) {
			Integer r = (Integer) idx.get(k);
			DbValue key = ((DbValue[]) rows.get(r.intValue()))[groupCols[level]];
			List l = (List) groups.get(key);
			if (l == null)
				groups.put(key, l = new ArrayList());
			l.add(r);
		}
		g.children = groups.size();
		g.subs = new ArrayList();
		int gi = 0;
		int[] subPath = new int[path.length + 1];
		System.arraycopy(path, 0, subPath, 0, path.length);
		for (Object o : groups.entrySet()) {
			Map.Entry e = (Map.Entry) o;
			subPath[path.length] = gi;
			Group sub = group(rows, (List) e.getValue(), cols, groupCols, aggFuncs, aggCols, level + 1,
					subPath.clone(), gi, (DbValue) e.getKey(), from, to, leaves);
			if (sub != null)
				g.subs.add(sub);
			gi++;
		}
		if (g.subs.isEmpty())
			return level == 0 ? g : null;
		g.first = ((Group) g.subs.get(0)).first;
		g.last = ((Group) g.subs.get(g.subs.size() - 1)).last;
		return g;
	}

	private static int aggType(String function) {
		return "count".equalsIgnoreCase(function) ? Types.INTEGER : Types.DECIMAL;
	}

	/** A crosstab header cell. */
	public static final class Header implements CTHeaderCell {
		private static final long serialVersionUID = 1L;
		private final WDbValue value;
		private final boolean total;
		private List children;

		Header(WDbValue value, boolean total) {
			this.value = value;
			this.total = total;
		}

		public WDbValue getValue() {
			return value;
		}

		public boolean isTotal() {
			return total;
		}

		public List getChildHeaderCells() {
			return children;
		}

		public Map getCFValues() {
			return null;
		}
	}

	/** A crosstab aggregate field. */
	public static final class AggField implements CTAggField {
		private static final long serialVersionUID = 1L;
		private final WDbValue value;
		private final String id;

		AggField(WDbValue value, String id) {
			this.value = value;
			this.id = id;
		}

		public WDbValue getValue() {
			return value;
		}

		public String getId() {
			return id;
		}

		public Map getCFValues() {
			return null;
		}
	}

	/** A crosstab aggregate cell. */
	public static final class AggCell implements CTAggCell {
		private static final long serialVersionUID = 1L;
		private final List fields;
		private final int x, y;

		AggCell(List fields, int x, int y) {
			this.fields = fields;
			this.x = x;
			this.y = y;
		}

		public List getAggFields() {
			return fields;
		}

		public int getXDepth() {
			return x;
		}

		public int getYDepth() {
			return y;
		}

		public boolean isTotal() {
			return x > 0 || y > 0;
		}
	}

	/** A row of crosstab aggregate cells. */
	public static final class AggRow implements CTAggRow {
		private static final long serialVersionUID = 1L;
		private final List cells;

		AggRow(List cells) {
			this.cells = cells;
		}

		public List getAggCells() {
			return cells;
		}
	}

	/** The crosstab model. */
	public static final class Crosstab implements CrosstabDataModel, CrosstabInfo {
		private static final long serialVersionUID = 1L;
		List cols = new ArrayList(), rows = new ArrayList(), aggs = new ArrayList();
		List colMetas = new ArrayList(), rowMetas = new ArrayList(), aggMetas = new ArrayList();
		Map depth2Pattern = new HashMap();
		int rowCount, colCount;

		public List getColHeaderItems() {
			return cols;
		}

		public List getRowHeaderItems() {
			return rows;
		}

		public List getAggRows() {
			return aggs;
		}

		public List getColMetadatas() {
			return colMetas;
		}

		public List getRowMetadatas() {
			return rowMetas;
		}

		public List getAggMetadatas() {
			return aggMetas;
		}

		/** The leaf column headers and the total. */
		public int getColCount() {
			return colCount;
		}

		/** The leaf row headers and the total. */
		public int getRowCount() {
			return rowCount;
		}

		public List getFormulas() {
			return Collections.EMPTY_LIST;
		}

		public CrosstabInfo getCrosstabInfo() {
			return this;
		}

		public List getFormulaMetas() {
			return Collections.EMPTY_LIST;
		}

		public Map getDepth2Pattern() {
			return depth2Pattern;
		}
	}

	/**
	 * The crosstab of the rows: the row headers are the distinct values (ascending) of the first
	 * row column, each with the values of the next row column under it, and so on; the same for
	 * the column headers; a total header comes last on each side. Each cell has one field for each
	 * measure column: its function (sum, count, min, max, avg; the column's own where it has one)
	 * over the measure of its rows. Only
	 * the rowCnt leaf row headers (the total counting as the last) from the 0-based rowPos are
	 * given, with their cells, and the colCnt column headers from colPos (a count of 0 or less:
	 * all from the position); the counts tell all the headers.
	 */
	public static CrosstabDataModel crosstab(RowSet set, List rows, int[] rowCols, int[] colCols, int[] measureCols,
			List functions, int rowPos, int rowCnt, int colPos, int colCnt) {
		Crosstab c = new Crosstab();
		String[] names = set.getColumns();
		int[] types = set.getSqlTypes();
		for (int i = 0; i < rowCols.length; i++)
			c.rowMetas.add(new Meta(names[rowCols[i]], types[rowCols[i]]));
		for (int i = 0; i < colCols.length; i++)
			c.colMetas.add(new Meta(names[colCols[i]], types[colCols[i]]));
		String[] funcs = new String[measureCols.length];
		for (int i = 0; i < measureCols.length; i++) {
			funcs[i] = set.getFunction(measureCols[i]) != null ? set.getFunction(measureCols[i]) : (String) functions.get(i);
			c.aggMetas.add(new Meta(funcs[i] + "(" + names[measureCols[i]] + ")", aggType(funcs[i])));
		}
		List rowPaths = leafPaths(rows, rowCols), colPaths = leafPaths(rows, colCols);
		rowPaths.add(null);
		colPaths.add(null);
		c.rowCount = rowPaths.size();
		c.colCount = colPaths.size();
		int rowFrom = Math.min(Math.max(0, rowPos), c.rowCount), colFrom = Math.min(Math.max(0, colPos), c.colCount);
		rowPaths = slice(rowPaths, rowFrom, rowCnt);
		colPaths = slice(colPaths, colFrom, colCnt);
		c.rows.addAll(headers(within(rows, rowCols, rowPaths), rowCols, 0, new DbValue[0], new ArrayList()));
		if (rowPaths.contains(null))
			c.rows.add(new Header(new Value("Total", Types.VARCHAR), true));
		c.cols.addAll(headers(within(rows, colCols, colPaths), colCols, 0, new DbValue[0], new ArrayList()));
		if (colPaths.contains(null))
			c.cols.add(new Header(new Value("Total", Types.VARCHAR), true));
		for (int x = 0; x <= 1; x++)
			for (int y = 0; y <= 1; y++)
				c.depth2Pattern.put(x + "_" + y, "0");
		for (int r = 0; r < rowPaths.size(); r++) {
			DbValue[] rk = (DbValue[]) rowPaths.get(r);
			List cells = new ArrayList();
			for (int k = 0; k < colPaths.size(); k++) {
				DbValue[] ck = (DbValue[]) colPaths.get(k);
				List in = new ArrayList();
				for (int i = 0; i < rows.size(); i++) {
					DbValue[] row = (DbValue[]) rows.get(i);
					if (matches(row, rowCols, rk) && matches(row, colCols, ck))
						in.add(row);
				}
				List fields = new ArrayList();
				for (int m = 0; m < measureCols.length; m++) {
					List vs = new ArrayList();
					for (int i = 0; i < in.size(); i++)
						vs.add(((DbValue[]) in.get(i))[measureCols[m]]);
					fields.add(new AggField(new Value(aggregate(vs, funcs[m]), aggType(funcs[m])), (rowFrom + r) + "_" + (colFrom + k) + "_" + m));
				}
				cells.add(new AggCell(fields, ck == null ? 1 : 0, rk == null ? 1 : 0));
			}
			c.aggs.add(new AggRow(cells));
		}
		return c;
	}

	/** The count paths from the index (a count of 0 or less: all from there). */
	private static List slice(List paths, int from, int count) {
		return new ArrayList(paths.subList(from, count <= 0 ? paths.size() : Math.min(paths.size(), from + count)));
	}

	/** The rows with the values of one of the paths (the total's null path not counted). */
	private static List within(List rows, int[] cols, List paths) {
		List out = new ArrayList();
		for (int i = 0; i < rows.size(); i++)
			for (int k = 0; k < paths.size(); k++)
				if (paths.get(k) != null && matches((DbValue[]) rows.get(i), cols, (DbValue[]) paths.get(k))) {
					out.add(rows.get(i));
					break;
				}
		return out;
	}

	/**
	 * The headers of the distinct values of dims[level] among the rows, each with the headers of
	 * the next level under it; adds the value path of each leaf header to paths, in order.
	 */
	private static List headers(List rows, int[] dims, int level, DbValue[] path, List paths) {
		List out = new ArrayList();
		if (level == dims.length)
			return out;
		List keys = distinct(rows, dims[level]);
		for (int i = 0; i < keys.size(); i++) {
			DbValue[] sub = new DbValue[level + 1];
			System.arraycopy(path, 0, sub, 0, level);
			sub[level] = (DbValue) keys.get(i);
			List in = new ArrayList();
			for (int r = 0; r < rows.size(); r++)
				if (sub[level].equals(((DbValue[]) rows.get(r))[dims[level]]))
					in.add(rows.get(r));
			Header h = new Header(new Value(sub[level]), false);
			if (level + 1 < dims.length)
				h.children = headers(in, dims, level + 1, sub, paths);
			else
				paths.add(sub);
			out.add(h);
		}
		return out;
	}

	/**
	 * The value paths of the leaf headers of the dims among the rows, in the order crosstab gives
	 * its headers.
	 */
	public static List leafPaths(List rows, int[] dims) {
		List paths = new ArrayList();
		headers(rows, dims, 0, new DbValue[0], paths);
		return paths;
	}

	/** Whether the row has the values of the path (null: the total, any row) in the columns. */
	public static boolean matches(DbValue[] row, int[] cols, DbValue[] path) {
		if (path == null)
			return true;
		for (int i = 0; i < path.length; i++)
			if (!path[i].equals(row[cols[i]]))
				return false;
		return true;
	}

	private static List distinct(List rows, int col) {
		List l = new ArrayList();
		for (int i = 0; i < rows.size(); i++) {
			DbValue v = ((DbValue[]) rows.get(i))[col];
			if (!l.contains(v))
				l.add(v);
		}
		try {
			Collections.sort(l);
		} catch (ClassCastException e) {
			// values of mixed kinds keep the data order
		}
		return l;
	}

	/**
	 * The function over the values (nulls are skipped); null for no values, except count.
	 */
	public static Object aggregate(List values, String function) {
		String f = function == null ? "sum" : function.toLowerCase();
		int n = 0;
		BigDecimal sum = BigDecimal.ZERO;
		DbValue min = null, max = null;
		for (int i = 0; i < values.size(); i++) {
			DbValue v = (DbValue) values.get(i);
			if (v == null || v.isNull())
				continue;
			n++;
			if (v.getObject() instanceof Number)
				sum = sum.add(new BigDecimal(v.getObject().toString()));
			if (min == null || v.compareTo(min) < 0)
				min = v;
			if (max == null || v.compareTo(max) > 0)
				max = v;
		}
		if (f.equals("count"))
			return Integer.valueOf(n);
		if (n == 0)
			return null;
		if (f.equals("min"))
			return min.getObject();
		if (f.equals("max"))
			return max.getObject();
		if (f.equals("avg"))
			return sum.divide(BigDecimal.valueOf(n), 10, java.math.RoundingMode.HALF_UP).stripTrailingZeros();
		if (f.equals("sum"))
			return sum;
		throw new IllegalArgumentException("Unknown aggregate function " + function);
	}

	/** The distinct values of a column. */
	public static final class Values implements ValuesDataModel {
		private static final long serialVersionUID = 1L;
		final List values = new ArrayList();
		final List unavailable = new ArrayList();
		final List available = new ArrayList();

		public List getValues() {
			return values;
		}

		public List getUnAvailableValues() {
			return unavailable;
		}

		public List getAvailableIndexs() {
			return available;
		}
	}

	/**
	 * The distinct values (ascending) of the column over all rows, kept to the topN greatest and
	 * the bottomN least (0: all), then to the num values (0: all) from the 0-based index; those
	 * that the filtered rows do not have are also listed as unavailable, and the indexes of the
	 * others as available.
	 */
	public static ValuesDataModel values(List allRows, List filteredRows, int col, int index, int num, int topN,
			int bottomN) {
		Values m = new Values();
		List all = distinct(allRows, col);
		if (topN > 0)
			all = all.subList(Math.max(0, all.size() - topN), all.size());
		if (bottomN > 0)
			all = all.subList(0, Math.min(bottomN, all.size()));
		int from = Math.min(Math.max(0, index), all.size());
		all = all.subList(from, num > 0 ? Math.min(all.size(), from + num) : all.size());
		List in = distinct(filteredRows, col);
		for (int i = 0; i < all.size(); i++) {
			DbValue v = (DbValue) all.get(i);
			m.values.add(new Value(v));
			if (in.contains(v))
				m.available.add(Integer.valueOf(i));
			else
				m.unavailable.add(new Value(v));
		}
		return m;
	}

	/** The data of a map component: the columns of its data set and its rows. */
	public static final class GMap implements GMapDataModel {
		private static final long serialVersionUID = 1L;
		private final List metas = new ArrayList();
		private final List records = new ArrayList();

		public GMap(RowSet set, List rows) {
			for (int i = 0; i < set.getColumns().length; i++)
				metas.add(new Meta(set.getColumns()[i], set.getSqlTypes()[i]));
			for (int r = 0; r < rows.size(); r++) {
				DbValue[] row = (DbValue[]) rows.get(r);
				List values = new ArrayList();
				for (int i = 0; i < row.length; i++)
					values.add(new Value(row[i]));
				records.add(new Record(values, r, r));
			}
		}

		public List getMetaDatas() {
			return metas;
		}

		public List getRecords() {
			return records;
		}
	}
}
