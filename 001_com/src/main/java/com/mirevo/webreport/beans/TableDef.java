/*
 * Describes a report table: a layout type, three flags and four ordered lists of detail, group,
 * header and footer definitions, layered on the fields ComponentDef handles. Each list stays null
 * until its first add. toJSONObject writes a list's key only when that list exists, so an unused
 * section is absent from the JSON rather than an empty array. parse builds a fresh TableDef and
 * lets ComponentDef.parse fill the inherited fields. It then reads the flags and each array,
 * passing every element to the matching definition class's parse.
 */
package com.mirevo.webreport.beans;

import com.mirevo.webreport.util.json.JSONArray;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * TableDef defines a report table.
 *
 */
public final class TableDef extends ComponentDef {
	private static final long serialVersionUID = 6953580771555356047L;
	/* the different types of table */
	public static final int TYPE_GROUPABOVE = 0;
	public static final int TYPE_LEFTABOVE = 1;
	public static final int TYPE_GROUPLEFT = 2;
	public static final int TYPE_SUMMARY = 3;
	
	/**
	 * -1 means no type is set. toJSONObject leaves "type" out in that case, and parse restores -1
	 * when the key is absent. Other values are meant to be one of the TYPE_ constants above, but
	 * setType does not check this.
	 */
	private int type = -1;
	private boolean hideDetail;
	private boolean createGroupColumn;
	private boolean combineGroupHeaders;
	/**
	 * toJSONObject casts every element to its list's type, so these lists must hold only
	 * DetailDef, GroupDef, HeaderDef and FooterDef objects respectively.
	 */
	private List details;
	private List groups;
	private List headers;
	private List footers;

	/**
	 * Constructs a TableDef with default properties.
	 */
	public TableDef() {
		super(TableDef.class.getName());
	}

	/**
	 * Returns the type of this table.
	 * 
	 * @return the type.
	 */
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isCreateGroupColumn() {
		return createGroupColumn;
	}

	public void setCreateGroupColumn(boolean createGroupColumn) {
		this.createGroupColumn = createGroupColumn;
	}

	public boolean isCombineGroupHeaders() {
		return combineGroupHeaders;
	}

	public void setCombineGroupHeaders(boolean combineGroupHeaders) {
		this.combineGroupHeaders = combineGroupHeaders;
	}

	/**
	 * Returns the DetailDef list of this table.
	 * 
	 * @return the DetailDef list.
	 */
	public List getDetails() {
		// Returns the live list, not a copy, or null before any detail has been added, so callers
		// must handle null.
		return details;
	}

	/**
	 * Adds a DetailDef into this table.
	 * 
	 */
	public void addDetail(DetailDef detail) {
		// Creating the list on first add is what keeps an unused section out of the JSON.
		if (details == null)
			details = new ArrayList();
		details.add(detail);
	}

	public void addHeader(HeaderDef header) {
		if (headers == null)
			headers = new ArrayList();
		headers.add(header);
	}

	public void addFooter(FooterDef footer) {
		if (footers == null)
			footers = new ArrayList();
		footers.add(footer);
	}

	/**
	 * Returns the GroupDef list of this table.
	 * 
	 * @return the GroupDef list.
	 */
	public List getGroups() {
		return groups;
	}

	/**
	 * Adds a GroupDef into this table.
	 * 
	 */

	public void addGroup(GroupDef group) {
		if (groups == null)
			groups = new ArrayList();
		groups.add(group);
	}

	public List getHeaders() {
		return headers;
	}

	public List getFooters() {
		return footers;
	}

	public boolean isHideDetail() {
		return hideDetail;
	}

	public void setHideDetail(boolean hideDetail) {
		this.hideDetail = hideDetail;
	}

	public String toString() {
		try {
			return toJSONObject().toString();
		} catch (Exception e) {
			return getClass().getName() + "@" + Integer.toHexString(hashCode());
		}
	}

