/*
 * Base of the component definitions: a subclass passes its class name to the constructor and calls
 * the static parse to fill the shared fields before reading its own. The JSON is built in layers:
 * DCScope writes the scope keys, this class adds class name, instance name, title, style and the
 * nested expression and security objects, and subclasses add further keys to the same object.
 */
package com.mirevo.webreport.beans;

import com.mirevo.webreport.ResultObject;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;

/**
 * Common part of the definitions of the data components a wizard or insert dialog makes: the
 * component class, instance name, title, style, filter expression and security. The JSON form
 * names the class under "clazz", which WizardDef reads to choose the parser.
 */
public class ComponentDef extends DCScope implements ResultObject {

	/**
	 * Set once in the constructor; parse never touches it, so it always names the class that built
	 * the instance, not the "clazz" value that came in.
	 */
	private final String componentType;
	private String instName;
	private LabelDef title;
	private String style;
	/**
	 * Defaults to true, the same default parse uses when the key is missing, so an unset flag
	 * survives a round trip unchanged.
	 */
	private boolean inheritStyle = true;
	private Expression expression;
	private SecurityDef securityDef;

	private static final long serialVersionUID = 2148873015627445162L;

	/**
	 * @param className the class name of the concrete definition, returned by getComponentType
	 */
	public ComponentDef(String className) {
		this.componentType = className;
	}

	public String getComponentType() {
		return componentType;
	}

	public String getInstName() {
		return instName;
	}

	public void setInstName(String instName) {
		this.instName = instName;
	}

	public LabelDef getTitle() {
		return title;
	}

	public void setTitle(LabelDef title) {
		this.title = title;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public boolean isInheritStyle() {
		return inheritStyle;
	}

	public void setInheritStyle(boolean inheritStyle) {
		this.inheritStyle = inheritStyle;
	}

	public Expression getExpression() {
		return expression;
	}

	public void setExpression(Expression expression) {
		this.expression = expression;
	}

	public SecurityDef getSecurityDef() {
		return securityDef;
	}

	public void setSecurityDef(SecurityDef securityDef) {
		this.securityDef = securityDef;
	}

	public String getObjectClass() {
		return getClass().getName();
	}

	public JSONObject toJSONObject() throws JSONException {
		JSONObject jo = super.toJSONObject();
		// Written even for a plain ComponentDef, so every serialized definition carries a class
		// name.
		jo.put("clazz", componentType);
		if (instName != null) {
			jo.put("inst", instName);
		}
		if (title != null) {
			jo.put("title", title.toJSONObject());
		}
		if (style != null) {
			jo.put("style", style);
		}
		// Written without a check because false is a real value, unlike the null-checked keys
		// around it.
		jo.put("inheritStyle", inheritStyle);
		if (expression != null) {
			jo.put("exp", expression.toJSONObject());
		}
		if (securityDef != null) {
			jo.put("security", securityDef.toJSONObject());
		}
		return jo;
	}

	/**
	 * Fills the common fields of target from jo; the class name is the target's own.
	 */
	public static void parse(JSONObject jo, ComponentDef target) throws JSONException {
		if (jo == null || target == null) {
			return;
		}
		DCScope.parse(jo, target);
		target.instName = jo.optString("inst", null);
		JSONObject t = jo.optJSONObject("title");
		target.title = t == null ? null : LabelDef.parse(t);
		target.style = jo.optString("style", null);
		target.inheritStyle = jo.optBoolean("inheritStyle", true);
		// Read with opt rather than optJSONObject, so Expression.parse receives whatever JSON
		// value is stored, object or otherwise.
		Object exp = jo.opt("exp");
		target.expression = exp == null ? null : Expression.parse(exp);
		JSONObject s = jo.optJSONObject("security");
		target.securityDef = s == null ? null : SecurityDef.parse(s);
	}
}
