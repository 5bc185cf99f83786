package com.mirevo.webreport.beans;

import com.mirevo.webreport.ResultObject;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;

/**
 * A formula atom: Atom's keys plus the expression under "exp" and the groupBy flag.
 */
public final class FormulaDef extends Atom implements ResultObject {

	public static final transient String EXP = "exp";

	/**
	 * Formula expression string.
	 */
	private String expression;

	/**
	 * Specify whether the formula is defined for group or not
	 */
	private boolean groupBy;

	private static final long serialVersionUID = -8020922811859617801L;

	public FormulaDef() {
		super();
		this.expression = "";
		this.groupBy = false;
	}

	/**
	 * Returns the formula expression string
	 */
	public String getExpression() {
		return this.expression;
	}

	/**
	 * Sets formula expression string
	 * @param formula
	 */
	public void setExpression(String formula) {
		this.expression = formula;
	}

	public String getObjectClass() {
		return getClass().getName();
	}

	/**
	 * Returns the <code>String</code> representation of this
	 * <code>FormulaDef</code> object.
	 *
	 * @return  a string representation of this <code>FormulaDef</code> object.
	 * @see com.mirevo.webreport.util.json.JSONObject#toString()
	 */
	public String toString() {
		try {
			return toJSONObject().toString();
		} catch (Exception e) {
			return getClass().getName() + '@' + Integer.toHexString(hashCode());
		}
	}

	public JSONObject toJSONObject() throws JSONException {
		JSONObject json = super.toJSONObject();
		// A null expression leaves out "exp", and parse then reads it back as "", so null does not
		// survive a round trip.
		if (this.expression != null) {
			json.put(EXP, this.expression);
		}
		// groupBy is always written, so parse's false default only applies to JSON built
		// elsewhere.
		json.put("groupBy", this.groupBy);
		return json;
	}

	public static FormulaDef parse(JSONObject jobj) {
		FormulaDef formulaDef = null;
		if (jobj instanceof JSONObject) {
			formulaDef = new FormulaDef();
			// Atom.parse fills the inherited fields before the formula's own keys are read.
			Atom.parse(jobj, formulaDef);
			formulaDef.expression = jobj.optString(EXP, "");
			formulaDef.groupBy = jobj.optBoolean("groupBy", false);
		}
		return formulaDef;
	}

	/**
	 * Specify whether the formula is defined for group or not
	 * @return Returns <code>true</code> if formula is defined for group, otherwise <code>false</code>
	 */
	public boolean isGroupBy() {
		return this.groupBy;
	}

	/**
	 * Specify whether the formula is defined for group or not
	 * @param groupBy
	 */
	public void setGroupBy(boolean groupBy) {
		this.groupBy = groupBy;
	}

	/**
	 * Malformed text throws JSONException here; a null result comes only from the JSONObject
	 * overload.
	 */
	public static FormulaDef parse(String json) throws JSONException {
		return parse(new JSONObject(json));
	}

}
