/*
 * Carries one property value together with the flags that route and apply its change. The typed
 * accessors convert the raw value only when it is read, so a property may hold a number, a
 * Boolean, a Color or text. toJSONObject and parse form a round trip in which absent keys fall
 * back to the defaults of an unset field, and cloneIt gives FormatTypes its per-caller copies.
 */
package com.mirevo.webreport;

import com.mirevo.webreport.util.StringUtil;
import com.mirevo.webreport.util.json.JSONArray;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;

/**
 * A named property value of a component, with the flags that tell the engine how the change is
 * applied. The value type codes used by the actions are 4 for a length (inches, or points for
 * font sizes) and 7 for a resource location.
 */
public class PropertyImpl implements Property {

	private String name;
	private Object value;
	private int type;
	private String componentName;
	private String componentType;
	private boolean disabled;
	private String checkedFlag;
	private String disabledFlag;
	private boolean canChangeByOther;
	/**
	 * changedByOther and otherType go together: otherType is only written to JSON while
	 * changedByOther is true, and parse reads it back as 0 otherwise.
	 */
	private boolean changedByOther;
	private int otherType;
	private String parent;
	private String child;
	private boolean render;
	private boolean oleControl;
	/**
	 * Held by reference: clones share it, and parse always builds a new ArrayList.
	 */
	private Collection enumerationSet;

	/**
	 * @param name the property name; the value is unset
	 */
	public PropertyImpl(String name) {
		this.name = name;
	}

	/**
	 * @param name the property name
	 * @param type the value type code
	 * @param value the value
	 */
	public PropertyImpl(String name, int type, Object value) {
		this.name = name;
		this.type = type;
		this.value = value;
	}

	public String getObjectClass() {
		return getClass().getName();
	}

	public Object getValue() {
		return value;
	}

	/**
	 * A Boolean gives its value; any other value is read from its text.
	 */
	public boolean booleanValue() {
		if (value instanceof Boolean) {
			return ((Boolean) value).booleanValue();
		}
		// The text is trimmed before parsing, so " TRUE " gives true, while "yes" or "1" gives
		// false.
		return value != null && Boolean.parseBoolean(value.toString().trim());
	}

	/**
	 * A number gives its int part; other values are read from their text, and null gives 0.
	 */
	public int intValue() {
		// Any Number, Integer or Double alike, goes through Number.intValue, which also truncates.
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		if (value == null || value.toString().trim().length() == 0) {
			return 0;
		}
		// The double is cast to int, which cuts toward zero: "12.7" gives 12 and "-2.9" gives -2;
		// text that is not a number throws NumberFormatException.
		return (int) Double.parseDouble(value.toString().trim());
	}

	public double doubleValue() {
		if (value instanceof Number) {
			return ((Number) value).doubleValue();
		}
		if (value == null || value.toString().trim().length() == 0) {
			return 0;
		}
		// Any text that is not blank and not a number throws NumberFormatException.
		return Double.parseDouble(value.toString().trim());
	}

	public String stringValue() {
		return value == null ? null : value.toString();
	}

	/**
	 * A Color gives itself; a number or a color text ("#rrggbb") gives the color of that RGB value.
	 */
	public Color colorValue() {
		if (value == null) {
			return null;
		}
		if (value instanceof Color) {
			return (Color) value;
		}
		if (value instanceof Number) {
			// The number is used as a packed RGB int and gets full alpha, so 0xFF0000 gives opaque
			// red.
			return new Color(((Number) value).intValue());
		}
		return new Color(StringUtil.parseColor(value.toString()));
	}

	/**
	 * Nothing is converted on set; the typed getters convert on each read.
	 */
	public void setValue(Object newValue) {
		this.value = newValue;
	}

	public String getName() {
		return name;
	}

	public String getStringValue() {
		return stringValue();
	}

	public String getComponentName() {
		return componentName;
	}

	public void setComponentName(String componentName) {
		this.componentName = componentName;
	}

	public String getComponentType() {
		return componentType;
	}

	public int getType() {
		return type;
	}

	public boolean isDisabled() {
		return disabled;
	}

	public String checkedFlag() {
		return checkedFlag;
	}

	public String disabledFlag() {
		return disabledFlag;
	}

	public boolean canChangeByOther() {
		return canChangeByOther;
	}

	public boolean isChangedByOther() {
		return changedByOther;
	}

	public int getOtherType() {
		return otherType;
	}

	/**
	 * @return true when the property is aimed at the parent component named by getParent
	 */
	public boolean isParentProperty() {
		return parent != null;
	}

	/**
	 * @return true when the property is aimed at the child component named by getChild
	 */
	public boolean isChildProperty() {
		return child != null;
	}

	public String getParent() {
		return parent;
	}

