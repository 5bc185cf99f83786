/*
 * Result of an action, adding channel and terminal IDs and a memory version.
 */
package com.mirevo.webreport;

import com.mirevo.webreport.util.ID;

public interface ActionResult extends Result {

	public ID getChannelID();

	public ID getTerminalID();

	public int getMemoryVersion();
}
