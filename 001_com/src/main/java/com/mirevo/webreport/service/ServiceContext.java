/*
 * Keeps the state of the report service for the whole process: the service environment, and
 * through it the report home, the report server and its default data service, plus a synchronized
 * counter of open report sheets. The constructor registers the new object as the instance
 * getInstance returns, so getInstance gives null until the service's init has run. Paths it
 * returns always end with a file separator, so callers append names straight to them.
 */
package com.mirevo.webreport.service;

import java.io.File;
import java.util.List;

import jet.dataservice.api.JDataService;
import jet.server.jrserver.JRRptServer;
import jet.server.service.ManagedService;
import jet.server.service.ServiceEnv;

/**
 * What the report service shares with its engines and actions: the report server, the report
 * home and the count of open report sheets. There is one per process, made by the service's init.
 * (The WebOS service has its own context, com.mirevo.web.service.ServiceContext, with its file
 * system and action factories.)
 */
public final class ServiceContext {

	/**
	 * Set by the constructor; when several contexts are made, the last one made is the one
	 * returned.
	 */
	private static ServiceContext instance = null;

	private final ServiceEnv serviceEnv;

	/** The number of report sheets open in the service; it sets no limit of its own. */
	private int number = 0;
	private static final int MAX_NUMBER = Integer.MAX_VALUE;

	public static ServiceContext getInstance() {
		return instance;
	}

	public ServiceContext(ServiceEnv serviceEnv) {
		this.serviceEnv = serviceEnv;
		synchronized (ServiceContext.class) {
			instance = this;
		}
	}

	public ChannelManager getChannelManager() {
		return ChannelManager.getInstance();
	}

	/**
	 * @return the report home, ending with a separator
	 */
	public String getServiceHome() {
		// Adds a separator when the report home lacks one, e.g. "/opt/reports" becomes
		// "/opt/reports/"; a home that already ends with it is returned unchanged.
		String home = serviceEnv.getReportHome();
		if (!home.endsWith(File.separator))
			home += File.separator;
		return home;
	}

	/**
	 * @return the folder of the user's document tags in the report home, ending with a separator;
	 *         it is made when missing
	 */
	public String getDocumentTagPath(String userID) {
		// For user "u1" and home "/opt/reports/" the folder is "/opt/reports/doctags/u1", and the
		// method returns "/opt/reports/doctags/u1/".
		File dir = new File(getServiceHome() + "doctags" + File.separator + userID);
		if (!dir.exists())
			dir.mkdirs();
		return dir.getPath() + File.separator;
	}

	public JRRptServer getJRRptServer() {
		return serviceEnv.getRptServer();
	}

	/**
	 * @return the default data service of the server, or null
	 */
	public JDataService getDataService() {
		// Walks the data services in the server's order and returns the first whose summary is
		// null.
		List dsList = getJRRptServer().getServiceManager().listServices("jet.dataservice.api.JDataService");
		for (int i = 0, size = dsList.size(); i < size; i++) {
			ManagedService s = (ManagedService) dsList.get(i);
			if (s.getSummary() == null)
				return (JDataService) s;
		}
		return null;
	}

	/**
	 * Reserves room for more open sheets.
	 * 
	 * @param wanted the number of sheets to open
	 * @return the number reserved: wanted, or less when the service is near its limit, 0 at it
	 */
	public synchronized int increaseNumber(int wanted) {
		// With 10 sheets open and 5 wanted, 5 is reserved and the count becomes 15; a negative
		// wanted makes allowed negative, which is clamped to 0 so the count never drops here.
		int allowed = Math.min(wanted, MAX_NUMBER - number);
		if (allowed < 0)
			allowed = 0;
		number += allowed;
		return allowed;
	}

	/**
	 * Gives back the room of closed sheets.
	 */
	public synchronized void decreaseNumber(int count) {
		// The count is floored at 0: with 3 open, giving back 5 leaves 0.
		number = Math.max(0, number - count);
	}

	public synchronized String toString() {
		return " sheets=" + number;
	}
}
