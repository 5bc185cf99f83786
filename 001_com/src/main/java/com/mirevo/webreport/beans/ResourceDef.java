package com.mirevo.webreport.beans;

import com.mirevo.webreport.ResultObject;
import com.mirevo.webreport.util.ID;
import com.mirevo.webreport.util.Tools;
import com.mirevo.webreport.util.json.JSONArray;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Serialized both as JSON through toJSONObject/parse and through Java serialization;
 * attachedObject takes part in neither.
 */
public final class ResourceDef implements ResultObject {
	
	private int type = -1;
	private String path;
	private int version = -1;
	private long lastModify = 0L;
	private boolean real;
	private String realPath;
	private String displayName;
	private String description;
	private int permission = 1;
	private List reportSheets;
	/**
	 * Transient and left out of toJSONObject, so it is null after deserialization and after parse.
	 */
	private transient Object attachedObject;
	public static final transient int TYPE_NEWRES = 0;
	
	private static final long serialVersionUID = 2734923706710768975L;

	public ResourceDef() {
	}
	
	/**
	 * Constructs a ResourceDef using the specified path, version and real.
	 * 
	 * @param path the path of the resource.
	 * @param version the version of the resource.
	 * @param real True if the specified path is a real physical path,
	 *            False means it is a user-defined path.
	 * @param types the type of the resource.
	 */
	public ResourceDef(String path, int version, boolean real, int ... types) {
		// Goes through setPath, so a null path throws IllegalArgumentException here as well.
		setPath(path);
		this.version = version;
		this.real = real;
		// Only the first type is used; passing none leaves the type at -1, which toJSONObject then
		// omits.
		if (types != null && types.length > 0)
			this.type = types[0];
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Returns the path of the resource.
	 * 
	 * @return the resource path.
	 */
	public String getPath() {
		return path;
	}
	
	/**
	 * Returns the real path of the resource.
	 * 
	 * @return the real physical path of the resource.
	 */
	public String getRealPath() {
		// When the path is real it is already the physical path, so any realPath set separately is
		// ignored.
		return real ? path : realPath;
	}

	/**
	 * Sets the real or user-defined path of the resource.
	 * 
	 * @param path the new name.
	 */
	public void setPath(String path) {
		if (path == null)
			throw new IllegalArgumentException("The name can not be null");
		this.path = path;
	}
	
	/**
	 * Sets the real path of the resource.
	 * 
	 * @param realPath the real physical path.
	 */
	public void setRealPath(String realPath) {
		this.realPath = realPath;
	}

	/**
	 * Returns the version of the resource.
	 * 
	 * @return the resource version.
	 */
	public int getVersion() {
		return version;
	}

	/**
	 * Sets the version of the resource.
	 * 
	 * @param version the resource version.
	 */
	public void setVersion(int version) {
		this.version = version;
	}

	/**
	 * Returns True if the path of the resource is a real physical path.
	 * 
	 * @return the value
	 */
	public boolean isRealPath() {
		return real;
	}
	
	public void setIsRealPath(boolean real) {
		this.real = real;
	}
	
	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
	
	public List getReportSheets() {
		return reportSheets;
	}
	
	public void addSheet(String sheet) {
		if(reportSheets == null)
			reportSheets = new ArrayList();
		reportSheets.add(sheet);
	}
	
	/**
	 * Returns the last-modified time of this resource.
	 * 
	 * @return the resource last-modified time.
	 */
	public long getLastModify() {
		return lastModify;
	}
	
	/**
	 * Sets the last-modified time of this resource.
	 * 
	 * @param lastModify the last-modified time.
	 */
	public void setLastModify(long lastModify) {
		this.lastModify = lastModify;
	}
	
	/**
	 * Returns the permission of this resource.
	 * 
	 * @return the permission.
	 */
	public int getPermission() {
		return permission;
	}

	/**
	 * Sets the permission of this resource.
	 * 
	 * @param permission the permission.
	 */
	public void setPermission(int permission) {
		this.permission = permission;
	}

	public String toString() {
		try {
			return toJSONObject().toString();
		} catch (Exception e) {
			return getClass().getName() + "@" + Integer.toHexString(hashCode());
		}
	}

	public JSONObject toJSONObject() throws JSONException {
		JSONObject jo = new JSONObject();
		jo.put("name", path);
		jo.put("ver", version);
		jo.put("last", lastModify);
		jo.put("permission", permission);
		// "real" is written only when true; parse reads a missing key as false, so the value still
		// round-trips.
		if(real)
			jo.put("real", real);
		// -1 marks an unset type and is never written; parse restores -1 when the key is absent.
		if(type != -1)
			jo.put("type", type);
		if(displayName != null)
			jo.put("dname", displayName);
		if(description != null)
			jo.put("desc", description);
		if (realPath != null)
			jo.put("path", realPath);
		// Null sheet entries are dropped on output, so the array can be shorter than reportSheets.
		if (reportSheets != null) {
			JSONArray sheets = new JSONArray();
			Iterator it = reportSheets.iterator();
			String sheet;
			while(it.hasNext()) {
				sheet = (String)it.next();
				if(sheet != null)
					sheets.put(sheet);
			}
			jo.put("sheets", sheets);
		}

		return jo;
	}

	public static ResourceDef parse(String json) throws JSONException {
		return parse(new JSONObject(json));
	}

	public static ResourceDef parse(JSONObject jo) {
		ResourceDef resDef = null;
		// A null argument fails instanceof, so this returns null rather than throwing.
		if (jo instanceof JSONObject) {
			// A missing "name" gives a null path, which makes the constructor throw
			// IllegalArgumentException.
			resDef = new ResourceDef(jo.optString("name", null), jo.optInt("ver", -1), jo.optBoolean("real", false));
			resDef.lastModify = jo.optLong("last", 0L);
			resDef.type = jo.optInt("type", -1);
			resDef.displayName = jo.optString("dname", null);
			resDef.description = jo.optString("desc", null);
			resDef.realPath = jo.optString("path", null);
			resDef.permission = jo.optInt("permission", 1);
			JSONArray sheets = jo.optJSONArray("sheets");
			int size;
			if(sheets != null) {
				size = sheets.length();
				for (int i = 0; i < size; i++) {
					// A non-string entry is read as null and still added to the list.
					resDef.addSheet(sheets.optString(i, null));
				}
			}
		}
		return resDef;
	}

	/**
	 * Returns a unique ID using the path, version and last-modified time of
	 * this ResourceDef.
	 * 
	 * @return the unique ID of the resource.
	 */
	public ID getResourceID() {
		// The ID covers path, version and last-modified time, so a change to any of them gives a
		// different ID.
		return makeID(path, version, lastModify);
	}

	/**
	 * Creates and returns an unique ID using the specified name, version and
	 * last-modified time.
	 * 
	 * @param path the unique name of the resource.
	 * @param version the version of the resource.
	 * @param lastModify the last-modified time of the resource.
	 * 
	 * @return the unique ID of the resource.
	 */
	public static ID makeID(String path, int version,
			long lastModify) {
		// For example, path "a/b.cls", version 3 and lastModify 1000 pass the strings "a/b.cls",
		// "3" and "1000".
		return Tools.getUniqueID(new String[] { path, Integer.toString(version),
				Long.toString(lastModify) });
	}

	public Object getAttachedObject() {
		return attachedObject;
	}

	public void setAttachedObject(Object attachedObject) {
		this.attachedObject = attachedObject;
	}

	public String getObjectClass() {
		return getClass().getName();
	}

}
