/*
 * Looks up localized message strings through a per-locale PropertyMessageResourcesFactory. The
 * static block builds the relative path "resources/server/languages/" with the platform separator
 * and creates a shared English factory. Each instance picks the factory for its locale's UI
 * language. When asked, it points that factory, and on the first such request across all instances
 * the shared one as well, at that folder under the application root.
 */
package com.mirevo.web.client;

import java.io.File;
import java.util.Locale;

import jet.server.util.nls.PropertyMessageResourcesFactory;
import jet.server.util.nls.PropertyMessageResourcesFactoryUtils;

public final class NLSProviderImpl implements NLSProvider {

	private static String LANGUAGES_PATH;
	private static PropertyMessageResourcesFactory defaultMessageFactory; 
	private static boolean languagePathSet = false;
	
	private Locale locale;
	private PropertyMessageResourcesFactory messageFactory;
	
	static {
		StringBuilder builder = new StringBuilder();
		builder.append("resources").append(File.separator);
		builder.append("server").append(File.separator);
		builder.append("languages").append(File.separator);
		LANGUAGES_PATH = builder.toString();
		// Created once per class load, so every instance shares this one English factory.
		defaultMessageFactory = PropertyMessageResourcesFactoryUtils.getDhtmlResourceFactory("en");
	}
	
	public NLSProviderImpl(Locale locale, boolean setLanguagePath, String appRoot) {
		
		this.locale = locale;
		
		messageFactory = PropertyMessageResourcesFactoryUtils.getDhtmlResourceFactory(
				(locale != null ? getUILanguage(locale) : "en"));		
		if (setLanguagePath) {
			// appRoot is joined as is, so it must end with a separator: "/app/" gives
			// "/app/resources/server/languages/".
			String languagePath = appRoot + LANGUAGES_PATH;
			messageFactory.setLanguagePath(languagePath);
			// Locking on the class makes the check and set of languagePathSet atomic, so the
			// shared factory's path is set only once, by whichever instance gets there first.
			synchronized(NLSProviderImpl.class) {
				if (!languagePathSet) {
					defaultMessageFactory.setLanguagePath(languagePath);
					languagePathSet = true;
				}
			}
		}
	}
	
	/**
	 * Delegates to the factory for this instance's locale; args fill the placeholders in the
	 * message.
	 */
	public String getNLSValue(String key, String... args) {
        return messageFactory.getMessage(key, args);
	}
	
	public Locale getLocale() {
		return this.locale;
	}

    /**
     * Builds "language_COUNTRY" or just "language": Locale("pt","BR") gives "pt_BR", Locale("fr")
     * gives "fr", and null gives "en".
     */
    public String getUILanguage(Locale locale) {
    	 String language = "en";
    	 if (locale != null) {
    		 String country = locale.getCountry();    		 
    		 StringBuffer sb = new StringBuffer();
    		 sb.append(locale.getLanguage());
    		 if (country != null && country.length() > 0) {
    			 sb.append("_").append(country);
    		 }
    		 language = sb.toString();
    	 }
         return language;
     }

}
