/*
 * Process-wide registry of report channels by channel ID. Channels enter when created and leave
 * only through removeChannel, and every access to the map holds its lock.
 */
package com.mirevo.webreport.service;

import com.mirevo.webreport.UserInfo;
import com.mirevo.webreport.util.ID;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the open report channels by ID.
 */
public final class ChannelManager {

	private static final ChannelManager instance = new ChannelManager();

	/**
	 * Insertion order is kept so getAllChannels lists the oldest channels first.
	 */
	private final Map channels = new LinkedHashMap();

	private ChannelManager() {
	}

	public static ChannelManager getInstance() {
		return instance;
	}

	/**
	 * Makes a channel of the terminal for the engine. The channel is bound to the engine by the
	 * coordinator's bindChannelWithEngine.
	 */
	public ReportChannelImpl createChannel(Coordinator coordinator, StructuredEngine engine, UserInfo user,
			ID channelID, ID terminalID) {
		ReportChannelImpl channel = new ReportChannelImpl(coordinator, engine, user, channelID, terminalID);
		synchronized (channels) {
			channels.put(channelID, channel);
		}
		return channel;
	}

	/**
	 * @return the channel, or null when it is unknown or closed; its last access time is updated
	 */
	public ReportChannelImpl getChannel(ID channelID) {
		ReportChannelImpl channel;
		synchronized (channels) {
			channel = (ReportChannelImpl) channels.get(channelID);
		}
		// The access time is updated after the lock is let go, so the update does not block other
		// lookups.
		if (channel != null)
			channel.getChannelInfo().update();
		return channel;
	}

	/**
	 * @return the open channels, in the order they were made
	 */
	public Collection getAllChannels() {
		synchronized (channels) {
			// Returns a copy, so callers can walk it while channels are added or removed.
			return new ArrayList(channels.values());
		}
	}

	void removeChannel(ReportChannelImpl channel) {
		synchronized (channels) {
			// Removes the entry only if the ID still maps to this very channel, so an older
			// channel cannot drop a newer one made under the same ID.
			if (channels.get(channel.getID()) == channel)
				channels.remove(channel.getID());
		}
	}
}
