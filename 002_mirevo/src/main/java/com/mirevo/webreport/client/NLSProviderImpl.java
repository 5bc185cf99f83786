package com.mirevo.webreport.client;

import java.io.File;
import java.util.Locale;

import jet.server.api.http.HttpUtil;
import jet.server.util.nls.PropertyMessageResourcesFactory;
import jet.server.util.nls.PropertyMessageResourcesFactoryUtils;

public final class NLSProviderImpl implements NLSProvider {
	
	/**
	 * Relative path ending in a separator; it is appended to the report home as is, so that home
	 * must end with a separator too.
	 */
	private static String languagePath;
	
	private static PropertyMessageResourcesFactory defaultFactory;
	
	/**
	 * Guarded by the class lock; the shared English factory gets its language path only from the
	 * first standalone construction.
	 */
	private static boolean isInitialized = false;
	
	static {
		StringBuilder path = new StringBuilder();
		
		path.append("resources").append(File.separator);
		path.append("server").append(File.separator);
		path.append("languages").append(File.separator);
		
		languagePath = path.toString();
		defaultFactory = PropertyMessageResourcesFactoryUtils.getDhtmlResourceFactory("en");
	}
	
	
	private Locale locale;
	
	
	private PropertyMessageResourcesFactory resourceFactory;
	
	
	/**
	 * Creates a provider for the given locale.
	 * @param locale 
	 */
	public NLSProviderImpl(Locale locale) {
		this.locale = locale;
		
		// A null locale falls back to "en".
		resourceFactory = PropertyMessageResourcesFactoryUtils.getDhtmlResourceFactory((locale != null) ? getUILanguage(locale): "en");		
		
		// Only on a standalone server are language paths set; otherwise the factories are left
		// untouched here.
		if (HttpUtil.isStandaloneServer()) {
			String lanPath = ClientContext.getReportHome() + languagePath;
			
			resourceFactory.setLanguagePath(lanPath);
			
			synchronized(NLSProviderImpl.class) {
				if (!isInitialized) {
					defaultFactory.setLanguagePath(lanPath);
					
					isInitialized = true;
				}
			}
		}
	}
	
	
	/**
	 * Get the NLS value of a key in the NLS resource file.
	 * @param key
	 * @return
	 */
	public String getNLSValue(String key, String... params) {
		return resourceFactory.getMessage(key, params);
	}
	
	
	/**
	 * Get the locale of the NLS provider.
	 * @return
	 */
	public Locale getLocale() {
		return locale;
	}
	
	
	/**
	 * Get the language code for User Interface from the Locale.
	 * @param locale
	 * @return language code
	 */
	public String getUILanguage(Locale locale) {
		// With a locale, e.g. Locale.US, the result is "en_US".
		String lang = "en";
		
		if (locale != null) {
			String country = locale.getCountry();
			
			StringBuffer oneLang = new StringBuffer();
			oneLang.append(locale.getLanguage());
			
			if (country != null && country.length() > 0) {
				oneLang.append("_").append(country);
			}
			
			lang = oneLang.toString();
		}
		
		return lang;
	}
}
