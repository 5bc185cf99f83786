/*
 * Holds a window's state in memory: a concurrent map of kept objects in which reports are found by
 * their type, and the channel id of the current report. It also keeps the heartbeat time that
 * WindowManager's daemon reads and the saved status written out as JSON. The current report is
 * looked up in the map on every read, so a report removed from the map stops being current even
 * though currentReport is unchanged. refresh and close both build their report list by scanning
 * the map. close empties the map, clears the current report and drops the binary data, and keeps
 * the session and status unless cleanSession is set.
 */
package com.mirevo.webreport.client;

import com.mirevo.webreport.UserInfo;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.KVMapDef;
import com.mirevo.webreport.client.util.Logger;
import com.mirevo.webreport.util.BinaryDataMap;
import com.mirevo.webreport.util.ID;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import jet.server.api.UserSession;

/**
 * The report window WindowManager makes. It also keeps the binary data (images of table cells)
 * of the last table data sent, until the page fetches them.
 */
public final class ReportWindowImpl implements ReportWindow {

	private static final long serialVersionUID = 5176262281916317410L;

	private final ID id;

	/**
	 * Used only to name the window's temporary folder.
	 */
	private final String httpSessionId;

	private final UserInfo user;

	/**
	 * Concurrent because request threads and the WindowManager daemon's close can use it at the
	 * same time; it holds values of any type, and only Report values count as reports.
	 */
	private final Map objects = new ConcurrentHashMap();

	/**
	 * Volatile so that a request thread sees an id set on another thread; it may name an id that
	 * holds no report, and getReport then gives null.
	 */
	private volatile ID currentReport;

	private UserSession userSession;

	/**
	 * Not final, because setWindowStatus and close with cleanSession replace the whole map.
	 */
	private KVMapDef status = new KVMapDef();

	private BinaryDataMap binaryDataMap;

	/**
	 * When the window was made or last had a heartbeat.
	 */
	private volatile long lastAccess = System.currentTimeMillis();

	ReportWindowImpl(String httpSessionId, ID id, UserInfo user) {
		this.httpSessionId = httpSessionId;
		this.id = id;
		this.user = user;
	}

	public ID getID() {
		return id;
	}

	public UserInfo getUserInfo() {
		return user;
	}

	public NLSProvider getNLSProvider() {
		return ClientContext.getNLSProvider(user.getLocale());
	}

	public String getDictionary() {
		NLSProvider nls = getNLSProvider();
		KVMapDef dict = new KVMapDef();
		for (Iterator it = ClientContext.getDictKeys().iterator(); it.hasNext();) {
			String key = (String) it.next();
			// Each dictionary key maps to its text in the user's locale, and the map's toString is
			// returned as the dictionary text.
			dict.put(key, nls.getNLSValue(key));
		}
		return dict.toString();
	}

	public void putObject(ID id, Object obj) {
		objects.put(id, obj);
	}

	public Object getObject(ID id) {
		return objects.get(id);
	}

	public void rmvObject(ID id) {
		objects.remove(id);
	}

	public Report getReport() {
		// Read once into a local, because a ConcurrentHashMap lookup rejects a null key and
		// another thread may clear the field between the test and the lookup.
		ID cur = currentReport;
		return cur != null ? getReport(cur) : null;
	}

	public Report getReport(ID channelId) {
		Object obj = objects.get(channelId);
		// An absent id, or an object of another type under the id, gives null.
		return obj instanceof Report ? (Report) obj : null;
	}

	public void setCurrentReportAs(ID channelId) {
		currentReport = channelId;
	}

	public void bindUserSession(UserSession session) {
		userSession = session;
	}

	/**
	 * Marks the window alive, then refreshes each report it holds in the service.
	 */
	public void refresh() {
		lastAccess = System.currentTimeMillis();
		// The list is a snapshot, so reports added while the loop runs are not refreshed.
		List reports = getReports();
		for (int i = 0; i < reports.size(); i++) {
			ClientContext.getWebReportService().refresh(id, ((Report) reports.get(i)).getID());
		}
	}

	long getLastAccess() {
		return lastAccess;
	}

	/**
	 * Closes every report of the window; a report that fails to close is logged and the others
	 * are still closed.
	 */
	public void close(boolean cleanSession) {
		List reports = getReports();
		for (int i = 0; i < reports.size(); i++) {
			try {
				((Report) reports.get(i)).close();
			} catch (WRException e) {
				Logger.logE(e);
			}
		}
		// Clearing after the closes drops every kept object, reports and others alike, so later
		// getReport calls give null.
		objects.clear();
		currentReport = null;
		binaryDataMap = null;
		if (cleanSession) {
			userSession = null;
			status = new KVMapDef();
		}
	}

	/**
	 * Copies the Report values into a new list; iteration over a ConcurrentHashMap is weakly
	 * consistent, so a change made during the scan may or may not be seen.
	 */
	private List getReports() {
		List reports = new ArrayList();
		for (Iterator it = objects.values().iterator(); it.hasNext();) {
			Object obj = it.next();
			if (obj instanceof Report) reports.add(obj);
		}
		return reports;
	}

	/**
	 * The folder of the window's HTTP session under java.io.tmpdir, as AbstractAction computes it.
	 */
	public String getTemporaryPath() {
		String tempPath = System.getProperty("java.io.tmpdir");
		// A separator is added only when tmpdir lacks one, so both /tmp and /tmp/ give
		// /tmp/<session>/.
		if (!tempPath.endsWith(File.separator)) {
			tempPath = tempPath + File.separator;
		}
		return tempPath + httpSessionId + File.separator;
	}

	/**
	 * Replaces the saved status with the one the page sent.
	 */
	public void setWindowStatus(KVMapDef status) {
		this.status = status;
	}

	public BinaryDataMap getBinaryDataMap() {
		return binaryDataMap;
	}

	/**
	 * Replaced for each table data sent; close drops it.
	 */
	public void setBinaryDataMap(BinaryDataMap binaryDataMap) {
		this.binaryDataMap = binaryDataMap;
	}

	public String getObjectClass() {
		return getClass().getName();
	}

	/**
	 * The saved status.
	 */
	public JSONObject toJSONObject() throws JSONException {
		return status.toJSONObject();
	}
}
