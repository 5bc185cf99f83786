/*
 * Wraps a TableDataModel and extends the JSON built by DataResult with the table's data. It adds a
 * "group" tree of group rows, detail records and sub-groups, a "model" tree of column metadata,
 * and total record and leaf-group counts. groupToJSON recurses over the group tree while stepping
 * down the group model chain with getNext, so each nesting level of groups is serialized with its
 * own model level. A null data model yields empty "group" and "model" objects and no totals.
 */
package com.mirevo.webreport;

import com.mirevo.webreport.util.StringUtil;
import com.mirevo.webreport.util.json.JSONArray;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;

import java.util.List;

import jet.dataservice.api.adapter.TableDataModel;
import jet.dataservice.api.adapter.WDbValue;
import jet.dataservice.api.adapter.WGroup;
import jet.dataservice.api.adapter.WGroupModel;
import jet.dataservice.api.adapter.WMetaData;
import jet.dataservice.api.adapter.WRecord;

public final class TableDataResult extends DataResult implements ResultObject {
	private TableDataModel tableDataModel;
	private static final long serialVersionUID = -3377731896073356714L;
	
	public TableDataResult(TableDataModel tableDataModel) {
		this.tableDataModel = tableDataModel;
	}
	
	public String getObjectClass() {
		return getClass().getName();
	}

	public Object toJSONObject() throws JSONException {
		JSONObject json = (JSONObject) super.toJSONObject();
		// Empty objects keep the "model" and "group" keys present for readers; "total" and
		// "totalLeafGroup" are left out in this case.
		if (tableDataModel == null) {
			json.put("model", new JSONObject());
			json.put("group", new JSONObject());
			return json;
		}
		// Recursion starts at the root group and the table's root group model; withLable is true
		// here and passed down unchanged.
		WGroup group = tableDataModel.getGroup();
		WGroupModel groupModel = tableDataModel.getTableInfo().getGroupModel();
		json.put("group", groupToJSON(group, groupModel, true));
		json.put("model", groupModelToJSON(groupModel));
		json.put("total", tableDataModel.getTotalRecordCount());
		json.put("totalLeafGroup", tableDataModel.getTotalLeafGroupCnt());
		
		return json;
	}
	
	private JSONObject groupToJSON(WGroup group, WGroupModel groupModel, boolean withLable) throws JSONException {
		JSONObject json = new JSONObject();
		WRecord grec = group.getGroupRecord();
		WDbValue gname = group.getGroupName();
		WMetaData gmetadata = groupModel.getGroupMetaData();
		// "n" holds the group name as strings, converted through the group metadata when it
		// exists, otherwise the raw string value; without a name, n stays null and that null goes
		// to arrayToJSONArray.
		String[] n = null;
		if (gname != null) {
			if (gmetadata != null) {
				n = value2StringArra(gname, gmetadata, true);
			} else {
				n = new String[] {gname.getString()};
			}
		}
		json.put("n", JSONArray.arrayToJSONArray(n));
		json.put("start", group.getFirstPosInBlock());
		json.put("end", group.getLastPosInBlock());
		// The group's own record is converted with the group metadata list, while detail records
		// below use the detail metadata list.
		if (grec != null)
			json.put("group", get(grec, groupModel.getGroupMetaDatas(), withLable));
		// The group path is flattened to one string by StringUtil.intArrayToString; a null path
		// stays null.
		json.put("groupPath", getChidrenNumber(group.getGroupPath()));
		json.put("groupIndex", group.getGroupIndex());
		json.put("childrenNum", group.getChidrenNumber());
		
		List recs = group.getDetailRecords();
		if (recs != null) {
			List mms = groupModel.getDetailMetaDatas();
			JSONArray js = new JSONArray();
			WRecord r;
			int size = recs.size();
			for (int i = 0; i < size; i++) {
				r = (WRecord) recs.get(i);
				js.put(get(r, mms, withLable));
			}
			json.put("d", js);
		}
		
		//sub groups
		List subGroups = group.getSubGroups();
		if (subGroups != null) {
			JSONArray js = new JSONArray();
			WGroup sub;
			// Every sub-group of this group is serialized with the next model level, one level
			// deeper per recursive call.
			WGroupModel next = groupModel.getNext();
			int size = subGroups.size();
			for (int i = 0; i < size; i++) {
				sub = (WGroup) subGroups.get(i);
				js.put(groupToJSON(sub, next, withLable));
			}
			json.put("subs", js);
		}
		return json;
	}
	
	/**
	 * It descends through "sub" only while a level has no
	 * detail metadata, and stops at the first level that has any.
	 */
	private JSONObject groupModelToJSON(WGroupModel groupModel) throws JSONException {
		JSONObject json = new JSONObject();
		List mdetails = groupModel.getDetailMetaDatas();
		List mgroups = groupModel.getGroupMetaDatas();
		if (mgroups != null && mgroups.size() > 0) {
			json.put("group", metaDatas2JSON(mgroups));
		}
		
		// For a chain A (group columns only) then B (group and detail columns) this yields {group:
		// A, sub: {group: B, d: B details}}, and any level after B is not visited.
		if (mdetails != null && mdetails.size() > 0) {
			json.put("d", metaDatas2JSON(mdetails));
		} else {
			WGroupModel next = groupModel.getNext();
			if (next != null) {
				json.put("sub", groupModelToJSON(next));
			}
		}
		return json;
	}
	
	/**
	 * Each record becomes {reci, vs, recPos}, with its values converted in order against the given
	 * metadata list.
	 */
	private JSONObject get(WRecord r, List metaDatas, boolean withLable) throws JSONException {
		JSONObject json = new JSONObject();
		JSONArray vs = values2JSONArray(r.getValues(), metaDatas, withLable);
		json.put("reci", r.getRecordIndex());
		json.put("vs", vs);
		json.put("recPos", r.getPosInParentGroup());
		return json;
	}
	
	private String getChidrenNumber(int[][] chidNum) {
		if (chidNum == null)
			return null;
		return StringUtil.intArrayToString(chidNum);
	}
}
