/*
 * Describes where a result is shown. It holds one of the TARGET_ codes, an optional custom frame
 * name, a style-transfer flag, terminal and channel IDs, and three KVMapDef maps for conditions,
 * parameters and preferences. toJSONObject always writes the target, and writes every other field
 * under a short key only when it is set. parse reverses this with one opt lookup per key and
 * rebuilds the IDs through Tools.parseID. The two-argument parse fills an existing instance; the
 * one-argument form creates a default instance and passes it in.
 */
package com.mirevo.webreport.beans;

import com.mirevo.webreport.ResultObject;
import com.mirevo.webreport.util.ID;
import com.mirevo.webreport.util.Tools;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;

/**
 * Description: Definition of a target
 * The target specifies in which terminal the result should show
 */

public class TargetDef implements ResultObject{
	/**
	 * These values are stored in target and written as plain integers. TARGET_CUSTOM is the only
	 * one that carries a frame name.
	 */
	public static final transient int TARGET_BLANK = 0;
	public static final transient int TARGET_PARENT = 1;
	public static final transient int TARGET_SELF = 2;
	public static final transient int TARGET_TOP = 3;
	public static final transient int TARGET_DEFAULT = 4;
	public static final transient int TARGET_CUSTOM = 5;

	private int target = TARGET_BLANK;

	private String customizedTarget;

	private boolean transferStyle = false;
	private ID terminalID;
	private ID channelID;
	private KVMapDef conditions;
	private KVMapDef parameters;
	private KVMapDef prefs;

	private static final long serialVersionUID = -3593050895752556893L;

	public final int getTarget() {
		return target;
	}

	public final void setTarget(int target) {
		this.target = target;
	}

	public final String getCustomizedTarget() {
		return customizedTarget;
	}

	public final void setCustomizedTarget(String customizedTarget) {
		this.customizedTarget = customizedTarget;
	}

	public final boolean isTransferStyle() {
		return transferStyle;
	}
	public final void setTransferStyle(boolean transferStyle) {
		this.transferStyle = transferStyle;
	}
	public final ID getTermialID() {
		return terminalID;
	}
	public final void setTerminalID(ID terminalID) {
		this.terminalID = terminalID;
	}
	public final ID getChannelID() {
		return channelID;
	}

	public final void setChannel(ID channelID) {
		this.channelID = channelID;
	}

	public final KVMapDef getConditions() {
		return conditions;
	}

	public final void setConditions(KVMapDef conditions) {
		this.conditions = conditions;
	}

	public final KVMapDef getParameters() {
		return parameters;
	}

	public final void setParameters(KVMapDef parameters) {
		this.parameters = parameters;
	}

	public final KVMapDef getPrefs() {
		return prefs;
	}

	public final void setPrefs(KVMapDef prefs) {
		this.prefs = prefs;
	}
	public String getObjectClass() {
        return getClass().getName();
	}

	public String toString() {
		try {
			return toJSONObject().toString();
		}
		catch (Exception ex) {
		    return getClass().getName() + "@" + Integer.toHexString(hashCode());
		}
	}

	/**
	 * A JSONException inside the block is printed and swallowed. The method then returns whatever
	 * keys were written before the failure instead of throwing.
	 */
	public JSONObject toJSONObject() throws JSONException {
		JSONObject jo = new JSONObject();
		try {
			jo.put("target", target);
			// The literal 5 equals TARGET_CUSTOM. The frame name is written only for that target,
			// although parse reads it whatever the target is.
			if (target == 5 && customizedTarget != null) {
			    jo.put("frame", customizedTarget);
			}

			// false is the default on both sides, so writing the flag only when it is true loses
			// no information.
			if (transferStyle) {
			    jo.put("transferStyle", transferStyle);	
			}

			if (terminalID != null) {
			    jo.put("window_id", terminalID.toString());
			}

			if (channelID != null) {
			    jo.put("channel_id", channelID.toString());
			}

			if (conditions != null) {
			    jo.put("condis", conditions.toJSONObject());
			}

			if (parameters != null) {
			    jo.put("params", parameters.toJSONObject());
			}
			if (prefs != null) {
			    jo.put("prefs", prefs.toJSONObject());
			}
		}
		catch (JSONException ex) {
		    ex.printStackTrace();
		}

	    return jo;
	}


	public static TargetDef parse(String json)
	    throws JSONException {
		return parse(new JSONObject(json));
	}


	public static TargetDef parse(JSONObject jo)
	    throws JSONException {
		TargetDef td = new TargetDef();
		parse(jo, td);
	    return td;
	}


	/**
	 * A null jo leaves td untouched. Absent keys leave most fields at their previous values. The
	 * exceptions are target, customizedTarget and transferStyle, which are always reset to
	 * TARGET_BLANK, null and false.
	 */
	public static void parse(JSONObject jo, TargetDef td) {

		if (jo instanceof JSONObject) {
		    td.target = jo.optInt("target", 0);
		    td.customizedTarget = jo.optString("frame", null);
		    td.transferStyle = jo.optBoolean("transferStyle", false);
		    // The same local s is reused for the window and channel ID strings.
		    String s = jo.optString("window_id", null);
		    if (s != null) {
		        td.terminalID = Tools.parseID(s);
		    }
		    s = jo.optString("channel_id", null);
		    if (s != null) {
		        td.channelID = Tools.parseID(s);
		    }
			JSONObject jso = jo.optJSONObject("condis");
		    if (jso != null) {
		        td.conditions = KVMapDef.parse(jso);
		    }
			jso = jo.optJSONObject("params");
			if (jso != null) {
			    td.parameters = KVMapDef.parse(jso);
			}
			jso = jo.optJSONObject("prefs");
			if (jso != null) {
			    td.prefs = KVMapDef.parse(jso);
			}
		}

	}
}
