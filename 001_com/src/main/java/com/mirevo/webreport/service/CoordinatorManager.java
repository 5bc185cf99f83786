/*
 * Process-wide registry of coordinators by ID. createCoordinator registers each one, and
 * Coordinator.unbindChannel removes it when its last channel goes.
 */
package com.mirevo.webreport.service;

import com.mirevo.webreport.UserInfo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Makes the coordinators and keeps them until their last channel is closed.
 */
public final class CoordinatorManager {

	private static final CoordinatorManager instance = new CoordinatorManager();

	private final Map coordinators = new LinkedHashMap();

	private CoordinatorManager() {
	}

	public static CoordinatorManager getInstance() {
		return instance;
	}

	public Coordinator createCoordinator(UserInfo owner) {
		Coordinator c = new Coordinator(owner);
		synchronized (coordinators) {
			coordinators.put(c.getID(), c);
		}
		return c;
	}

	void removeCoordinator(Coordinator c) {
		synchronized (coordinators) {
			// Removing a coordinator that is not in the map changes nothing.
			coordinators.remove(c.getID());
		}
	}
}
