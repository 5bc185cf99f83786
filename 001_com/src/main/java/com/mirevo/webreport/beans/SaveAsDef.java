package com.mirevo.webreport.beans;

import com.mirevo.webreport.ResultObject;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;

/**
 * A definition of Save As operation.
 *
 */
public final class SaveAsDef implements ResultObject {
	/**
	 * Must be set before getReport is called, because getReport reads it unconditionally.
	 */
	private String targetFolder;
	private String reportName = "WebReport1.wls";
	private String catalog;
	private String description;
	/**
	 * A new instance starts at 0, but parse uses 1 when the key is absent.
	 */
	private int status;
	private boolean linkedCatalog = true; // if catalog is linked with report.
	private boolean writeOver = true; // write over reports with same name
	private boolean saveFilter = true;
	private boolean saveSort = true;
	
	private static final long serialVersionUID = -3030951742856412249L;
	
	/**
	 * Returns the target folder path.
	 * 
	 */
	public String getTargetFolder() {
		return targetFolder;
	}

	/**
	 * Sets the target folder path.
	 * 
	 * @param targetFolder the relative path of the target folder.
	 */
	public void setTargetFolder(String targetFolder) {
		this.targetFolder = targetFolder;
	}

	/**
	 * Returns the name of the new report.
	 * 
	 */
	public String getReportName() {
		return reportName;
	}

	/**
	 * Sets the name of the new report.
	 * 
	 * @param reportName the name of the new report.
	 */
	public void setReportName(String reportName) {
		this.reportName = reportName;
	}

	/**
	 * Returns the status of the new report.
	 * 
	 * @return the status.
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * Sets the status of the new report.
	 * 
	 * @param status the status.
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Returns the description of the new report.
	 * 
	 * @return the description.
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Sets the description of the new report.
	 * 
	 * @param description the description of the new report.
	 */
	public void setDescription(String description) {
		this.description = description;
	}
	
	/**
	 * Joins the folder and the report name with exactly one slash between them. For example,
	 * "reports" and "a.wls" give "reports/a.wls", and "reports/" with "a.wls" gives the same
	 * result.
	 */
	public String getReport() {
		String parent = targetFolder.endsWith("/") ? targetFolder : targetFolder + "/";
		parent += reportName;
		return parent;
	}

	public String getCatalog() {
		return catalog;
	}

	public void setCatalog(String catalog) {
		this.catalog = catalog;
	}

	public boolean isLinkedCatalog() {
		return linkedCatalog;
	}

	public void setLinkedCatalog(boolean linkedCatalog) {
		this.linkedCatalog = linkedCatalog;
	}

	public boolean isWriteOver() {
		return writeOver;
	}

	public void setWriteOver(boolean writeOver) {
		this.writeOver = writeOver;
	}

	public boolean isSaveFilter() {
		return saveFilter;
	}

	public void setSaveFilter(boolean saveFilter) {
		this.saveFilter = saveFilter;
	}

	public boolean isSaveSort() {
		return saveSort;
	}

	public void setSaveSort(boolean saveSort) {
		this.saveSort = saveSort;
	}

	public String toString() {
		try {
			return toJSONObject().toString();
		} catch (Exception e) {
			return getClass().getName() + "@" + Integer.toHexString(hashCode());
		}
	}

	/**
	 * Every field is written, including null ones, unlike the defs that skip unset values.
	 */
	public JSONObject toJSONObject() throws JSONException {
		JSONObject jo = new JSONObject();
		
		jo.put("folder", targetFolder);
		jo.put("report", reportName);
		jo.put("catalog", catalog);
		jo.put("desc", description);
		jo.put("status", status);
		jo.put("link", linkedCatalog);
		jo.put("wover", writeOver);
		jo.put("savefilter", saveFilter);
		jo.put("savesort", saveSort);
		
		return jo;
	}

	/**
	 * This replaces the field defaults, so a missing "report" does not fall back to
	 * "WebReport1.wls".
	 */
	public static SaveAsDef parse(JSONObject jo) {
		SaveAsDef obj = new SaveAsDef();
		
		obj.targetFolder = jo.optString("folder");
		obj.reportName = jo.optString("report");
		obj.catalog = jo.optString("catalog");
		// Only the description defaults explicitly to null; folder, report and catalog use
		// optString's own default.
		obj.description = jo.optString("desc", null);
		obj.status = jo.optInt("status", 1);
		obj.linkedCatalog = jo.optBoolean("link", true);
		obj.writeOver = jo.optBoolean("wover", true);
		obj.saveFilter = jo.optBoolean("savefilter", true);
		obj.saveSort = jo.optBoolean("savesort", true);
		return obj;
	}

	public static SaveAsDef parse(String json) throws JSONException {
		return parse(new JSONObject(json));
	}

	public String getObjectClass() {
		return getClass().getName();
	}

}
