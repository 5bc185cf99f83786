/*
 * A node in a menu tree. A named menu keeps its sub-menus in insertion order, and the no-argument
 * constructor makes a separator instead. toJSONObject gives the id from the name, and for a
 * non-separator also the localised text and the tip; toString returns that JSON.
 */
package com.mirevo.webreport.client.ui;

import com.mirevo.webreport.client.NLSProvider;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;

import java.util.LinkedList;
import java.util.List;

public final class Menu extends BaseUIElement {

	private boolean	separator	= false;

	private List	subMenus;

	public Menu(String actionType, String groupName, NLSProvider nlsProvider) {

		super(actionType, groupName, nlsProvider);

		this.subMenus = new LinkedList();
	}

	public Menu() {

		// A separator uses the key-echoing default provider and leaves subMenus null, so
		// getSubMenus returns null and addSubMenu must not be called on it.
		super("", "__SEPARATOR__");

		this.separator = true;
	}

	public boolean isSeparator() {

		return this.separator;
	}

	public List getSubMenus() {

		return this.subMenus;
	}

	public void addSubMenu(Menu menu) {

		if (menu != null) {
			// Null menus are ignored silently.
			this.subMenus.add(menu);
		}
	}

	@Override
	public String toString() {

		return toJSONObject().toString();
	}

	public JSONObject toJSONObject() {

		JSONObject json = new JSONObject();

		try {
			json.put("id", getName());
			if (!this.separator) {
				json.put("text", getValue());
				json.put("tip", getDescs());
			}
		} catch (JSONException ex) {

			// A JSONException is printed, and the partly filled object is still returned.
			ex.printStackTrace();
		}

		return json;
	}

}
