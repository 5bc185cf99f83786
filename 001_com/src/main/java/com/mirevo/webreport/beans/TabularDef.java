/*
 * Defines a tabular frame as a column count, a row count and a list of TabularCellDef cells. It
 * can also hold per-row heights, per-column widths and two KVMapDef size maps. The two-count
 * constructor lays out a default grid of equal percentage cells, while the list constructor takes
 * the cells as given. parse picks one of the two depending on whether a cells array is present,
 * then attaches the optional size data. toJSONObject always writes the counts and cells, and
 * writes the optional parts only when they are non-null.
 */
package com.mirevo.webreport.beans;

import com.mirevo.webreport.ResultObject;
import com.mirevo.webreport.util.json.JSONArray;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: definition of a tabular frame
 *
 */

public final class TabularDef implements ResultObject{
	public static final transient String COLUMN_NUMBER = "cols";
	public static final transient String ROW_NUMBER = "rows";
	public static final transient String INSTANCENAME = "instance";
	public static final transient String CELLS = "cells";
	public static final transient String ROWS_HEIGHT="rows_h";
	public static final transient String COLS_WIDTH="cols_w";
	
	private int colNum;
	private int rowNum;
    private String instanceName;
	/**
	 * Holds TabularCellDef entries built by TabularCellDef.parse, which yields null for a null
	 * object, so a parsed list can contain null elements.
	 */
	private List cells;
	private KVMapDef rowHeightInfos;
	private KVMapDef colWidthInfos;
	/**
	 * Arrays of explicit row heights and column widths. They are set only through their setters or
	 * parse, and no getter reads them back here.
	 */
	private double[] rowsHeight;
	private double[] colsWidth;


	private static final long serialVersionUID = 4566864374891368286L;

	/**
	 * col and row must be non-zero, or the integer divisions throw ArithmeticException. Sizes are
	 * whole percentages rounded down: col 3 gives every column width 100 / 3 = 33, so the widths
	 * sum to 99. Cells are added column by column, so a 2x2 grid is ordered (0,0), (0,1), (1,0),
	 * (1,1).
	 */
	public TabularDef(int col, int row) {
		this.colNum = col;
		this.rowNum = row;

		cells = new ArrayList();
		int colWidth = 100 / col;
		int rowHeight = 100 / row;
		for (int i = 0; i < col; i ++) {
			for (int j = 0; j < row; j ++) {
				TabularCellDef cell = new TabularCellDef(i, j, colWidth, rowHeight);
				cells.add(cell);
			}
		}
	}


	/**
	 * The list is stored by reference, so later changes the caller makes to it show up in this
	 * definition.
	 */
	public TabularDef(int col, int row, List cells) {
		this.colNum = col;
		this.rowNum = row;
		this.cells = cells;
	}


	public int getColNum() {
		return colNum;
	}


	public void setColNum(int colNum) {
		this.colNum = colNum;
	}


	public int getRowNum() {
		return rowNum;
	}


	public void setRowNum(int rowNum) {
		this.rowNum = rowNum;
	}


	public List getCells() {
		return cells;
	}


	public void setCells(List cells) {
		this.cells = cells;
	}
	public String getInstanceName() {
		return instanceName;
	}
	public void setInstanceName(String instanceName) {
		this.instanceName = instanceName;
	}

	public void setRowsHeight(double[] rowsHeight){
		this.rowsHeight=rowsHeight;
	}
	
	public void setColsWidth(double[] colsWidth){
		this.colsWidth=colsWidth;
	}

	public static TabularDef parse(String json) throws JSONException {
		return parse(new JSONObject(json));
	}

	public String toString() {
		try {
			return toJSONObject().toString();
		}
		catch (Exception ex) {
		    return getClass().getName() + "@" + Integer.toHexString(hashCode());
		}
	}

	public static TabularDef parse(JSONObject jo) throws JSONException {
		int col = jo.optInt(COLUMN_NUMBER);
		int row = jo.optInt(ROW_NUMBER);
		JSONArray jsonCells = jo.optJSONArray(CELLS);
		
		TabularDef tabular = null;
		
		// With no cells array, the default equal grid is generated from the two counts.
		if (jsonCells == null) {
			tabular = new TabularDef(col, row);
		}else {
            List list = new ArrayList();
            int len = jsonCells.length();
            for (int i = 0; i < len; i ++) {
                list.add(TabularCellDef.parse(jsonCells.optJSONObject(i)));
            }
            tabular = new TabularDef(col, row, list);			
		}
		
		tabular.setInstanceName(jo.optString(INSTANCENAME, null));
		
		// These two maps are read under literal keys rather than the constants above, and
		// toJSONObject writes them under the same literal keys.
		JSONObject jsonColWidthInfos = jo.optJSONObject("colWidthInfos");
		if(jsonColWidthInfos!=null)
			tabular.colWidthInfos=KVMapDef.parse(jsonColWidthInfos);
		JSONObject jsonRowHeightInfos =jo.optJSONObject("rowHeightInfos");
		if(jsonRowHeightInfos!=null)
			tabular.rowHeightInfos=KVMapDef.parse(jsonRowHeightInfos);
		// The array lengths come from the JSON, not from rowNum or colNum, so they may differ from
		// the grid size.
		JSONArray jsonRowsHeight=jo.optJSONArray(ROWS_HEIGHT);
		if(jsonRowsHeight!=null){
			tabular.rowsHeight=new double[jsonRowsHeight.length()];
			int len=jsonRowsHeight.length();
			for(int i=0;i<len;i++)
				tabular.rowsHeight[i]=jsonRowsHeight.getDouble(i);
		}
		JSONArray jsonColsWidth=jo.optJSONArray(COLS_WIDTH);
		if(jsonColsWidth!=null){
			tabular.colsWidth=new double[jsonColsWidth.length()];
			int len=jsonColsWidth.length();
			for(int i=0;i<len;i++)
				tabular.colsWidth[i]=jsonColsWidth.getDouble(i);
		}
		return tabular;
	}


	public JSONObject toJSONObject() throws JSONException {
		JSONObject jo = new JSONObject();
		jo.put(COLUMN_NUMBER, colNum);
		jo.put(ROW_NUMBER, rowNum);
		if(instanceName!=null)
			jo.put(INSTANCENAME, instanceName);
		if(rowHeightInfos!=null)
		    jo.put("rowHeightInfos", rowHeightInfos);
		if(colWidthInfos!=null)
			jo.put("colWidthInfos", colWidthInfos);
		if(rowsHeight!=null){
		    JSONArray rowsHeightArray=JSONArray.double1ArrayToJSONArray(rowsHeight);
			jo.put(ROWS_HEIGHT, rowsHeightArray);
		}
		if (colsWidth!=null){
		    JSONArray colsWidthArray = JSONArray.double1ArrayToJSONArray(colsWidth);
		    jo.put (COLS_WIDTH, colsWidthArray);
		}
		
		// The cells key is written on every call, even when the list is empty.
		JSONArray array = JSONArray.listToJSONArray(cells);
	    jo.put(CELLS, array);
	    return jo;
	}
	public String getObjectClass() {
	    return getClass().getName();
	}
}
