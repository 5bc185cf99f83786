package com.mirevo.webreport;

/**
 * Maps help ids and help files to files of the server.
 */
public interface HelpService {

	/**
	 * @param helpId
	 * @return the help file of the id, or null when the id is unknown
	 */
	public String getHelpPath(String helpId);

	/**
	 * @param path a help file
	 * @return the real path of the help file on the server
	 */
	public String getRealPath(String path);
}
