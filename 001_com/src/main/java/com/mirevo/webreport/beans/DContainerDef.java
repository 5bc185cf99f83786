/*
 * Names a data container and carries its data scope; the JSON starts from the DCScope keys and
 * adds the instance, display and component names.
 */
package com.mirevo.webreport.beans;

import com.mirevo.webreport.Name;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;

/**
 * A data container of a report (table, chart, crosstab...) by instance name, with the class name
 * of its component and the scope of its data.
 */
public class DContainerDef extends DCScope implements Name {

	private String instName;
	private String dispName;
	/** The component class name, returned by getComponentType. */
	protected String compName;

	private static final long serialVersionUID = 4587329618530417066L;

	/**
	 * @param name the instance name
	 */
	public DContainerDef(String name) {
		this.instName = name;
	}

	public String getInstName() {
		return instName;
	}

	public void setInstName(String name) {
		this.instName = name;
	}

	public String getDispName() {
		return dispName;
	}

	public void setDispName(String name) {
		this.dispName = name;
	}

	/**
	 * Nothing in this class assigns compName, so a plain instance returns null unless a subclass
	 * or the package sets it.
	 */
	public String getComponentType() {
		return compName;
	}

	public JSONObject toJSONObject() throws JSONException {
		JSONObject obj = super.toJSONObject();
		// The instance name is written without a null check, unlike the display and component
		// names.
		obj.put("iname", instName);
		if (dispName != null) {
			obj.put("dname", dispName);
		}
		if (compName != null) {
			obj.put("comp", compName);
		}
		return obj;
	}
}
