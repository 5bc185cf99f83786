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
			String p = defaultPattern(sqlType);
			if (p != null)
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

	/**
	 * The pattern a value of that SQL type is shown with, or null for text.
	 */
	public static String defaultPattern(int sqlType) {
		switch (sqlType) {
		case Types.TINYINT:
		case Types.SMALLINT:
		case Types.INTEGER:
		case Types.BIGINT:
			return "#,##0";
		case Types.DECIMAL:
		case Types.NUMERIC:
		case Types.DOUBLE:
		case Types.FLOAT:
		case Types.REAL:
			return "#,##0.00";
		case Types.DATE:
			return "yyyy-MM-dd";
		case Types.TIME:
			return "HH:mm:ss";
		case Types.TIMESTAMP:
			return "yyyy-MM-dd HH:mm:ss";
		default:
			return null;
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
	 * The table model of the rows: the columns cols of each row, grouped by the column groupCol
	 * (-1 for none), for the block of rowCnt rows starting at the 1-based row rowPos (rowCnt 0 or
	 * less: all rows from rowPos).
	 */
	public static TableDataModel table(RowSet set, List rows, int[] cols, int groupCol, int rowPos, int rowCnt) {
		Table t = new Table();
		String[] names = set.getColumns();
		int[] types = set.getSqlTypes();
		List metas = new ArrayList();
		for (int i = 0; i < cols.length; i++)
			metas.add(new Meta(names[cols[i]], types[cols[i]]));
		int from = Math.max(0, rowPos - 1);
		int to = rowCnt <= 0 ? rows.size() : Math.min(rows.size(), from + rowCnt);
		from = Math.min(from, rows.size());
		t.total = rows.size();
		Group root = new Group();
		root.first = from;
		root.last = Math.max(from, to - 1);
		root.index = 0;
		GroupModel rootModel = new GroupModel();
		if (groupCol < 0) {
			rootModel.detailMetas = metas;
			root.details = new ArrayList();
			for (int i = from; i < to; i++)
				root.details.add(new Record(values((DbValue[]) rows.get(i), cols), i, i - from));
			root.children = root.details.size();
			t.leafGroups = 1;
		} else {
			GroupModel level = new GroupModel();
			level.groupMeta = new Meta(names[groupCol], types[groupCol]);
			level.groupMetas.add(level.groupMeta);
			level.detailMetas = metas;
			rootModel.next = level;
			root.subs = new ArrayList();
			// groups in the order their first row comes
			Map groups = new LinkedHashMap();
			for (int i = 0; i < rows.size(); i++) {
				DbValue key = ((DbValue[]) rows.get(i))[groupCol];
				List l = (List) groups.get(key);
				if (l == null)
					groups.put(key, l = new ArrayList());
				l.add(Integer.valueOf(i));
			}
			t.leafGroups = groups.size();
			int gi = 0;
			for (Object o : groups.entrySet()) {
				Map.Entry e = (Map.Entry) o;
				List idx = (List) e.getValue();
				Group g = new Group();
				g.name = new Value((DbValue) e.getKey());
				g.index = gi;
				g.path = new int[][] {{gi}};
				g.details = new ArrayList();
				for (int k = 0; k < idx.size(); k++) {
					int r = ((Integer) idx.get(k)).intValue();
					if (r >= from && r < to)
						g.details.add(new Record(values((DbValue[]) rows.get(r), cols), r, k));
				}
				g.children = idx.size();
				if (!g.details.isEmpty()) {
					g.first = ((Record) g.details.get(0)).getRecordIndex();
					g.last = ((Record) g.details.get(g.details.size() - 1)).getRecordIndex();
					root.subs.add(g);
				}
				gi++;
			}
			root.children = groups.size();
		}
		t.root = root;
		t.model = rootModel;
		return t;
	}

	/** A crosstab header cell. */
	public static final class Header implements CTHeaderCell {
		private static final long serialVersionUID = 1L;
		private final WDbValue value;
		private final boolean total;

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
			return null;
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

		public int getColCount() {
			return cols.size();
		}

		public int getRowCount() {
			return rows.size();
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
	 * The crosstab of the rows: one header per distinct value of rowCol and colCol (ascending)
	 * and a total header last on each side; each cell aggregates the measure column over its rows
	 * with the function (sum, count, min, max, avg).
	 */
	public static CrosstabDataModel crosstab(RowSet set, List rows, int rowCol, int colCol, int measureCol,
			String function) {
		Crosstab c = new Crosstab();
		String[] names = set.getColumns();
		int[] types = set.getSqlTypes();
		List rowKeys = distinct(rows, rowCol), colKeys = distinct(rows, colCol);
		c.rowMetas.add(new Meta(names[rowCol], types[rowCol]));
		c.colMetas.add(new Meta(names[colCol], types[colCol]));
		boolean count = "count".equalsIgnoreCase(function);
		int aggType = count ? Types.INTEGER : Types.DECIMAL;
		c.aggMetas.add(new Meta(function + "(" + names[measureCol] + ")", aggType));
		for (int i = 0; i < rowKeys.size(); i++)
			c.rows.add(new Header(new Value((DbValue) rowKeys.get(i)), false));
		c.rows.add(new Header(new Value("Total", Types.VARCHAR), true));
		for (int i = 0; i < colKeys.size(); i++)
			c.cols.add(new Header(new Value((DbValue) colKeys.get(i)), false));
		c.cols.add(new Header(new Value("Total", Types.VARCHAR), true));
		for (int x = 0; x <= 1; x++)
			for (int y = 0; y <= 1; y++)
				c.depth2Pattern.put(x + "_" + y, "0");
		for (int r = 0; r <= rowKeys.size(); r++) {
			List cells = new ArrayList();
			for (int k = 0; k <= colKeys.size(); k++) {
				Object rk = r < rowKeys.size() ? rowKeys.get(r) : null;
				Object ck = k < colKeys.size() ? colKeys.get(k) : null;
				List in = new ArrayList();
				for (int i = 0; i < rows.size(); i++) {
					DbValue[] row = (DbValue[]) rows.get(i);
					if ((rk == null || rk.equals(row[rowCol])) && (ck == null || ck.equals(row[colCol])))
						in.add(row[measureCol]);
				}
				List fields = new ArrayList();
				fields.add(new AggField(new Value(aggregate(in, function), aggType), r + "_" + k));
				cells.add(new AggCell(fields, ck == null ? 1 : 0, rk == null ? 1 : 0));
			}
			c.aggs.add(new AggRow(cells));
		}
		return c;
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
	 * The distinct values (ascending) of the column over all rows; those that the filtered rows
	 * do not have are also listed as unavailable, and the indexes of the others as available.
	 */
	public static ValuesDataModel values(List allRows, List filteredRows, int col) {
		Values m = new Values();
		List all = distinct(allRows, col);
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

	/** The data of a map component: its rows. */
	public static final class GMap implements GMapDataModel {
		private static final long serialVersionUID = 1L;
		public final List rows;

		public GMap(List rows) {
			this.rows = rows;
		}
	}
}
