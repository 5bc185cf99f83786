/*
 * Wraps the window id and channel id that address one report in the WebReportService. Each service
 * Result is turned into either its result object or a thrown WRException. Every call goes to
 * whichever service ClientContext gives at that moment. The binary data buffer stays local to the
 * handle, and no method here sends it to the service.
 */
package com.mirevo.webreport.client;

import com.mirevo.webreport.ReportInfo;
import com.mirevo.webreport.Result;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.LinkPathDef;
import com.mirevo.webreport.util.BinaryDataMap;
import com.mirevo.webreport.util.ID;

import java.util.Properties;

/**
 * The client's handle of a report open in the WebReportService: the report channel of a window.
 * Its id is the channel id.
 */
public final class ReportImpl implements Report {

	/**
	 * Passed as the terminal id of every service call.
	 */
	private final ID windowId;

	private final ID channelId;

	/**
	 * Made once per handle and returned as the same object on every call, so all callers fill and
	 * read one shared buffer.
	 */
	private final BinaryDataMap binaryDataBuffer = new BinaryDataMap();

	public ReportImpl(ID windowId, ID channelId) {
		this.windowId = windowId;
		this.channelId = channelId;
	}

	public ID getID() {
		return channelId;
	}

	public ReportInfo getReportInfo() throws WRException {
		Result r = ClientContext.getWebReportService().getReportInfo(windowId, channelId, new Properties());
		if (!r.isOK()) throw r.getException();
		return (ReportInfo) r.getResultObject();
	}

	/**
	 * The relations of the report's channel (the path of linked and detail reports that led to it).
	 */
	public LinkPathDef getLinkPathDef() throws WRException {
		Result r = ClientContext.getWebReportService().getChannelRelations(windowId, channelId);
		if (!r.isOK()) throw r.getException();
		return (LinkPathDef) r.getResultObject();
	}

	public BinaryDataMap getBinaryDataBuffer() {
		return binaryDataBuffer;
	}

	/**
	 * Closes the report channel in the service.
	 */
	public void close() {
		// The Result of the close is not checked, so a failing close raises nothing here.
		ClientContext.getWebReportService().closeReportChannel(windowId, channelId);
	}
}
