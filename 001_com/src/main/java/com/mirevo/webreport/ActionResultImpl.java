/*
 * Holds an action's result: channel and terminal IDs and a memory version, all set after
 * construction, plus a map of named side objects that is created on the first setObject. The
 * constructors hand an exception or a result object on to ResultImpl.
 */
package com.mirevo.webreport;

import com.mirevo.webreport.util.ID;

import java.util.HashMap;

public final class ActionResultImpl extends ResultImpl implements ActionResult {

	public ActionResultImpl() { }

	public ActionResultImpl(WRException ex) {
		super(ex);
	}
	
	public ActionResultImpl(ResultObject robj) {
		super(robj);
	}

	public ID getChannelID() {
		return channelID;
	}

	public void setChannelID(ID channelID) {
		this.channelID = channelID;
	}

	public ID getTerminalID() {
		return terminalID;
	}

	public void setTerminalID(ID terminalID) {
		this.terminalID = terminalID;
	}

	public int getMemoryVersion() {
		return memoryVersion;
	}

	public void setMemoryVersion(int memoryVersion) {
		this.memoryVersion = memoryVersion;
	}

	public Object getObject(String key) {
		return objects != null ? objects.get(key) : null;
	}

	public void setObject(String key, Object obj) {
		if (objects == null) objects = new HashMap();
		objects.put(key, obj);
	}

	public Object rmvObject(String key) {
		return objects != null ? objects.remove(key) : null;
	}
	
	protected void finalize() throws Throwable {
		if (objects != null) {
			objects.clear();
			objects = null;
		}
		channelID = null;
		terminalID = null;
		super.finalize();
	}

	private ID channelID;
	private ID terminalID;
	private int memoryVersion;
	
	/**
	 * Transient, so it is not serialized; after deserialization it is null, and getObject and
	 * rmvObject return null until setObject recreates it.
	 */
	private transient HashMap objects;
	
	private static final long serialVersionUID = -6099536813126587553L;
}
