/*
 * Tracks, for one owner, which engine serves which channel and which engine was opened from which.
 * It ends engines and itself as channels go: unbinding a channel closes its engine once no other
 * channel uses it, and removes the coordinator once no channel is bound.
 */
package com.mirevo.webreport.service;

import com.mirevo.webreport.UserInfo;
import com.mirevo.webreport.util.ID;
import com.mirevo.webreport.util.RelationTable;
import com.mirevo.webreport.util.Tools;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * Groups the engines and channels that one open of a report by a user leads to: the main report
 * and the link, detail and wizard reports opened from it. It closes an engine with its last
 * channel, and goes away with its last engine.
 */
public final class Coordinator {

	private final ID id;
	private final UserInfo owner;
	/** engine-engine relations: which engine was opened from which */
	private final RelationTable eert = new RelationTable();
	/** channel ID to the engine serving it */
	private final Map bindings = new HashMap();

	Coordinator(UserInfo owner) {
		this.owner = owner;
		this.id = Tools.getUniqueID();
	}

	public ID getID() {
		return id;
	}

	public UserInfo getOwner() {
		return owner;
	}

	/**
	 * @param parent the engine the child was opened from, null for a main report
	 * @param child the new engine
	 * @param props the kind of relation ("relation": main, link, detail...) and the report names
	 */
	public void addEERelation(ID parent, ID child, Properties props) {
		eert.addRelation(parent, child, props);
	}

	public void bindChannelWithEngine(StructuredEngine engine, ReportChannelImpl channel) {
		synchronized (bindings) {
			// A later bind of the same channel ID replaces the earlier engine.
			bindings.put(channel.getID(), engine);
		}
	}

	/**
	 * @return the engine bound to the channel, or null
	 */
	public StructuredEngine getEngine(ID channelID) {
		synchronized (bindings) {
			return (StructuredEngine) bindings.get(channelID);
		}
	}

	/**
	 * Unbinds the channel. The engine is closed when no other channel is bound to it, and the
	 * coordinator is dropped when no channel is left.
	 */
	void unbindChannel(ReportChannelImpl channel) {
		StructuredEngine engine;
		boolean engineUsed = false;
		boolean empty;
		// The map is read and changed under its lock, but the engine is closed and the coordinator
		// removed afterwards, outside the lock.
		synchronized (bindings) {
			engine = (StructuredEngine) bindings.remove(channel.getID());
			for (Iterator it = bindings.values().iterator(); it.hasNext();) {
				if (it.next() == engine) {
					engineUsed = true;
					break;
				}
			}
			empty = bindings.isEmpty();
		}
		// A channel that was never bound here falls back to its own engine.
		if (engine == null)
			engine = channel.getEngine();
		// Example: channels A and B share engine E. Unbinding A leaves E open because B still
		// holds it; unbinding B closes E and, with the map now empty, removes the coordinator.
		if (engine != null && !engineUsed)
			EngineManager.getInstance().closeEngine(engine);
		if (empty)
			CoordinatorManager.getInstance().removeCoordinator(this);
	}
}
