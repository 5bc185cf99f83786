/*
 * Holds the descriptive state of one named report sheet and serializes it as a JSON object, which
 * toString also returns. That state is display name, description, a status code, style, page size,
 * parameter infos and data container infos. Data container infos are found by instance name with a
 * linear scan of the collection. destroy releases what the sheet holds, calling destroy on each
 * container info that is Discardable, and leaves the page size and both collections null.
 */
package com.mirevo.webreport;

import com.mirevo.webreport.util.Discardable;
import com.mirevo.webreport.util.json.JSONArray;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;

import java.util.Collection;
import java.util.Iterator;

public final class SheetInfoImpl implements SheetInfo, Discardable {
	private static final long serialVersionUID = -1252013021164641485L;
	private String sheetName;
	private String displayName;
	private String description;
	private String style;
	private int status;
	private PageSizeInfo pageSizeInfo;
	private Collection parameterInfos;
	private Collection dataContainerInfos;
	
	/**
	 * sheetName is the only required value; rejecting null here lets getDisplayName and
	 * toJSONObject use it without checks.
	 */
	public SheetInfoImpl(String sheetName) {
		if (sheetName == null)
			throw new IllegalArgumentException("sheetName can not be null");
		this.sheetName = sheetName;
	}
	
	public String getSheetName() {
		return sheetName;
	}

	public String getDisplayName() {
		// Falls back to the sheet name when no display name was set, so this never returns null
		// and "dname" is always filled.
		return this.displayName == null ? sheetName : displayName;
	}
	
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getDescription() {
		return description;
	}
	
	public void setDescription(String desc) {
		this.description = desc;
	}
	
	public int getStatus() {
		return status;
	}
	
	/**
	 * The status codes are 1 opened, 0 closed and 3 active; a new sheet has status 0 from the int
	 * default, so it reads as closed until a setter runs.
	 */
	public void setOpened() {
		status = 1;
	}
	
	public void setClosed() {
		status = 0;
	}
	
	public void setActive() {
		status = 3;
	}
	
	public PageSizeInfo getPageSizeInfo() {
		return pageSizeInfo;
	}
	
	public void setPageSizeInfo(PageSizeInfo pageSizeInfo) {
		this.pageSizeInfo = pageSizeInfo;
	}

	/**
	 * @param style the report style the sheet was last given, or null
	 */
	public void setStyle(String style) {
		this.style = style;
	}
	
	public Collection getParameterInfos() {
		return parameterInfos;
	}
	
	public void setParameterInfos(Collection parameterInfos) {
		this.parameterInfos = parameterInfos;
	}
	
	public Collection getDataContainerInfos() {
		return dataContainerInfos;
	}
	
	public void setDataContainerInfos(Collection dcinfos) {
		this.dataContainerInfos = dcinfos;
	}
	
	/**
	 * Returns the first container whose instance name equals instName, or null when the collection
	 * is unset or nothing matches.
	 */
	public DContainerInfo getDataContainerInfo(String instName) {
		if (dataContainerInfos == null)
			return null;
		DContainerInfo dinfo;
		for (Iterator it = dataContainerInfos.iterator(); it.hasNext();) {
			dinfo = (DContainerInfo) it.next();
			if (dinfo.getInstName().equals(instName))
				return dinfo;
		}
		return null;
	}
	
	/**
	 * If serialization throws, the stack trace is printed and Object's default string is returned
	 * instead.
	 */
	public String toString() {
		try {
			return toJSONObject().toString();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		return super.toString();
	}
	
	public String getObjectClass() {
		return getClass().getName();
	}
	
	public JSONObject toJSONObject() throws JSONException {
		JSONObject json = new JSONObject();

		DContainerInfo dinfo;
		PageSizeInfo psinfo;
		
		// "sheet" and "dname" are always written; "desc", "style" and "page" appear only when
		// those fields are non-null.
		json.put("sheet", sheetName);
		json.put("dname", getDisplayName());
		if (description != null) {
			json.put("desc", description);
		}
		json.put("status", status);
		if (style != null) {
			json.put("style", style);
		}
		if (pageSizeInfo != null) {
			psinfo = pageSizeInfo;
			json.put("page", psinfo.toJSONObject());
		}
		
		// "params" is added only when listToJSONArray returns a non-null array.
		JSONArray paramInfoArr = JSONArray.listToJSONArray(parameterInfos);
		if (paramInfoArr != null) {
			json.put("params", paramInfoArr);
		}
		
		if (dataContainerInfos != null) {
			// Container infos become one JSON object keyed by each container's instance name
			// rather than an array.
			JSONObject dinfos = new JSONObject();
			for (Iterator it = dataContainerInfos.iterator(); it.hasNext();) {
				dinfo = (DContainerInfo) it.next();
				dinfos.put(dinfo.getInstName(), dinfo.toJSONObject());
			}
			json.put("dcinfos", dinfos);
		}
		return json;
	}
	
	public void destroy() {
		// Parameter infos are cleared before the reference is dropped, so any other holder of that
		// same collection also sees it empty.
		pageSizeInfo = null;
		if (parameterInfos != null) {
			parameterInfos.clear();
			parameterInfos = null;
		}
		if (dataContainerInfos != null) {
			DContainerInfo dinfo;
			for (Iterator it = dataContainerInfos.iterator(); it.hasNext();) {
				dinfo = (DContainerInfo) it.next();
				if (dinfo instanceof Discardable) {
					((Discardable) dinfo).destroy();
				}
				// Removing through the iterator empties the collection as each container is
				// destroyed, which needs an iterator that supports remove.
				it.remove();
			}
			dataContainerInfos = null;
		}
	}
}
