/*
 * Wraps one java.util.Properties so callers can read, set and list String values without casting.
 * Every method passes straight through to that shared store.
 */
package com.mirevo.web.util;

import java.util.Set;

/**
 * String properties, such as those of a properties file. Unlike java.util.Properties its keys
 * are Strings, so {@link #keySet()} can be walked as a Set of String.
 */
public class Properties {
	private final java.util.Properties props;

	public Properties() {
		this(new java.util.Properties());
	}

	/**
	 * Package-private so Tools can wrap properties loaded from the class path; the object is
	 * stored, not copied.
	 */
	Properties(java.util.Properties props) {
		this.props = props;
	}

	public String getProperty(String key) {
		return props.getProperty(key);
	}

	public String getProperty(String key, String defaultValue) {
		return props.getProperty(key, defaultValue);
	}

	/**
	 * @return the value the key had before, or null
	 */
	public Object put(String key, String value) {
		return props.put(key, value);
	}

	public void clear() {
		props.clear();
	}

	/**
	 * Gives the keys as they are now; later changes are not seen in the set.
	 */
	public Set<String> keySet() {
		// An entry put through getJavaProperties with a non-String key or value is left out of
		// this set.
		return props.stringPropertyNames();
	}

	/**
	 * Gives the java.util.Properties that hold the values, so a change made through it shows here.
	 */
	public java.util.Properties getJavaProperties() {
		return props;
	}
}
