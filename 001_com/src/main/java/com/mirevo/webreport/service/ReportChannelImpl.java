/*
 * Holds one report channel: the IDs of the channel and its client window, its user, the
 * coordinator and engine it was made with, its channel info and its relation table. The service
 * looks channels up by ID and runs their actions on the engine; closeChannel takes the channel out
 * of the channel manager and unbinds it from the coordinator, at most once.
 */
package com.mirevo.webreport.service;

import com.mirevo.webreport.ChannelInfoImpl;
import com.mirevo.webreport.UserInfo;
import com.mirevo.webreport.util.ID;
import com.mirevo.webreport.util.RelationTable;

/**
 * A report channel: one report opened in one client window (terminal), served by one engine.
 * Its relation table (CCRT) lists the chain of channels it belongs to (a report and the link or
 * detail reports opened from it).
 */
public final class ReportChannelImpl {

	private final ID id;
	private final ID terminalID;
	private final UserInfo userInfo;
	private final Coordinator coordinator;
	private final StructuredEngine engine;
	/**
	 * Built from the channel and terminal IDs; it gets an owner only when the channel was made
	 * with user info.
	 */
	private final ChannelInfoImpl info;
	/**
	 * Null until setCCRT is called; getCCRT hands back the same table, and it is not synchronized.
	 */
	private RelationTable ccrt;
	private boolean closed;

	ReportChannelImpl(Coordinator coordinator, StructuredEngine engine, UserInfo userInfo, ID id, ID terminalID) {
		this.coordinator = coordinator;
		this.engine = engine;
		this.userInfo = userInfo;
		this.id = id;
		this.terminalID = terminalID;
		this.info = new ChannelInfoImpl(id, terminalID);
		if (userInfo != null)
			info.setOwner(userInfo.getUserID());
	}

	public ID getID() {
		return id;
	}

	public ID getTerminalID() {
		return terminalID;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public Coordinator getCoordinator() {
		return coordinator;
	}

	/**
	 * @return the engine the channel was made for
	 */
	public StructuredEngine getEngine() {
		return engine;
	}

	/**
	 * @return the owner and the created and last access times of the channel
	 */
	public ChannelInfoImpl getChannelInfo() {
		return info;
	}

	public RelationTable getCCRT() {
		return ccrt;
	}

	public void setCCRT(RelationTable ccrt) {
		this.ccrt = ccrt;
	}

	/**
	 * Removes the channel from the channel manager and unbinds it from its coordinator; the
	 * engine is closed with its last channel. A second call does nothing.
	 */
	public void closeChannel() {
		// The flag is tested and set under the lock, so of two concurrent callers only the first
		// goes on to the removal and unbinding, which then run outside the lock.
		synchronized (this) {
			if (closed)
				return;
			closed = true;
		}
		ChannelManager.getInstance().removeChannel(this);
		coordinator.unbindChannel(this);
	}
}
