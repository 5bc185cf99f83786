/*
 * A standalone option with a value, a display text that starts equal to the value and can be
 * replaced, an index, and the selected state as HTML attribute text: setSelected(true) stores
 * selected="selected", false stores "".
 */
package com.mirevo.webreport.client.ui;

public final class OptionEx {

	public String	value, dispValue, selected = "";

	public int		index;

	public OptionEx(String value) {

		this.value = value;
		this.dispValue = value;
	}

	public String getValue() {

		return this.value;
	}

	public String getDispValue() {

		return this.dispValue;
	}

	public void setDispValue(String v) {

		this.dispValue = v;
	}

	public int getIndex() {

		return this.index;
	}

	public void setIndex(int i) {

		this.index = i;
	}

	public String isSelected() {

		return this.selected;
	}

	public void setSelected(boolean selected) {

		this.selected = selected ? "selected=\"selected\"" : "";
	}

}
