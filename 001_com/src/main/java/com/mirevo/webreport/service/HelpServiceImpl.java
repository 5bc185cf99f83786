/*
 * Maps help ids to help links, and help links back to files. init loads the id-to-file table from
 * the report home, and getHelpPath turns an id into a link under /webreport/help/. getRealPath
 * turns such a path into a real file inside the help folder.
 */
package com.mirevo.webreport.service;

import com.mirevo.webreport.HelpService;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.service.util.Logger;

import html.Hyperlink;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import jet.JException;
import jet.ReportEnv;
import jet.server.service.ManagedService;
import jet.server.service.ServiceEnv;
import jet.server.service.ServiceSummary;

/**
 * Finds help files: the help ids are mapped to files of the help folder by the Hyperlink.txt of
 * the report home. Help files are named "/help/" and their path in the help folder; a help link is
 * the path where the client's servlet (mapped at /webreport/) serves that file.
 */
public final class HelpServiceImpl implements HelpService, ManagedService {

	private static final String HELP = "/help/";

	private static final String LINK = "/webreport" + HELP;

	private Hyperlink helpLink;

	public void init(ServiceEnv env) throws JException {
		String home = env.getReportHome();
		// The separator is added so the file name joins onto the home folder.
		if (!home.endsWith(File.separator))
			home += File.separator;
		try {
			helpLink = new Hyperlink(home + "Hyperlink.txt");
		} catch (FileNotFoundException e) {
			Logger.logE(new WRException(65538, e));
		} catch (IOException e) {
			Logger.logE(new WRException(65537, e));
		}
	}

	public void start() {
		Logger.logI("A-0-HelpService.start...");
	}

	public void stop() {
	}

	public ServiceSummary getSummary() {
		return null;
	}

	public String getType() {
		return HelpService.class.getName();
	}

	public String getRemoteClass() {
		return "com.mirevo.webreport.service.RemoteHelpServiceImpl";
	}

	/**
	 * @return the link to the file of the help id ("/webreport/help/" and the file), or null when
	 *         the id has no help
	 */
	public String getHelpPath(String helpId) {
		String file = helpLink == null ? null : helpLink.getFilename(helpId);
		if (file == null)
			return null;
		// Example: \tables\a.htm becomes /tables/a.htm, then tables/a.htm, and finally
		// /webreport/help/tables/a.htm; stripping the leading slashes keeps the link from having a
		// double slash.
		file = file.replace('\\', '/');
		while (file.startsWith("/"))
			file = file.substring(1);
		return LINK + file;
	}

	/**
	 * @param path a help file, with or without the "/help/" prefix (or "help/", as a path of the
	 *            client's servlet gives it)
	 * @return its real path in the help folder, or null when it is outside the folder
	 */
	public String getRealPath(String path) {
		// HELP.substring(1) is "help/" and is cut by HELP.length() - 1 = 5 characters, so
		// "help/x.htm" and "/help/x.htm" both give "x.htm".
		String name = path.startsWith(HELP) ? path.substring(HELP.length())
				: path.startsWith(HELP.substring(1)) ? path.substring(HELP.length() - 1) : path;
		File dir = new File(ReportEnv.helpPath);
		File file = new File(dir, name.replace('/', File.separatorChar));
		try {
			// Both paths are made canonical so that ".." steps are resolved before the check. A
			// name like "../a.txt" lands outside the folder and gives null, and so does the folder
			// itself, because it lacks the trailing separator.
			String base = dir.getCanonicalPath() + File.separator;
			String target = file.getCanonicalPath();
			if (!target.startsWith(base)) {
				Logger.logE(new WRException(65538, "Can not found help resource " + path));
				return null;
			}
			return target;
		} catch (IOException e) {
			Logger.logE(new WRException(65537, e));
			return null;
		}
	}
}