	public JSONObject toJSONObject() throws JSONException {
		JSONObject jo = super.toJSONObject();

		if (type != -1)
			jo.put("type", type);
		// The three flags are written even when false, unlike type, and parse reads a missing flag
		// as false.
		jo.put("hideDetail", hideDetail);
		jo.put("createGroupColumn", createGroupColumn);
		jo.put("combineGroupHeaders", combineGroupHeaders);

		if (details != null) {
			JSONArray ja = new JSONArray();
			// Elements are written in list order and parse re-adds them in array order, so each
			// section round-trips in the same sequence.
			for (Iterator iterator = details.iterator(); iterator.hasNext();) {
				DetailDef dd = (DetailDef) iterator.next();
				ja.put(dd.toJSONObject());
			}
			jo.put("details", ja);
		}
		if (groups != null) {
			JSONArray ja = new JSONArray();
			for (Iterator iterator = groups.iterator(); iterator.hasNext();) {
				GroupDef gd = (GroupDef) iterator.next();
				ja.put(gd.toJSONObject());
			}
			jo.put("groups", ja);
		}
		if (headers != null) {
			JSONArray ja = new JSONArray();
			for (Iterator iterator = headers.iterator(); iterator.hasNext();) {
				HeaderDef hd = (HeaderDef) iterator.next();
				ja.put(hd.toJSONObject());
			}
			jo.put("headers", ja);
		}
		if (footers != null) {
			JSONArray ja = new JSONArray();
			for (Iterator iterator = footers.iterator(); iterator.hasNext();) {
				FooterDef fd = (FooterDef) iterator.next();
				ja.put(fd.toJSONObject());
			}
			jo.put("footers", ja);
		}

		return jo;
	}

	public static TableDef parse(String json) throws JSONException {
		return parse(new JSONObject(json));
	}

	public static TableDef parse(JSONObject jo) throws JSONException {
		TableDef table = null;

		if (jo instanceof JSONObject) {
			table = new TableDef();
			// Inherited fields are filled into the new instance first, before the table-specific
			// keys are read.
			ComponentDef.parse(jo, table);

			// Absent keys fall back to the same values a new TableDef has: type -1 and all flags
			// false.
			table.setType(jo.optInt("type", -1));
			table.setHideDetail(jo.optBoolean("hideDetail", false));
			table.setCreateGroupColumn(jo.optBoolean("createGroupColumn", false));
			table.setCombineGroupHeaders(jo.optBoolean("combineGroupHeaders", false));

			JSONArray ja = jo.optJSONArray("details");
			JSONObject jd;
			if (ja != null) {
				int length = ja.length();
				for (int i = 0; i < length; i++) {
					// optJSONObject gives null for entries that are not objects. Those are
					// skipped, so an array such as [{...}, 5] adds one detail.
					jd = ja.optJSONObject(i);
					if (jd != null)
						table.addDetail(DetailDef.parse(jd));
				}
			}

			// The array variable is reused for each section. A missing "groups" key leaves groups
			// null rather than an empty list.
			ja = jo.optJSONArray("groups");
			if (ja != null) {
				int length = ja.length();
				JSONObject jg;
				for (int i = 0; i < length; i++) {
					jg = ja.optJSONObject(i);
					if (jg != null)
						table.addGroup(GroupDef.parse(jg));
				}
			}

			ja = jo.optJSONArray("headers");
			if (ja != null) {
				int length = ja.length();
				JSONObject jh;
				for (int i = 0; i < length; i++) {
					jh = ja.optJSONObject(i);
					if (jh != null)
						table.addHeader(HeaderDef.parse(jh));
				}
			}

			ja = jo.optJSONArray("footers");
			if (ja != null) {
				int length = ja.length();
				JSONObject jf;
				for (int i = 0; i < length; i++) {
					jf = ja.optJSONObject(i);
					if (jf != null)
						table.addFooter(FooterDef.parse(jf));
				}
			}
		}

		// The result is null only when jo is null, since the instanceof test fails only then.
		return table;
	}

	public String getObjectClass() {
		return getClass().getName();
	}
}
