/*
 * Keeps one manager per process in a static field, which newInstance replaces whole. It holds a
 * concurrent map of open windows and a bounded, insertion-ordered map of expired ids. Request
 * threads change the open map through createWindow, remove and closeWindow while the scheduled
 * daemon scans it. The daemon moves windows whose last heartbeat is older than four heartbeat
 * periods into the expired map and then closes them. An id leaves the expired map when a window is
 * created under it again, when the cache overflows, or when the manager is destroyed.
 */
package com.mirevo.webreport.client;

import com.mirevo.webreport.Result;
import com.mirevo.webreport.ResultImpl;
import com.mirevo.webreport.UserInfo;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.util.Logger;
import com.mirevo.webreport.util.ID;
import com.mirevo.webreport.util.Tools;
import com.mirevo.webreport.util.concurrent.GeneralTask;
import com.mirevo.webreport.util.concurrent.TaskManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the report windows of the process by id. A daemon run every daemon period closes the
 * windows whose heartbeat has stopped and records their ids as expired; the ids of expired
 * windows are kept, with the result telling why, up to the size of the expired cache (the oldest
 * are dropped first).
 */
public final class WindowManager {

	/**
	 * Guarded by the class lock: newInstance, getInstance and the reset in destroy all synchronize
	 * on WindowManager.class.
	 */
	private static WindowManager instance;

	private final Map windows = new ConcurrentHashMap();

	/**
	 * Synchronized because the daemon thread and request threads both write it; LinkedHashMap
	 * keeps insertion order, so the eldest entry is the one put first.
	 */
	private final Map expired;

	private final WindowDaemon daemon = new WindowDaemon();

	private WindowManager(final long expiredCacheSize) {
		expired = Collections.synchronizedMap(new LinkedHashMap() {
			private static final long serialVersionUID = 1L;

			protected boolean removeEldestEntry(Map.Entry eldest) {
				// Checked after each put: with a cache size of 2, a third put drops the first id,
				// and a size of 0 or less keeps nothing.
				return size() > expiredCacheSize;
			}
		});
	}

	/**
	 * Makes the manager of the process, destroying the one before, and starts its daemon.
	 */
	public static synchronized WindowManager newInstance(long daemonPeriod, long expiredCacheSize) {
		// The old manager's daemon is cancelled and its windows are closed before the new manager
		// exists, so this method never leaves two daemons running.
		if (instance != null) instance.destroy();
		instance = new WindowManager(expiredCacheSize);
		TaskManager.getInstance().scheduleTask(instance.daemon, daemonPeriod, daemonPeriod);
		return instance;
	}

	public static synchronized WindowManager getInstance() {
		return instance;
	}

	/**
	 * Makes a window for the user in the HTTP session; a window open under the same id is closed
	 * and replaced.
	 */
	public ReportWindow createWindow(String httpSessionId, ID windowId, UserInfo user) {
		ReportWindowImpl win = new ReportWindowImpl(httpSessionId, windowId, user);
		ReportWindow old = (ReportWindow) windows.put(windowId, win);
		// A reused id is no longer expired, so isExpiredId gives null for it again.
		expired.remove(windowId);
		// The old window is closed only after the new one is mapped, so a lookup in between still
		// finds a window.
		if (old != null) old.close(false);
		return win;
	}

	/**
	 * The open window of the id, or null.
	 */
	public ReportWindow getWindow(ID windowId) {
		return windowId != null ? (ReportWindow) windows.get(windowId) : null;
	}

	/**
	 * Why the window of the id is gone, or null when it was not recorded as expired.
	 */
	public Result isExpiredId(ID windowId) {
		return windowId != null ? (Result) expired.get(windowId) : null;
	}

	public void putExpiredWindow(ID windowId, ResultImpl why) {
		expired.put(windowId, why);
	}

	/**
	 * Drops the window of the id from the manager and gives it, or null.
	 */
	public ReportWindow remove(ID windowId) {
		return (ReportWindow) windows.remove(windowId);
	}

	/**
	 * Drops a window that was closed.
	 */
	public void closeWindow(ID windowId) {
		windows.remove(windowId);
	}

	/**
	 * Stops the daemon and closes every window.
	 */
	public void destroy() {
		TaskManager.getInstance().cancelTask(daemon.getID());
		// The windows are copied and the maps cleared before any close runs, so lookups made
		// during the closes find nothing.
		List wins = new ArrayList(windows.values());
		windows.clear();
		expired.clear();
		for (int i = 0; i < wins.size(); i++) {
			((ReportWindow) wins.get(i)).close(true);
		}
		synchronized (WindowManager.class) {
			// Only the current instance is cleared, so destroying an older manager leaves a newer
			// one registered.
			if (instance == this) instance = null;
		}
	}

	/**
	 * Expires the windows that had no heartbeat for four heartbeat periods, as the WebOS session
	 * daemon does with its processes.
	 */
	private class WindowDaemon extends GeneralTask {

		WindowDaemon() {
			super(Tools.parseID("WindowDaemon@Client"));
		}

		public void execute() {
			// With a heartbeat period of 30000 ms the limit is 120000 ms ago, so a window last
			// accessed more than two minutes earlier is expired.
			long limit = System.currentTimeMillis() - ClientContext.getHeartbeatPeriod() * 4;
			for (Iterator it = windows.values().iterator(); it.hasNext();) {
				ReportWindowImpl win = (ReportWindowImpl) it.next();
				if (win.getLastAccess() >= limit) continue;
				ID id = win.getID();
				// The two-argument remove succeeds only if this same window is still mapped, so a
				// window that createWindow replaced in the meantime is neither expired nor closed
				// here.
				if (!windows.remove(id, win)) continue;
				// Recorded before the close, so isExpiredId already gives the reason while the
				// window is closing.
				putExpiredWindow(id, new ResultImpl(new WRException(524305)));
				Logger.logI("The window " + id + " is expired.");
				try {
					// A runtime failure while closing one window is logged, and the scan goes on
					// with the rest.
					win.close(true);
				} catch (RuntimeException e) {
					Logger.logE(new WRException(16711681, e));
				}
			}
		}
	}
}
