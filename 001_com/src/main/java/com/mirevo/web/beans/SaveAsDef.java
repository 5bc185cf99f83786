/*
 * Holds the options of a save-as request (folder, file name, description, status and overwrite
 * flag) and converts them to and from JSON with matching short keys.
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

public class SaveAsDef implements ResultObject {

	private boolean writeOver = true;
	private int status;
	private String targetFolder;
	private String description;
	/**
	 * This default only applies to instances built directly; parse overwrites it with whatever
	 * optString returns for the name key.
	 */
	private String name = "Dashboard1.dsh";

	public boolean isWriteOver() {
		return writeOver;
	}

	public void setWriteOver(boolean writeOver) {
		this.writeOver = writeOver;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getTargetFolder() {
		return targetFolder;
	}

	public void setTargetFolder(String targetFolder) {
		this.targetFolder = targetFolder;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getObjectClass() {
		return this.getClass().getName();
	}

	public String toString() {
		try {
			return toJSONObject().toString();
		} catch (Exception e) {

		}
		return this.getClass().getName() + "@"
				+ Integer.toHexString(this.hashCode());
	}

	/**
	 * All five keys are put unconditionally, including fields that may still be null.
	 */
	public JSONObject toJSONObject() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("folder", targetFolder);
		json.put("name", name);
		json.put("desc", description);
		json.put("status", Integer.valueOf(status));
		json.put("wover", Boolean.valueOf(writeOver));

		return json;
	}

	/**
	 * The status field starts at 0, but a missing status parses as 1, while a missing wover stays
	 * true. jsonObj is read without a null check, and a new instance is returned in every case.
	 */
	public static SaveAsDef parse(JSONObject jsonObj) {

		SaveAsDef ret = new SaveAsDef();

		ret.targetFolder = jsonObj.optString("folder");
		ret.name = jsonObj.optString("name");
		ret.description = jsonObj.optString("desc", null);
		ret.status = jsonObj.optInt("status", 1);
		ret.writeOver = jsonObj.optBoolean("wover", true);

		return ret;

	}

	public static SaveAsDef parse(String parms) throws JSONException {

		return parse(new JSONObject(parms));

	}

}
