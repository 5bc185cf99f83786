package jet.reportLogic.objectLogic.tabularLogic;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import jet.util.IntVector;

/**
 * Plain stand-in for the report engine: the layout of a tabular: a grid of columns and rows
 * (sizes in units) covered by cells; each cell (by its number, from 1 in reading order) covers a
 * rectangle of grid columns and rows. Cells are split along new grid lines and merged when they form a rectangle.
 */
public class Tabular {
	private static final int DEFAULT_SIZE = 1440;
	private final List widths = new ArrayList(); // Integer per grid column
	private final List heights = new ArrayList(); // Integer per grid row
	private final Map cells = new TreeMap(); // Integer id -> int[] {x, y, w, h}
	private int nextId = 1;

	public Tabular(int rows, int cols) {
		for (int i = 0; i < cols; i++)
			widths.add(Integer.valueOf(DEFAULT_SIZE));
		for (int i = 0; i < rows; i++)
			heights.add(Integer.valueOf(DEFAULT_SIZE));
		for (int y = 0; y < rows; y++)
			for (int x = 0; x < cols; x++)
				cells.put(Integer.valueOf(nextId++), new int[] {x, y, 1, 1});
	}

	private int[] cell(int id) {
		int[] c = (int[]) cells.get(Integer.valueOf(id));
		if (c == null)
			throw new IllegalArgumentException("No cell " + id);
		return c;
	}

	private static int sum(List l, int from, int n) {
		int s = 0;
		for (int i = from; i < from + n; i++)
			s += ((Integer) l.get(i)).intValue();
		return s;
	}

	public int getRowNum() {
		return heights.size();
	}

	public int getColumnNum() {
		return widths.size();
	}

	public Rows getRows() {
		return new Rows(heights);
	}

	public Columns getColumns() {
		return new Columns(widths);
	}

	public int getTabulaHeight() {
		return sum(heights, 0, heights.size());
	}

	public int getTabularWidth() {
		return sum(widths, 0, widths.size());
	}

	public int getMinX(int id) {
		return cell(id)[0];
	}

	public int getMinY(int id) {
		return cell(id)[1];
	}

	public int getGridWidth(int id) {
		return cell(id)[2];
	}

	public int getGridHeight(int id) {
		return cell(id)[3];
	}

	public int getTabularCellWidth(int id) {
		int[] c = cell(id);
		return sum(widths, c[0], c[2]);
	}

	public int getTabularCellHeight(int id) {
		int[] c = cell(id);
		return sum(heights, c[1], c[3]);
	}

	/**
	 * Makes the cell that wide by changing its last grid column.
	 */
	public void changeTabularCellWidth(int id, int width) {
		int[] c = cell(id);
		int last = c[0] + c[2] - 1;
		int rest = getTabularCellWidth(id) - ((Integer) widths.get(last)).intValue();
		widths.set(last, Integer.valueOf(Math.max(1, width - rest)));
	}

	public void changeTabularCellHeight(int id, int height) {
		int[] c = cell(id);
		int last = c[1] + c[3] - 1;
		int rest = getTabularCellHeight(id) - ((Integer) heights.get(last)).intValue();
		heights.set(last, Integer.valueOf(Math.max(1, height - rest)));
	}

	/**
	 * Splits the cell into columns and rows of the given fractions of its size (null: no split
	 * that way).
	 */
	public void split(int id, double[] colFractions, double[] rowFractions) {
		int[] c = cell(id);
		int[] xs = lines(widths, c[0], c[2], colFractions, true);
		int[] ys = lines(heights, c[1], c[3], rowFractions, false);
		cells.remove(Integer.valueOf(id));
		for (int j = 0; j + 1 < ys.length; j++)
			for (int i = 0; i + 1 < xs.length; i++)
				cells.put(Integer.valueOf(j == 0 && i == 0 ? id : nextId++),
						new int[] {xs[i], ys[j], xs[i + 1] - xs[i], ys[j + 1] - ys[j]});
	}

