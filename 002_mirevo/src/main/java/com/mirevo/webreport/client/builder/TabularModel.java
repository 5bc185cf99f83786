/*
 * Wraps a Tabular grid so callers can split a cell, merge cells, resize a cell and read the layout
 * back as a TabularDef. split and merge return this, so calls can be chained. Sizes go in and come
 * out as fractions of the whole tabular's width or height, while the Tabular itself holds absolute
 * sizes. getTabularDef is the only way the layout leaves this class. After destroy the model must
 * not be used again.
 */
package com.mirevo.webreport.client.builder;

import com.mirevo.webreport.beans.TabularCellDef;
import com.mirevo.webreport.beans.TabularDef;
import com.mirevo.webreport.util.Discardable;
import com.mirevo.webreport.util.StringUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import jet.reportLogic.objectLogic.tabularLogic.Columns;
import jet.reportLogic.objectLogic.tabularLogic.Rows;
import jet.reportLogic.objectLogic.tabularLogic.Tabular;
import jet.util.IntVector;

public final class TabularModel implements Discardable {

	/**
	 * Owned by this model and set to null by destroy; every other method dereferences it.
	 */
	private Tabular	tabular;

	public TabularModel(int rows, int cols) {

		this.tabular = new Tabular(rows, cols);
	}

	/**
	 * Splits the cell into rows by cols parts of equal size. In a direction that is not split (a
	 * count of 1 or less), null is passed for that direction.
	 */
	public TabularModel split(int flowTabularCell, int rows, int cols) {

		double[] rowsHeight = null, colsWidth = null;

		// 1 is divided at 16 decimal places: cols 3 gives 0.3333333333333333 as each column's
		// fraction, so three columns sum to about 1.
		int scale = 16;
		BigDecimal one = new BigDecimal(1);

		if (cols > 1) {
			colsWidth = new double[cols];
			BigDecimal avg = one.divide(new BigDecimal(cols), scale, BigDecimal.ROUND_HALF_UP);
			double colWidth = avg.doubleValue();
			for (int i = 0; i < cols; i++) {
				colsWidth[i] = colWidth;
			}
		}

		if (rows > 1) {
			rowsHeight = new double[rows];
			BigDecimal avg = one.divide(new BigDecimal(rows), scale, BigDecimal.ROUND_HALF_UP);
			double rowHeight = avg.doubleValue();
			for (int i = 0; i < rows; i++) {
				rowsHeight[i] = rowHeight;
			}
		}

		// Tabular.split takes the widths before the heights, which is the reverse of this method's
		// rows, cols parameter order.
		tabular.split(flowTabularCell, colsWidth, rowsHeight);

		return this;
	}

	/**
	 * Copies the cell ids into an IntVector for Tabular and merges them; the two flags are passed
	 * to Tabular as they are.
	 */
	public TabularModel merge(int[] flowTabularCells) {

		IntVector ivec = new IntVector();

		for (int flowTabularCell : flowTabularCells) {
			ivec.addElement(flowTabularCell);
		}

		tabular.merge(ivec, true, false);

		return this;
	}

	/**
	 * Builds the same IntVector as merge, so a caller can check a selection before merging it.
	 */
	public boolean isMergable(int[] flowTabularCells) {

		IntVector ivec = new IntVector();

		for (int flowTabularCell : flowTabularCells) {
			ivec.addElement(flowTabularCell);
		}

		return tabular.isMergable(ivec);
	}

	public TabularModel changeCellSize(int flowTabularCell, double x, double y) {
		int width, height;

		// x and y change the cell's size by fractions of the whole tabular's size (the unit of
		// getTabularDef), rounded to an int: in a tabular 2880 wide, x 0.25 makes a cell 720 wider.
		width = tabular.getTabularCellWidth(flowTabularCell) + StringUtil.round(tabular.getTabularWidth() * x);
		tabular.changeTabularCellWidth(flowTabularCell, width);

		height = tabular.getTabularCellHeight(flowTabularCell) + StringUtil.round(tabular.getTabulaHeight() * y);
		tabular.changeTabularCellHeight(flowTabularCell, height);

		return this;
	}

	/**
	 * Turns absolute sizes into fractions of the tabular's height or width: a row 720 high in a
	 * tabular 2880 high gives 0.25.
	 */
	public TabularDef getTabularDef() {

		double height = tabular.getTabulaHeight(), width = tabular.getTabularWidth();
		int nrows = tabular.getRowNum(), ncols = tabular.getColumnNum();

		double[] rowsHeight = new double[nrows];
		Rows rows = tabular.getRows();
		for (int i = 0, count = rows.size(); i < count; i++) {
			// Each fraction is passed through StringUtil.round with a precision of 8.
			rowsHeight[i] = StringUtil.round(rows.getGridRowHeightAt(i) / height, 8);
		}

		double[] colsWidth = new double[ncols];
		Columns cols = tabular.getColumns();
		for (int i = 0, count = cols.size(); i < count; i++) {
			colsWidth[i] = StringUtil.round(cols.getGridColumnWidthAt(i) / width, 8);
		}

		List<TabularCellDef> ctList = new ArrayList<TabularCellDef>();
		// The cell ids come from the tree that generateTtree builds, and one TabularCellDef is
		// made for each id in that order.
		IntVector flowTabularCells = tabular.generateTtree().getFlowTabularCell();
		for (int i = 0, n = flowTabularCells.size(); i < n; i++) {
			int flowTabularCell = flowTabularCells.elementAt(i);
			// The position (getMinX, getMinY) and the grid span are copied unchanged; only the
			// width and height become fractions.
			TabularCellDef ctd = new TabularCellDef(flowTabularCell, tabular.getMinX(flowTabularCell), tabular.getMinY(flowTabularCell),
			                            StringUtil.round(tabular.getTabularCellWidth(flowTabularCell) / width, 8),
			                            StringUtil.round(tabular.getTabularCellHeight(flowTabularCell) / height, 8),
			                            tabular.getGridWidth(flowTabularCell), tabular.getGridHeight(flowTabularCell));
			ctList.add(ctd);
		}

		TabularDef tabularDef = new TabularDef(ncols, nrows, ctList);
		tabularDef.setColsWidth(colsWidth);
		tabularDef.setRowsHeight(rowsHeight);

		return tabularDef;
	}

	@Override
	public void destroy() {

		// Drops the reference, so any later call throws NullPointerException.
		tabular = null;
	}

}
