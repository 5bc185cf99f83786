/*
 * Resolves message text by key and parameters for one locale.
 */
package com.mirevo.webreport.client;

import java.util.Locale;

public interface NLSProvider {

	public String getNLSValue(String key, String... params);
	
	
	public Locale getLocale();
}
