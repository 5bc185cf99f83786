/*
 * Read-only view of a channel: ID, owner, creation and last access times, and timeout.
 */
package com.mirevo.webreport;

import com.mirevo.webreport.util.ID;

public interface ChannelInfo extends ResultObject {

	public ID getChannelID();
	
	public String getOwner();
	
	public long getCreatedTime();
	
	public long getLastAccessTime();
	
	public long getTimeOut();
}
