/*
 * A plain bean for one toolbar entry: id, name, tip and two flags. Unlike the attribute strings of
 * the ui element classes, disabled and checked are plain booleans. The no-argument constructor
 * leaves all fields null or false, and the two-argument constructor sets only the id and the name.
 */
package com.mirevo.webreport.client.ui;

public class ToolbarItem {

	private String	id;

	private String	name;

	private String	tip;

	private boolean	disabled, checked;

	public ToolbarItem() {
	}

	public ToolbarItem(String id, String name) {
		super();
		this.id = id;
		this.name = name;
	}

	public String getId() {

		return this.id;
	}

	public void setId(String id) {

		this.id = id;
	}

	public String getName() {

		return this.name;
	}

	public void setName(String name) {

		this.name = name;
	}

	public String getTip() {

		return this.tip;
	}

	public void setTip(String tip) {

		this.tip = tip;
	}

	public boolean isDisabled() {

		return this.disabled;
	}

	public void setDisabled(boolean disabled) {

		this.disabled = disabled;
	}

	public boolean isChecked() {

		return this.checked;
	}

	public void setChecked(boolean checked) {

		this.checked = checked;
	}

}
