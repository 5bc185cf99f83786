/*
 * A Check subtype that adds nothing. Because BaseUIModel matches field types exactly, a Radio
 * field gets a Radio and uses Check's handling of the checked attribute.
 */
package com.mirevo.webreport.client.ui;

import com.mirevo.webreport.client.NLSProvider;

import java.util.Locale;

public class Radio extends Check {

	public Radio(String actionType, String id, Locale locale) {

		super(actionType, id, locale);
	}

	public Radio(String actionType, String id, NLSProvider nlsProvider) {

		super(actionType, id, nlsProvider);
	}

}
