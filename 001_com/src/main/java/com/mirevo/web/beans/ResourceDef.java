package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.Tools;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * <p>
 * Resource definition
 * 
 */
public final class ResourceDef implements ResultObject {
	/**
	 * -1 means no type; toJSONObject leaves "type" out and parse restores -1 when it is absent.
	 */
	private int type = -1;

	private String path;

	private int version = -1;

	private long lastModify = 0L;

	private boolean realPath = false;

	private String realPathName;

	private String displayName;

	private String description;

	private int permission = 1;

	private List reportSheets;

	/**
	 * Transient, and never written to JSON, so the attached object is lost on serialization and
	 * round trips.
	 */
	private transient Object attachedObject;

	public static final transient int TYPE_NEWRES = 0;

	public ResourceDef() {
		super();
	}

	/**
	 * Only the first type argument is used; with none, type stays -1. A null path throws through
	 * setPath.
	 */
	public ResourceDef(String path, int version, boolean isRealPath,
			int... type) {
		this();
		setPath(path);
		this.version = version;
		this.realPath = isRealPath;
		if (type != null && type.length > 0)
			this.type = type[0];
	}

	/**
	 * @return the type
	 */
	public int getType() {
		return type;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * @return the name
	 */
	public String getPath() {
		return path;
	}

	public String getRealPath() {
		// When the realPath flag is set, path is already the real path; otherwise realPathName is
		// used and may be null.
		return realPath ? path : realPathName;
	}

	/**
	 * @param _path
	 *            the name to set
	 */
	public void setPath(String _path) {
		if (_path == null)
			throw new IllegalArgumentException("The name can not be null");

		path = _path;
	}

	/**
	 * @param realPath
	 *            the realPath to set
	 */
	public void setRealPath(String realPath) {
		realPathName = realPath;
	}

	/**
	 * @return the version
	 */
	public int getVersion() {
		return version;
	}

	/**
	 * @param version
	 *            the version to set
	 */
	public void setVersion(int version) {
		this.version = version;
	}

	/**
	 * @return the isRealPath
	 */
	public boolean isRealPath() {
		return realPath;
	}

	/**
	 * @param isRealPath
	 *            the isRealPath to set
	 */
	public void setIsRealPath(boolean isRealPath) {
		this.realPath = isRealPath;
	}

	/**
	 * @return Returns the displayName.
	 */
	public String getDisplayName() {
		return displayName;
	}

	/**
	 * @param displayName
	 *            The displayName to set.
	 */
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	/**
	 * @return Returns the description.
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description
	 *            The description to set.
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @return Returns the names of the referenced sheets.
	 */
	public List getReportSheets() {
		return reportSheets;
	}

	/**
	 * @param sheetName
	 *            the name of a referenced sheet to add.
	 */
	public void addSheet(String sheetName) {
		if (reportSheets == null)
			reportSheets = new ArrayList();

		reportSheets.add(sheetName);
	}

	/**
	 * @return long
	 */
	public long getLastModify() {
		return lastModify;
	}

	/**
	 * @param lastModify
	 *            The last modify time to set.
	 */
	public void setLastModify(long lastModify) {
		this.lastModify = lastModify;
	}

	/**
	 * @return int
	 */
	public int getPermission() {
		return permission;
	}

	/**
	 * @param permission
	 *            The permission value to set.
	 */
	public void setPermission(int permission) {
		this.permission = permission;
	}

	/**
	 * JSON failures are swallowed, and the default Object-style string is returned.
	 */
	public String toString() {
		try {
			return toJSONObject().toString();
		} catch (Exception e) {
		}
		return this.getClass().getName() + "@"
				+ Integer.toHexString(this.hashCode());
	}

	public JSONObject toJSONObject() throws JSONException {
		JSONObject json = (JSONObject) new JSONObject();
		// The key "name" holds path, while "path" holds realPathName.
		json.put("name", path);
		json.put("ver", Integer.valueOf(version));
		json.put("last", Long.valueOf(lastModify));
		json.put("permission", Integer.valueOf(permission));

		// Written only when true; parse reads a missing "real" as false.
		if (realPath)
			json.put("real", Boolean.valueOf(realPath));

		if (this.type != -1)
			json.put("type", Integer.valueOf(type));

		if (this.displayName != null)
			json.put("dname", displayName);

		if (this.description != null)
			json.put("desc", description);

		if (this.realPathName != null)
			json.put("path", realPathName);

		if (this.reportSheets != null) {
			JSONArray arr = new JSONArray();
			for (Iterator it = reportSheets.iterator(); it.hasNext();) {
				String sheet = (String) it.next();
				// addSheet accepts null, but null sheet names are dropped here.
				if (sheet != null)
					arr.put(sheet);
			}
			json.put("sheets", arr);
		}

		return json;
	}

	public static ResourceDef parse(String text) throws JSONException {
		return parse(new JSONObject(text));
	}

	public static ResourceDef parse(JSONObject json) {

		ResourceDef ret = null;
		if (json instanceof JSONObject) {
			String path = json.optString("name", null);

			int version = json.optInt("ver", -1);

			// A JSON object without "name" makes setPath throw IllegalArgumentException.
			ret = new ResourceDef(path, version,
					json.optBoolean("real", false));

			ret.lastModify = json.optLong("last", 0);
			ret.type = json.optInt("type", -1);
			ret.displayName = json.optString("dname", null);
			ret.description = json.optString("desc", null);
			ret.permission = json.optInt("permission", 1);
			ret.realPathName = json.optString("path", null);

			JSONArray jarr = json.optJSONArray("sheets");
			if (jarr != null) {
				int len = jarr.length();
				for (int i = 0; i < len; i++) {
					ret.addSheet(jarr.optString(i, null));
				}
			}
		}
		return ret;
	}

	public ID getResourceID() {
		return makeID(this.path, this.version, this.lastModify);
	}

	/**
	 * The ID depends only on name, version and last-modified time. Type, permission and the other
	 * fields do not enter it.
	 */
	public static ID makeID(String name, int version, long lastModified) {
		return Tools.getUniqueID(new String[] { name, Integer.toString(version),
				Long.toString(lastModified) });
	}

	public Object getAttachedObject() {
		return attachedObject;
	}

	/**
	 * @param attachedObject
	 *            the attachedObject to set
	 */
	public void setAttachedObject(Object attachedObject) {
		this.attachedObject = attachedObject;
	}

	public String getObjectClass() {
		return this.getClass().getName();
	}

	/** Generated unique ID for java serializable class */
	private static final long serialVersionUID = 2734923706710768975L;

}
