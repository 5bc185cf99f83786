/*
 * Process-wide registry of engines by ID. The create methods build a StudioEngine or a
 * WizardEngine and register it, and closeEngine both unregisters and closes it.
 */
package com.mirevo.webreport.service;

import com.mirevo.webreport.util.ID;

import java.util.HashMap;
import java.util.Map;

/**
 * Makes the engines and keeps them by ID until they are closed.
 */
public final class EngineManager {

	private static final EngineManager instance = new EngineManager();

	private final Map engines = new HashMap();

	private EngineManager() {
	}

	public static EngineManager getInstance() {
		return instance;
	}

	/**
	 * @return a StudioEngine on the report
	 */
	public StructuredEngine createStudioEngine(Coordinator coordinator, WebReport webReport) {
		return add(new StudioEngine(coordinator, webReport));
	}

	/**
	 * @return a WizardEngine on the report
	 */
	public StructuredEngine createWizardEngine(Coordinator coordinator, WebReport webReport) {
		return add(new WizardEngine(coordinator, webReport));
	}

	private StructuredEngine add(AbstractEngine engine) {
		synchronized (engines) {
			engines.put(engine.getID(), engine);
		}
		return engine;
	}

	/**
	 * @return the engine, or null when it is unknown or closed
	 */
	public StructuredEngine getEngine(ID id) {
		synchronized (engines) {
			return (StructuredEngine) engines.get(id);
		}
	}

	/**
	 * Forgets the engine and closes it.
	 */
	public void closeEngine(StructuredEngine engine) {
		synchronized (engines) {
			// Removal decides who closes: only the call that finds the engine in the map goes on.
			// Two calls for the same engine therefore close it once, and an engine unknown here is
			// not closed.
			if (engines.remove(engine.getID()) == null)
				return;
		}
		// The close runs outside the lock, so a slow close does not hold up other lookups.
		engine.closeEngine();
	}
}
