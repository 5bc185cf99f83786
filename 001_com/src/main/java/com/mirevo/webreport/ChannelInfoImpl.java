/*
 * Records one channel's IDs, owner, timeout and timings. The constructor stamps both creation and
 * last access with the current time, and update moves only last access forward. toJSONObject
 * writes channel, terminal, the owner when set, and both times in the shared date pattern;
 * toString returns that JSON text.
 */
package com.mirevo.webreport;

import com.mirevo.webreport.util.ID;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class ChannelInfoImpl implements ChannelInfo {

	public ChannelInfoImpl(ID channelID, ID terminalID) {
		this.channelID = channelID;
		this.terminalID = terminalID;
		createdTime = System.currentTimeMillis();
		lastAccessTime = createdTime;
	}

	public ID getChannelID() {
		return channelID;
	}
	
	public String getOwner() {
		return owner;
	}
	
	public void setOwner(String owner) {
		this.owner = owner;
	}
	
	public long getCreatedTime() {
		return createdTime;
	}
	
	public long getLastAccessTime() {
		return lastAccessTime;
	}

	public long getTimeOut() {
		return timeOut;
	}

	public void setTimeOut(long timeOut) {
		this.timeOut = timeOut;
	}

	/**
	 * Writes the long field under this object's lock and returns this, so the call can be chained.
	 */
	public ChannelInfoImpl update() {
		synchronized(this) {
			lastAccessTime = System.currentTimeMillis();
		}
		return this;
	}

	public ID getTerminalID() {
		return terminalID;
	}
	
	public String getObjectClass() {
		return getClass().getName();
	}
	
	public Object toJSONObject() throws JSONException {
		JSONObject ret = new JSONObject();
		
		// channelID and terminalID must be set before this runs; only owner is optional.
		ret.put("channel", channelID.toString());
		ret.put("terminal", terminalID.toString());
		if(owner != null)
			ret.put("owner", owner);
		// SimpleDateFormat holds mutable state, and df is a single static instance shared by every
		// channel, so each use locks it.
		synchronized(df) {
			ret.put("access", df.format(new Date(lastAccessTime)));
			ret.put("create", df.format(new Date(createdTime)));
		}

		return ret;
	}

	public String toString() {
		try {
			return toJSONObject().toString();
		}catch (JSONException e) {
			// If building the JSON fails, the text falls back to the class@hex-hash form that
			// Object.toString gives.
			return getClass().getName() + "@" + Integer.toHexString(hashCode());
		}
	}

	private ID channelID;
	private String owner;
	private long createdTime;
	private long lastAccessTime;
	private long timeOut;
	private ID terminalID;

	/**
	 * Public and shared, so any outside use must also synchronize on df.
	 */
	public static final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
	
	private static final long serialVersionUID = 8273793741936410461L;
}
