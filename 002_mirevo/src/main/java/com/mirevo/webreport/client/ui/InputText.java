/*
 * A BaseUIElement holding a free string value that callers set and read. With the locale
 * constructor, actionType becomes the id and the second argument becomes the name.
 */
package com.mirevo.webreport.client.ui;

import java.util.Locale;

public class InputText extends BaseUIElement {

	private String	stringValue;

	public InputText(String actionType, String id, Locale locale) {

		super(actionType, id, locale);
	}

	public String getStringValue() {

		return this.stringValue;
	}

	public void setStringValue(String value) {

		this.stringValue = value;
	}

}