	public String getChild() {
		return child;
	}

	public boolean isRenderProperty() {
		return render;
	}

	public boolean isOLEControlProperty() {
		return oleControl;
	}

	public Collection getEnumerationSet() {
		return enumerationSet;
	}

	/**
	 * @param enumerationSet the values a chooser offers for this property (a List)
	 */
	public void setEnumerationSet(Collection enumerationSet) {
		this.enumerationSet = enumerationSet;
	}

	/**
	 * @return a copy with the same name, value and flags; the enumeration set is shared
	 */
	public Property cloneIt() {
		// The constructor copies the name, type and value; the flags are then copied field by
		// field, so any new field must be added here too.
		PropertyImpl p = new PropertyImpl(name, type, value);
		p.componentName = componentName;
		p.componentType = componentType;
		p.disabled = disabled;
		p.checkedFlag = checkedFlag;
		p.disabledFlag = disabledFlag;
		p.canChangeByOther = canChangeByOther;
		p.changedByOther = changedByOther;
		p.otherType = otherType;
		p.parent = parent;
		p.child = child;
		p.render = render;
		p.oleControl = oleControl;
		p.enumerationSet = enumerationSet;
		return p;
	}

	public String toString() {
		try {
			return toJSONObject().toString();
		} catch (Exception e) {
			// A JSON failure falls back to the class name and hash text that Object.toString would
			// give.
			return getClass().getName() + "@" + Integer.toHexString(hashCode());
		}
	}

	/**
	 * Unset and false values are left out; parse restores them.
	 */
	public JSONObject toJSONObject() throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("name", name);
		if (value != null) {
			// A Color is written as text by StringUtil.formatColor; other values go in as they
			// are.
			obj.put("value", value instanceof Color ? StringUtil.formatColor(((Color) value).getRGB()) : value);
		}
		// type is always written, even when it is 0, unlike the flags.
		obj.put("type", type);
		if (componentName != null) {
			obj.put("comp", componentName);
		}
		if (componentType != null) {
			obj.put("ctype", componentType);
		}
		if (disabled) {
			obj.put("disabled", true);
		}
		if (checkedFlag != null) {
			obj.put("checked", checkedFlag);
		}
		if (disabledFlag != null) {
			obj.put("disabledFlag", disabledFlag);
		}
		if (canChangeByOther) {
			obj.put("canChange", true);
		}
		if (changedByOther) {
			obj.put("changed", true);
			obj.put("other", otherType);
		}
		if (parent != null) {
			obj.put("parent", parent);
		}
		if (child != null) {
			obj.put("child", child);
		}
		if (render) {
			obj.put("render", true);
		}
		if (oleControl) {
			obj.put("ole", true);
		}
		if (enumerationSet != null) {
			obj.put("enums", JSONArray.listToJSONArray(enumerationSet));
		}
		return obj;
	}

	/**
	 * @return null for a null argument
	 */
	public static Property parse(JSONObject obj) {
		if (obj == null) {
			return null;
		}
		// Keys missing from the JSON leave each field at the default of an unset field: null,
		// false or 0.
		PropertyImpl p = new PropertyImpl(obj.optString("name", null));
		p.value = obj.opt("value");
		p.type = obj.optInt("type", 0);
		// a length other than a font size is a Double in inches, as the actions read it
		if (p.type == 4 && p.value instanceof Number && (p.name == null || p.name.indexOf("FontSize") < 0)) {
			// For example, type 4 named "Width" with the value 2 becomes 2.0, while "FontSize"
			// keeps 12 as read; the name test is case sensitive, and a null name is converted.
			p.value = Double.valueOf(((Number) p.value).doubleValue());
		}
		p.componentName = obj.optString("comp", null);
		p.componentType = obj.optString("ctype", null);
		p.disabled = obj.optBoolean("disabled", false);
		p.checkedFlag = obj.optString("checked", null);
		p.disabledFlag = obj.optString("disabledFlag", null);
		p.canChangeByOther = obj.optBoolean("canChange", false);
		p.changedByOther = obj.optBoolean("changed", false);
		p.otherType = obj.optInt("other", 0);
		p.parent = obj.optString("parent", null);
		p.child = obj.optString("child", null);
		p.render = obj.optBoolean("render", false);
		p.oleControl = obj.optBoolean("ole", false);
		JSONArray enums = obj.optJSONArray("enums");
		if (enums != null) {
			// The enums array becomes a new mutable ArrayList, whatever list it was written from.
			p.enumerationSet = new ArrayList();
			for (int i = 0; i < enums.length(); i++) {
				p.enumerationSet.add(enums.opt(i));
			}
		}
		return p;
	}

	private static final long serialVersionUID = -2748153716240853301L;
}
