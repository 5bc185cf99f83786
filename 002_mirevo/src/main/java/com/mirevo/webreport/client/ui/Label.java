/*
 * The public value field is resolved once in the constructor through getValue, so a later change
 * of provider does not update it. disabled holds HTML attribute text, and an element is enabled
 * exactly when that text is empty.
 */
package com.mirevo.webreport.client.ui;

import com.mirevo.webreport.client.NLSProvider;

import java.util.Locale;

public class Label extends BaseUIElement {

	public String	value, disabled = "";

	public Label(String actionType, String id, Locale locale) {

		super(actionType, id, locale);
		// getValue is virtual, so an override in a subclass, such as Option's, runs here before
		// that subclass's fields are set.
		this.value = getValue();
	}

	public Label(String actionType, String id, NLSProvider nlsProvider) {

		super(actionType, id, nlsProvider);
		this.value = getValue();
	}

	public final void setDisabled(boolean d) {

		this.disabled = d ? "disabled=\"disabled\"" : "";
	}

	public final String isDisabled() {

		return this.disabled;
	}

	public final boolean isEnabled() {

		return "".equals(this.disabled);
	}

	public final void setEnabled(boolean d) {

		setDisabled(!d);
	}

}
