/*
 * Carries a data adapter's type, a set of string properties and an opaque data container object.
 * getProperties hands out the live Properties, so entries added through it are seen by
 * getProperty, which returns null for an absent key. finalize empties and drops the properties.
 */
package com.mirevo.webreport;

import java.util.Properties;

import jet.dataservice.api.adapter.AdapterInfo;

public final class AdapterInfoImpl implements AdapterInfo {

	public AdapterInfoImpl(String adapterType) {
		this.adapterType = adapterType;
		properties = new Properties();
	}
	
	public String getAdapterType() {
		return adapterType;
	}
	
	public Properties getProperties() {
		return properties;
	}
	
	public String getProperty(String key) {
		return properties.getProperty(key);
	}

	public void setProperty(String key, String value) {
		properties.setProperty(key, value);
	}

	public Object getDataContainerInfo() {
		return dataContainerInfo;
	}

	public void setDataContainerInfo(Object containerInfo) {
		this.dataContainerInfo = containerInfo;
	}
	
	protected void finalize() throws Throwable {
		properties.clear();
		properties = null;
		dataContainerInfo = null;
		super.finalize();
	}

	private String adapterType;
	private Properties properties;
	private Object dataContainerInfo;
	
	private static final long serialVersionUID = -3987720810489276367L;
}
