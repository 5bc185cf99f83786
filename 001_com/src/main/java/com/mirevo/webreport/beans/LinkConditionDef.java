/*
 * Describes a link condition: the names of linked components plus an optional condition
 * Expression, serialized under "desComps" and "exp". toJSONObject writes each part only when
 * present, and parse rebuilds both, handing the expression to Expression.parse. The component
 * collection starts as an empty list, so a new instance never has a null collection.
 */
package com.mirevo.webreport.beans;

import com.mirevo.webreport.ResultObject;
import com.mirevo.webreport.util.json.JSONArray;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;

public final class LinkConditionDef implements ResultObject {
	private Collection linkedComponentNames = new ArrayList();
	private Expression conditionExpression;
	private static final long serialVersionUID = 4484560484990090650L;

	public LinkConditionDef() {
	}

	public Expression getConditionExpression() {
		return conditionExpression;
	}

	public void setConditionExpression(Expression expression) {
		conditionExpression = expression;
	}

	public Collection getLinkedComponentNames() {
		return linkedComponentNames;
	}

	public void addLinkedComponentName(String desComp) {
		linkedComponentNames.add(desComp);
	}

	public String toString() {
		try {
			return toJSONObject().toString();
		} catch (Exception e) {
			return getClass().getName() + '@' + Integer.toHexString(hashCode());
		}
	}

	/**
	 * Returns a JSON structure representing this link condition.
	 */
	public JSONObject toJSONObject() throws JSONException {
		JSONObject obj = new JSONObject();

        // The key is written only when listToJSONArray yields an array.
        JSONArray ja = JSONArray.listToJSONArray(linkedComponentNames);
		if(ja != null) {
			obj.put("desComps",ja);
		}
		if(conditionExpression != null) {
		    obj.put("exp",conditionExpression.toJSONObject());
		}

		return obj;
	}

    public static LinkConditionDef parse(final String string) throws JSONException {
        return parse(new JSONObject(string));
    }

    public static LinkConditionDef parse(final JSONObject object) throws JSONException {
		// Stays null when object is null, because instanceof is false for null, so callers get
		// null rather than an exception.
		LinkConditionDef cond = null;

		if(object instanceof JSONObject) {
			cond = new LinkConditionDef();

			JSONArray ja = object.optJSONArray("desComps");
			if(ja != null) {
				for(int i = 0, len = ja.length(); i < len; i++) {
					// Entries for which optString yields null are skipped, so the collection holds
					// only non-null names.
					String str = ja.optString(i,null);
					if(str != null) {
						cond.addLinkedComponentName(str);
					}
				}
			}

            // An operator node is written as an array and a lone atom as an object.
            Object exp = object.opt("exp");
			if(exp != null) {
                cond.conditionExpression = Expression.parse(exp);
			}
		}
		return cond;
	}

    public String getObjectClass() {
        return getClass().getName();
    }
}
