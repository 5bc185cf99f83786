/*
 * A selectable option: a Label with a position index, the selected state as HTML attribute text
 * and an underlying real value. Each makeOptions variant builds one Option for each element of the
 * collection, with indices from 0 in iteration order; the variants differ in how the id is formed.
 * getValue shows the real value when the resolved text starts with "?".
 */
package com.mirevo.webreport.client.ui;

import com.mirevo.webreport.client.NLSProvider;
import com.mirevo.webreport.util.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

public class Option extends Label {

	public int		index;

	public String	selected		= "";

	/**
	 * Kept apart from the displayed text; it is set by the makeOptions methods or by the caller.
	 */
	private Object	realValue;

	public Option(String actionType, String id, Locale locale) {

		super(actionType, id, locale);
	}

	public Option(String actionType, String id, NLSProvider nlsProvider) {

		super(actionType, id, nlsProvider);
	}

	public int getIndex() {

		return this.index;
	}

	public void setIndex(int i) {

		this.index = i;
	}

	public Object getRealValue() {

		return this.realValue;
	}

	public String getStringRealValue() {

		String v = null;
		// A Double is formatted through StringUtil.doubleToString, any other value through
		// toString, and null gives "".
		if (this.realValue instanceof Double) {
			v = StringUtil.doubleToString(((Double) this.realValue).doubleValue());
		} else {
			v = this.realValue != null ? this.realValue.toString() : "";
		}

		return v;
	}

	public void setRealValue(Object rv) {

		this.realValue = rv;
	}

	public String isSelected() {

		return this.selected;
	}

	public void setSelected(boolean selected) {

		this.selected = selected ? "selected=\"selected\"" : "";
	}

	public static List makeOptions(Collection values, NLSProvider nlsProvider) {

		List options = new ArrayList();
		Option option = null;

		int index = 0;
		// The cast is unchecked, so an element that is not a String throws ClassCastException
		// inside the loop.
		for (String value : (Collection<String>) values) {
			// The NLSProvider constructor joins "" and the value, so the id is just the value.
			option = new Option("", value, nlsProvider);
			option.setRealValue(value);
			option.setIndex(index++);
			options.add(option);
		}

		return options;
	}

	public static List makeOptions(Collection values, Locale locale) {

		List options = new ArrayList();
		Option option = null;

		int index = 0;
		for (String value : (Collection<String>) values) {
			// Both the id and the name are the value, and the provider comes from the locale.
			option = new Option(value, value, locale);
			option.setRealValue(value);
			option.setIndex(index++);
			options.add(option);
		}

		return options;
	}

	public static List makeOptions(Collection values, String actionType, String groupName, Locale locale) {

		List options = new ArrayList();
		Option option = null;

		int index = 0;
		for (Object value : values) {
			String sv = value.toString();
			// The spaces and colons are removed from the value: "fmt", "size" and "10 pt:" give
			// the id "fmt_size_10pt", while the name keeps "10 pt:".
			String id = actionType + '_' + groupName + "_" + sv.replaceAll(" ", "").replaceAll(":", "");
			option = new Option(id, sv, locale);
			option.setRealValue(sv);
			option.setIndex(index++);
			options.add(option);
		}

		return options;
	}

	public static List makeOptions(Collection values, String actionType, Locale locale) {

		List options = new ArrayList();
		Option option = null;

		int index = 0;
		for (Object value : values) {
			String sv = value.toString();
			// The same id scheme without the group: "fmt" and "10 pt:" give "fmt_10pt".
			String id = actionType + '_' + sv.replaceAll(" ", "").replaceAll(":", "");
			option = new Option(id, sv, locale);
			option.setRealValue(sv);
			option.setIndex(index++);
			options.add(option);
		}

		return options;
	}

	@Override
	public String getValue() {

		String value = super.getValue();
		// While Label's constructor runs, realValue is still null, so the value field keeps the
		// provider's text; only later calls show the real value.
		if (value != null && value.startsWith("?")) {
			if (this.realValue != null) {
				value = this.realValue.toString();
			}
		}
		return value;
	}

}
