/*
 * Adds no state or behaviour to Label. Because BaseUIModel.buildUIElements matches field types
 * exactly, a field declared as Button is built as a Button.
 */
package com.mirevo.webreport.client.ui;

import com.mirevo.webreport.client.NLSProvider;

import java.util.Locale;

public class Button extends Label {

	public Button(String actionType, String id, Locale locale) {

		super(actionType, id, locale);
	}

	public Button(String actionType, String id, NLSProvider nlsProvider) {

		super(actionType, id, nlsProvider);
	}

}
