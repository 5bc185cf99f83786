/*
 * A Button with a checked state held as HTML attribute text: setChecked(true) stores
 * checked="checked", false stores "", and isChecked returns that text, not a boolean.
 */
package com.mirevo.webreport.client.ui;

import com.mirevo.webreport.client.NLSProvider;

import java.util.Locale;

public class Check extends Button {

	public String	checked	= "";

	public Check(String actionType, String id, Locale locale) {

		super(actionType, id, locale);
	}

	public Check(String actionType, String id, NLSProvider nlsProvider) {

		super(actionType, id, nlsProvider);
	}

	public final String isChecked() {

		return this.checked;
	}

	public final void setChecked(boolean c) {

		this.checked = c ? "checked=\"checked\"" : "";
	}

}
