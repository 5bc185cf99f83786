/*
 * Describes one cell of a tabular frame: its grid position, spans, size, alignment, component and
 * instance name. It converts the cell to and from a JSONObject whose keys are the constants below.
 * toJSONObject always writes position, spans and size, and writes the other fields only when set.
 * parse reads them back through opt lookups, so a cell written by one can be rebuilt by the other.
 * toString reuses the JSON form and falls back to the class name and hash when serialisation
 * throws.
 */
package com.mirevo.webreport.beans;

import com.mirevo.webreport.ResultObject;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;

import java.util.Properties;

/**
 * Description: JSON object of a cell of the frame
 *
 */

public class TabularCellDef implements ResultObject{
	/**
	 * toJSONObject and parse share these key strings, so renaming one changes the wire format in
	 * both directions.
	 */
	public static final transient String COLUMN_INDEX = "colIndex";
	public static final transient String ROW_INDEX = "rowIndex";
	public static final transient String COLUMN_SPAN = "colSpan";
	public static final transient String ROW_SPAN = "rowSpan";
	public static final transient String WIDTH = "width";
	public static final transient String HEIGHT = "height";
	public static final transient String ALIGNMENT = "alignment";
	public static final transient String COMPONENT = "component";
	public static final transient String CELLID = "id";
	public static final transient String INSTANCENAME = "instance";

	/**
	 * Alignment codes stored in alignment. LEFT is the default both for new cells and for parsed
	 * JSON that has no alignment key.
	 */
	public static final transient int LEFT = 0;
	public static final transient int RIGHT = 1;
	public static final transient int CENTER = 2;

	protected Properties attrs = new Properties();

	private int id;
	private int colIndex;
	private int rowIndex;
	private int colSpan;
	private int rowSpan;
	private double width;
	private double height;
	private int alignment = LEFT;
	private String component;
    private String instanceName;

	private static final long serialVersionUID = 2216281388818816224L;

	/**
	 * Leaves alignment at LEFT and component null, so toJSONObject leaves out the component key
	 * for cells built here.
	 */
	public TabularCellDef(int id, int col, int row, double width, double height, int colSpan, int rowSpan) {
		this.id = id;
		colIndex = col;
		rowIndex = row;
		this.colSpan = colSpan;
		this.rowSpan = rowSpan;

		this.width = width;
		this.height = height;
	}
	
	
	/**
	 * No id is set here, so it stays 0 and is written as id 0. A null component becomes an empty
	 * string through setComponent.
	 */
	public TabularCellDef(int col, int row, double width, double height, int colSpan, int rowSpan, int alignment, String component) {
		colIndex = col;
		rowIndex = row;
		this.width = width;
		this.height = height;
		this.rowSpan = rowSpan;
		this.colSpan = colSpan;
		this.alignment = alignment;
		setComponent(component);
	}	

	/**
	 * Shorthand for a 1x1 span with left alignment and an empty component. For example, (2, 0, 25,
	 * 50) gives column 2, row 0, width 25, height 50, spans 1 and 1.
	 */
	public TabularCellDef(int col, int row, double width, double height) {
		this(col, row, width, height, 1, 1, LEFT, "");
	}

	/**
	 * Used only by parse, which fills the fields directly after construction.
	 */
	private TabularCellDef() {
	}


	public int getColIndex() {
		return colIndex;
	}


	public void setColIndex(int col) {
		colIndex = col;
	}


	public int getRowIndex() {
		return rowIndex;
	}


	public void setRowIndex(int row) {
		rowIndex = row;
	}


	public int getColSpan() {
		return colSpan;
	}


	public void setColSpan(int colspan) {
		colSpan = colspan;
	}


	public int getRowSpan() {
		return rowSpan;
	}


	public void setRowSpan(int rowspan) {
		rowSpan = rowspan;
	}


	public double getWidth() {
		return width;
	}


	public void setWidth(float width) {
		this.width = width;
	}


	public double getHeight() {
		return height;
	}


	public void setHeight(float height) {
		this.height = height;
	}


	public int getAlignment() {
		return alignment;
	}


	public void setAlignment(int alignment) {
		this.alignment = alignment;
	}


	public String getComponent() {
		return component;
	}


	public void setComponent(String component) {
		// Turns null into an empty string, so getComponent does not return null after this call.
		this.component = component == null ? "" : component;
	}


	public String toString() {
		try {
			return toJSONObject().toString();
		}
		catch (JSONException ex) {
		    return getClass().getName() + "@" + Integer.toHexString(hashCode());
		}
	}


	public JSONObject toJSONObject() throws JSONException {
		JSONObject jo = new JSONObject();

		jo.put(CELLID, id);
		jo.put(COLUMN_INDEX, colIndex);
		jo.put(ROW_INDEX, rowIndex);

		jo.put(COLUMN_SPAN, colSpan);
		jo.put(ROW_SPAN, rowSpan);
		jo.put(WIDTH, width);
		jo.put(HEIGHT, height);
		// alignment is -1 only if it was set that way explicitly. In that case the key is left
		// out, and parse reads LEFT back instead of -1.
		if (alignment != -1) {
			jo.put(ALIGNMENT, alignment);
		}
		if (component != null) {
			jo.put(COMPONENT, component);
		}
		if (instanceName != null) {
			jo.put(INSTANCENAME, instanceName);
		}
	    return jo;
	}


	public static TabularCellDef parse(String json) throws JSONException {
		return parse(new JSONObject(json));
	}


	/**
	 * Returns null when jo is null, because the instanceof test fails. A missing id becomes -1
	 * rather than 0. A missing component or instance name stays null, unlike setComponent, which
	 * would store an empty string.
	 */
	public static TabularCellDef parse(JSONObject jo) {
		TabularCellDef tcd = null;

		if (jo instanceof JSONObject) {
		    tcd = new TabularCellDef();
		    tcd.id = jo.optInt(CELLID, -1);
		    tcd.colIndex = jo.optInt(COLUMN_INDEX);
		    tcd.rowIndex = jo.optInt(ROW_INDEX);
		    tcd.colSpan = jo.optInt(COLUMN_SPAN);
		    tcd.rowSpan = jo.optInt(ROW_SPAN);
		    tcd.width = jo.optDouble(WIDTH);
		    tcd.height = jo.optDouble(HEIGHT);
		    tcd.alignment = jo.optInt(ALIGNMENT, LEFT);
		    tcd.component = jo.optString(COMPONENT, null);
		    tcd.instanceName = jo.optString(INSTANCENAME, null);
		}

		return tcd;
	}
	public String getInstanceName() {
		return instanceName;
	}
	public void setInstanceName(String instanceName) {
		this.instanceName = instanceName;
	}
	public String getObjectClass() {
        return getClass().getName();
	}
}
