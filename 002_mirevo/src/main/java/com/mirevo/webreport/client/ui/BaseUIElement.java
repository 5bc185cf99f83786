/*
 * Base for the UI elements. It holds an id and a name and resolves the display text and the
 * description through an NLSProvider, using the keys id + "_value" and id + "_descs". When the
 * provider returns null, the name is used instead. It also carries a string property bag that is
 * created on the first put and cleared by destroy.
 */
package com.mirevo.webreport.client.ui;

import com.mirevo.webreport.client.ClientContext;
import com.mirevo.webreport.client.NLSProvider;

import java.util.Locale;
import java.util.Properties;

public class BaseUIElement implements UIElement {

	private NLSProvider	nlsProvider;

	/**
	 * The two keys are fixed at construction from the id; a later change of provider does not
	 * change them.
	 */
	private String		id, name, valueKey, descsKey;

	private Properties	properties;

	public BaseUIElement(String id, String name) {

		this.id = id;
		this.name = name;
		this.valueKey = id + "_value";
		this.descsKey = id + "_descs";
		// The default provider echoes the key, so for id "a" getValue returns "a_value" and never
		// falls back to the name.
		this.nlsProvider = new DumbNLSProvider();
	}

	public BaseUIElement(String id, String name, Locale locale) {

		this(id, name);
		// Replaces the default provider with the one ClientContext gives for the locale; the id
		// stays as given.
		this.nlsProvider = ClientContext.getNLSProvider(locale);
	}

	public BaseUIElement(String id, String name, NLSProvider nlsProvider) {

		// Unlike the other constructors, this one joins id and name: ("dlg", "ok", p) gives the id
		// "dlgok" and the value key "dlgok_value".
		this(id + name, name);
		this.nlsProvider = nlsProvider;
	}

	@Override
	public final String getId() {

		return this.id;
	}

	@Override
	public final String getName() {

		return this.name;
	}

	@Override
	public String getValue() {

		String value = this.nlsProvider.getNLSValue(this.valueKey);

		return value != null ? value : this.name;
	}

	@Override
	public String getDescs() {

		String value = this.nlsProvider.getNLSValue(this.descsKey);

		return value != null ? value : this.name;
	}

	@Override
	public String get(String key) {

		// Returns null before any put, and after destroy.
		return this.properties != null ? this.properties.getProperty(key) : null;
	}

	@Override
	public final void put(String key, String value) {

		if (this.properties == null) {
			this.properties = new Properties();
		}
		this.properties.setProperty(key, value);
	}

	@Override
	public final NLSProvider getNLSProvider() {

		return this.nlsProvider;
	}

	@Override
	public final void setNLSProvider(NLSProvider nlsProvider) {

		this.nlsProvider = nlsProvider;
	}

	@Override
	public void destroy() {

		if (this.properties != null) {
			this.properties.clear();
			this.properties = null;
		}
	}

	private static class DumbNLSProvider implements NLSProvider {

		@Override
		public Locale getLocale() {

			return Locale.getDefault();
		}

		@Override
		public String getNLSValue(String key, String... repStr) {

			return key;
		}
	};

}
