/*
 * Declares the per-window state that a page's actions reach: the user and their texts, objects
 * kept by id between requests, the current report's channel id, a bound user session and a saved
 * status. refresh and close act on every report the window holds. The saved status is what the
 * window gives when it is written as a result object.
 */
package com.mirevo.webreport.client;

import com.mirevo.webreport.ResultObject;
import com.mirevo.webreport.UserInfo;
import com.mirevo.webreport.beans.KVMapDef;
import com.mirevo.webreport.util.ID;
import com.mirevo.webreport.util.Manageable;

import jet.server.api.UserSession;

/**
 * A browser window of a user: the reports it has open (one of them current), the objects its
 * pages keep between requests, and a status the page saves. Written as a result object, it gives
 * that status.
 *
 * @see WindowManager
 */
public interface ReportWindow extends ResultObject, Manageable {

	public UserInfo getUserInfo();

	/**
	 * The provider of texts in the user's language.
	 */
	public NLSProvider getNLSProvider();

	/**
	 * The texts of the dictionary keys (ClientContext.getDictKeys) in the user's language, as a
	 * JSON object of key to text.
	 */
	public String getDictionary();

	public void putObject(ID id, Object obj);

	public Object getObject(ID id);

	public void rmvObject(ID id);

	/**
	 * The current report, or null.
	 */
	public Report getReport();

	/**
	 * The report of the channel, or null when the window holds no report under that id.
	 */
	public Report getReport(ID channelId);

	/**
	 * Makes the report kept under the channel id the current one.
	 */
	public void setCurrentReportAs(ID channelId);

	/**
	 * Ties the window to the server's user session; close with cleanSession set drops it again.
	 */
	public void bindUserSession(UserSession session);

	/**
	 * The heartbeat of the window: marks it alive and keeps its reports open in the service.
	 */
	public void refresh();

	/**
	 * Closes the reports of the window and drops what it keeps; cleanSession also unbinds the
	 * user session and drops the saved status.
	 */
	public void close(boolean cleanSession);

	/**
	 * The folder, ending with a separator, where files uploaded for the window are put.
	 */
	public String getTemporaryPath();

	public void setWindowStatus(KVMapDef status);
}