	/**
	 * The grid lines (indexes) dividing the span [from, from+n) at the fractions, inserting grid
	 * columns (or rows) where a line falls inside one.
	 */
	private int[] lines(List sizes, int from, int n, double[] fractions, boolean columns) {
		if (fractions == null || fractions.length < 2)
			return new int[] {from, from + n};
		int total = sum(sizes, from, n);
		int[] out = new int[fractions.length + 1];
		out[0] = from;
		double acc = 0;
		for (int k = 0; k < fractions.length - 1; k++) {
			acc += fractions[k];
			int pos = (int) Math.round(total * acc);
			// find the grid line at pos, inserting one if needed
			int line = from, s = 0;
			while (line < from + n && s + ((Integer) sizes.get(line)).intValue() <= pos) {
				s += ((Integer) sizes.get(line)).intValue();
				line++;
			}
			if (s < pos) {
				int size = ((Integer) sizes.get(line)).intValue();
				sizes.set(line, Integer.valueOf(pos - s));
				sizes.add(line + 1, Integer.valueOf(size - (pos - s)));
				insertLine(line, columns);
				n++;
				line++;
				for (int q = 0; q <= k; q++)
					if (out[q] > line - 1)
						out[q]++;
			}
			out[k + 1] = line;
		}
		out[fractions.length] = from + n;
		return out;
	}

	/** A grid column (or row) was inserted after index at: widen or shift the cells. */
	private void insertLine(int at, boolean columns) {
		int p = columns ? 0 : 1, s = columns ? 2 : 3;
		for (Iterator it = cells.values().iterator(); it.hasNext();) {
			int[] c = (int[]) it.next();
			if (c[p] > at)
				c[p]++;
			else if (c[p] + c[s] - 1 >= at)
				c[s]++;
		}
	}

	/**
	 * True when the cells together cover a rectangle exactly.
	 */
	public boolean isMergable(IntVector ids) {
		if (ids.size() < 2)
			return false;
		int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, maxX = -1, maxY = -1, area = 0;
		for (int i = 0; i < ids.size(); i++) {
			int[] c = (int[]) cells.get(Integer.valueOf(ids.elementAt(i)));
			if (c == null)
				return false;
			minX = Math.min(minX, c[0]);
			minY = Math.min(minY, c[1]);
			maxX = Math.max(maxX, c[0] + c[2]);
			maxY = Math.max(maxY, c[1] + c[3]);
			area += c[2] * c[3];
		}
		return area == (maxX - minX) * (maxY - minY);
	}

	/**
	 * Merges the cells into the first of them; nothing happens when they do not form a rectangle.
	 */
	public void merge(IntVector ids, boolean keepFirst, boolean keepContent) {
		if (!isMergable(ids))
			return;
		int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, maxX = -1, maxY = -1;
		for (int i = 0; i < ids.size(); i++) {
			int[] c = cell(ids.elementAt(i));
			minX = Math.min(minX, c[0]);
			minY = Math.min(minY, c[1]);
			maxX = Math.max(maxX, c[0] + c[2]);
			maxY = Math.max(maxY, c[1] + c[3]);
		}
		for (int i = 1; i < ids.size(); i++)
			cells.remove(Integer.valueOf(ids.elementAt(i)));
		cells.put(Integer.valueOf(ids.elementAt(0)), new int[] {minX, minY, maxX - minX, maxY - minY});
	}

	/**
	 * The cells in reading order (by row, then column).
	 */
	public Tree generateTtree() {
		List l = new ArrayList(cells.entrySet());
		java.util.Collections.sort(l, new java.util.Comparator() {
			public int compare(Object a, Object b) {
				int[] x = (int[]) ((Map.Entry) a).getValue(), y = (int[]) ((Map.Entry) b).getValue();
				return x[1] != y[1] ? x[1] - y[1] : x[0] - y[0];
			}
		});
		IntVector v = new IntVector();
		for (int i = 0; i < l.size(); i++)
			v.addElement(((Integer) ((Map.Entry) l.get(i)).getKey()).intValue());
		return new Tree(v);
	}

	/** The cells of a tabular in reading order. */
	public static final class Tree {
		private final IntVector cells;

		Tree(IntVector cells) {
			this.cells = cells;
		}

		public IntVector getFlowTabularCell() {
			return cells;
		}
	}
}
