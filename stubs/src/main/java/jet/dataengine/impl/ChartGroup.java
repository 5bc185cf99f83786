package jet.dataengine.impl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.connect.DbValue;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JParallelDbBuffer;
import jet.dataengine.api.dbbuffer.JRecord;

/**
 * Plain stand-in for the report engine: the group tree of a chart over the rows of its data set:
 * the root, then one subgroup per series value (when the chart has a series), then one subgroup
 * per category value; the value columns of a group's summary are summed over its rows.
 */
public class ChartGroup implements Group {
	private final RowSet set;
	private final List rows;
	private final int[] positions;
	private final String groupBy;
	private final DbValue name;
	private final int[][] path;
	private final List valueColumns;
	private Vector subgroups;

	/**
	 * The root group of the rows, divided by the columns in levels (series, category; may be
	 * empty); valueColumns are summed in summaries (a column with a function of its own: by that).
	 */
	public ChartGroup(RowSet set, List rows, String[] levels, List valueColumns) {
		this(set, rows, all(rows.size()), "", null, new int[0][], levels, 0, valueColumns);
	}

	private ChartGroup(RowSet set, List rows, int[] positions, String groupBy, DbValue name, int[][] path,
			String[] levels, int level, List valueColumns) {
		this.set = set;
		this.rows = rows;
		this.positions = positions;
		this.groupBy = groupBy;
		this.name = name;
		this.path = path;
		this.valueColumns = valueColumns;
		if (level < levels.length) {
			int col = set.indexOf(levels[level]);
			if (col < 0)
				throw new IllegalArgumentException("No column " + levels[level] + " in the chart's data set");
			Map m = new LinkedHashMap();
			for (int i = 0; i < positions.length; i++) {
				DbValue v = ((DbValue[]) rows.get(positions[i]))[col];
				List l = (List) m.get(v);
				if (l == null)
					m.put(v, l = new ArrayList());
				l.add(Integer.valueOf(positions[i]));
			}
			subgroups = new Vector();
			int k = 0;
			for (Object o : m.entrySet()) {
				Map.Entry e = (Map.Entry) o;
				List l = (List) e.getValue();
				int[] p = new int[l.size()];
				for (int i = 0; i < p.length; i++)
					p[i] = ((Integer) l.get(i)).intValue();
				int[][] sub = new int[path.length + 1][];
				System.arraycopy(path, 0, sub, 0, path.length);
				sub[path.length] = new int[] {k++};
				subgroups.add(new ChartGroup(set, rows, p, set.getColumns()[col], (DbValue) e.getKey(), sub, levels,
						level + 1, valueColumns));
			}
		}
	}

	private static int[] all(int n) {
		int[] a = new int[n];
		for (int i = 0; i < n; i++)
			a[i] = i;
		return a;
	}

	public void waitWholeReady() {
	}

	public JDbBufferCursor getDbBuffer() {
		return new Buffer();
	}

	public JParallelDbBuffer getParaDbBuffer() {
		return null;
	}

	public void peekFirstAvailRecord(JRecord record) {
		((Cursor) record).summary = this;
		((Cursor) record).position = positions.length == 0 ? -1 : positions[0];
	}

	public int[] allRecords() {
		return positions.clone();
	}

	public Vector getAvailSubgroups() {
		return subgroups;
	}

	public DbValue getGroupName() {
		return name;
	}

	public String getGroupByName() {
		return groupBy;
	}

	public int[][] getGroupPath(boolean withRoot) {
		return path;
	}

	private final class Buffer implements JDbBufferCursor {
		public JRecord createRecord() {
			return new Cursor();
		}

		public int size() {
			return rows.size();
		}
	}

	private final class Cursor implements JRecord {
		int position = -1;
		ChartGroup summary;

		public void setPosition(int position) {
			this.position = position;
			this.summary = null;
		}

		public void refresh(boolean detail) {
		}

		public int indexOfCell(String column) {
			return set.indexOf(column);
		}

		public Object getCell(String column) {
			int c = set.indexOf(column);
			if (c < 0)
				return null;
			if (summary != null && contains(column)) {
				List vs = new ArrayList();
				for (int i = 0; i < summary.positions.length; i++)
					vs.add(((DbValue[]) rows.get(summary.positions[i]))[c]);
				return DbValue.create(java.sql.Types.DECIMAL, Models.aggregate(vs, set.getFunction(c) == null ? "sum" : set.getFunction(c)));
			}
			if (position < 0 || position >= rows.size())
				return DbValue.create(set.getSqlTypes()[c], null);
			return ((DbValue[]) rows.get(position))[c];
		}

		private boolean contains(String column) {
			for (int i = 0; i < valueColumns.size(); i++)
				if (((String) valueColumns.get(i)).equalsIgnoreCase(column))
					return true;
			return false;
		}
	}
}
