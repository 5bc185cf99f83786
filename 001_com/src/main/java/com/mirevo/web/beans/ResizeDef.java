/*
 * Carries the settings of one resize step (sizes, increase, reference point, cell indexes, flags
 * and changed field names) between Java and JSON. toJSONObject writes each string field only when
 * it is set and always writes the three flags, while parse reads the same short keys back with
 * fixed defaults. The key names in both methods must stay matched, since a key renamed in one is
 * silently defaulted by the other.
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ResizeDef implements ResultObject {
	private static final long serialVersionUID = 8933677875500292776L;

	private String increase;

	private String referPoint;

	private String originalSize;

	private String oriVerSize;

	private String size;

	private String verticalSize;

	/**
	 * These defaults equal the parse defaults, so a fresh instance and one parsed from an empty
	 * JSON object agree on all three flags.
	 */
	private boolean autoResize = false;

	private boolean increaseTable = true;

	private String colIdx;

	private String rowIdx;

	private boolean resizeTabular = false;

	/**
	 * Stays null until set or parsed from a fields array; while null, the fields key is left out
	 * of the JSON.
	 */
	private List changedFields = null;

	public final String getSize() {
		return size;
	}

	public final void setSize(String size) {
		this.size = size;
	}

	public final String getVerticalSize() {
		return verticalSize;
	}

	public final void setVerticalSize(String verticalSize) {
		this.verticalSize = verticalSize;
	}

	public final String getOriginalSize() {
		return originalSize;
	}

	public final void setOriginalSize(String originalSize) {
		this.originalSize = originalSize;
	}

	public final String getOriVerSize() {
		return oriVerSize;
	}

	public final void setOriVerSize(String verticalSize) {
		this.oriVerSize = verticalSize;
	}

	public final String getIncrease() {
		return increase;
	}

	public final void setIncrease(String increase) {
		this.increase = increase;
	}

	public final String getReferPoint() {
		return referPoint;
	}

	public final void setReferPoint(String referPoint) {
		this.referPoint = referPoint;
	}

	public boolean isIncreaseTable() {
		return increaseTable;
	}

	public void setIncreaseTable(boolean incTable) {
		this.increaseTable = incTable;
	}

	public boolean isAutoResize() {
		return autoResize;
	}

	public void setAutoResize(boolean resize) {
		this.autoResize = resize;
	}

	public String getColIdx() {
		return colIdx;
	}

	public void setColIdx(String colIdx) {
		this.colIdx = colIdx;
	}

	public String getRowIdx() {
		return rowIdx;
	}

	public void setRowIdx(String rowIdx) {
		this.rowIdx = rowIdx;
	}

	public boolean isResizeTabular() {
		return resizeTabular;
	}

	public void setResizeTabular(boolean resTab) {
		this.resizeTabular = resTab;
	}

	public List getChangedFields() {
		return changedFields;
	}

	public void setChangedFields(List changedFields) {
		this.changedFields = changedFields;
	}

	/**
	 * Booleans are always written and strings only when non-null, so a fresh instance produces
	 * just the three flag keys.
	 */
	public JSONObject toJSONObject() throws JSONException {
		JSONObject json = new JSONObject();

		if (this.size != null)
			json.put("size", size);

		if (this.verticalSize != null)
			json.put("vsize", verticalSize);

		if (this.originalSize != null)
			json.put("osize", originalSize);

		if (this.oriVerSize != null)
			json.put("ovsize", oriVerSize);

		if (this.increase != null)
			json.put("increase", increase);

		if (this.referPoint != null)
			json.put("referPoint", referPoint);

		if (this.rowIdx != null)
			json.put("rowIdx", rowIdx);

		if (this.colIdx != null)
			json.put("colIdx", colIdx);

		if (this.changedFields != null)
			json.put("fields", JSONArray.listToJSONArray(changedFields));

		json.put("autoresize", Boolean.valueOf(autoResize));

		json.put("increaseTable", Boolean.valueOf(increaseTable));
		json.put("resizeTabular", Boolean.valueOf(resizeTabular));
		return json;
	}

	/**
	 * Malformed text makes the JSONObject constructor throw before any field is read.
	 */
	public static ResizeDef parse(String text) throws JSONException {
		return parse(new JSONObject(text));
	}

	/**
	 * Returns null when jsonObj is null. A missing size becomes "0" rather than null, so writing
	 * an instance with no size and parsing it back gives size "0".
	 */
	public static ResizeDef parse(JSONObject jsonObj) throws JSONException {
		ResizeDef rs = null;
		if (jsonObj instanceof JSONObject) {
			rs = new ResizeDef();
			rs.increase = jsonObj.optString("increase", null);
			rs.referPoint = jsonObj.optString("referPoint", null);
			rs.size = jsonObj.optString("size", "0");
			rs.verticalSize = jsonObj.optString("vsize", null);
			rs.originalSize = jsonObj.optString("osize", null);
			rs.oriVerSize = jsonObj.optString("ovsize", null);
			rs.autoResize = jsonObj.optBoolean("autoresize", false);
			rs.increaseTable = jsonObj.optBoolean("increaseTable", true);
			rs.colIdx = jsonObj.optString("colIdx", null);
			rs.rowIdx = jsonObj.optString("rowIdx", null);
			rs.resizeTabular = jsonObj.optBoolean("resizeTabular", false);
			// Each array entry is read as a string, in order; the list is only created when the
			// key is present, otherwise changedFields stays null.
			JSONArray fieldArr = jsonObj.optJSONArray("fields");

			if (fieldArr != null) {
				List fields = new ArrayList();
				int len = fieldArr.length();
				for (int i = 0; i < len; i++) {
					fields.add(fieldArr.optString(i));
				}
				rs.setChangedFields(fields);
			}
		}
		return rs;
	}

	public String getObjectClass() {
		return this.getClass().getName();
	}

}
