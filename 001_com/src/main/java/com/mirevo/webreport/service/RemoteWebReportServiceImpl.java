/*
 * Exposes the report service over RMI. Every remote method passes its arguments unchanged to the
 * managed WebReportService and returns its answer unchanged, adding no state or checks of its own.
 * The managed service is set once through setManagedService, and getProxyClass returns a fixed
 * proxy class name. openReport and createReport start from a user and an action, while most other
 * calls name a channel and a report by ID.
 */
package com.mirevo.webreport.service;

import com.mirevo.webreport.ActionParameter;
import com.mirevo.webreport.ActionResult;
import com.mirevo.webreport.Property;
import com.mirevo.webreport.RemoteWebReportService;
import com.mirevo.webreport.Result;
import com.mirevo.webreport.UserInfo;
import com.mirevo.webreport.WebReportService;
import com.mirevo.webreport.beans.DetailDef;
import com.mirevo.webreport.beans.ResourceDef;
import com.mirevo.webreport.util.ID;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Properties;

import jet.dataservice.api.adapter.AdapterInfo;
import jet.server.service.ManagedService;
import jet.server.service.rmi.RemoteManagedService;

/**
 * The remote report service, delegating to the managed report service.
 */
public final class RemoteWebReportServiceImpl extends UnicastRemoteObject implements RemoteWebReportService,
		RemoteManagedService {
	private static final long serialVersionUID = 5480417094561331390L;

	/**
	 * Transient, so it is not written when this object is serialized. It is set only by
	 * setManagedService, and every delegate below dereferences it, so a call made before then
	 * fails with a NullPointerException.
	 */
	private transient WebReportService service;

	public RemoteWebReportServiceImpl() throws RemoteException {
		// The UnicastRemoteObject constructor exports this object on an anonymous port and throws
		// RemoteException when that fails.
		super();
	}

	public void setManagedService(ManagedService mService) {
		// Because of the cast, only a WebReportServiceImpl is accepted; any other ManagedService
		// fails with a ClassCastException and leaves the field unchanged.
		service = (WebReportServiceImpl) mService;
	}

	public String getProxyClass() throws RemoteException {
		return "com.mirevo.webreport.client.ProxyWebReportService";
	}

	public ActionResult openReport(ID channelId, UserInfo userInfo, ActionParameter actionParam) throws RemoteException {
		// openReport and createReport take the caller's UserInfo in place of a report ID.
		return service.openReport(channelId, userInfo, actionParam);
	}

	public ActionResult createReport(ID channelId, UserInfo userInfo, ActionParameter actionParam) throws RemoteException {
		return service.createReport(channelId, userInfo, actionParam);
	}

	public ActionResult doAction(ID channelId, ID reportId, ActionParameter param) throws RemoteException {
		// Forwards any action for the report, with no check of the action name here.
		return service.doAction(channelId, reportId, param);
	}

	public ActionResult closeReportChannel(ID channelId, ID reportId) throws RemoteException {
		// Closing goes through the managed service like every other call; this object keeps
		// nothing of its own to release.
		return service.closeReportChannel(channelId, reportId);
	}

	public ActionResult refresh(ID channelId, ID reportId) throws RemoteException {
		return service.refresh(channelId, reportId);
	}

	public Result getReportInfo(ID channelId, ID reportId, Properties flags) throws RemoteException {
		// The flags are forwarded as given, null included.
		return service.getReportInfo(channelId, reportId, flags);
	}

	public Result getReportInfo(ResourceDef reportDef, ResourceDef channelDef, UserInfo userInfo) throws RemoteException {
		// An overload that takes resource definitions and a user instead of IDs; the caller's
		// argument types choose it.
		return service.getReportInfo(reportDef, channelDef, userInfo);
	}

	public Result getResourceRealPath(ID channelId, ID reportId, String path, int fileType) throws RemoteException {
		// fileType is passed on as a bare int, with no range check here.
		return service.getResourceRealPath(channelId, reportId, path, fileType);
	}

	public Result getParameters(ID channelId, ID reportId, String channelName) throws RemoteException {
		return service.getParameters(channelId, reportId, channelName);
	}

	public Result setParameter(ID channelId, ID reportId, String channelName, String paramName, String[] paramValues) throws RemoteException {
		return service.setParameter(channelId, reportId, channelName, paramName, paramValues);
	}

	public Result getComponent(ID channelId, ID reportId, String channelName, String componentName) throws RemoteException {
		return service.getComponent(channelId, reportId, channelName, componentName);
	}

	public Result getComponentProperties(ID channelId, ID reportId, String channelName, String componentName, Property... properties) throws RemoteException {
		// The varargs array goes on as one array, so a call with no properties forwards an empty
		// array, not null.
		return service.getComponentProperties(channelId, reportId, channelName, componentName, properties);
	}

	public Result getChartData(ID channelId, ID reportId, String channelName, String componentName, AdapterInfo adapterInfo) throws RemoteException {
		// The four data getters share one shape: a component of a named channel plus an
		// AdapterInfo, all passed through.
		return service.getChartData(channelId, reportId, channelName, componentName, adapterInfo);
	}

	public Result getCrosstabData(ID channelId, ID reportId, String channelName, String componentName, AdapterInfo adapterInfo) throws RemoteException {
		return service.getCrosstabData(channelId, reportId, channelName, componentName, adapterInfo);
	}

	public Result getTableData(ID channelId, ID reportId, String channelName, String componentName, AdapterInfo adapterInfo) throws RemoteException {
		return service.getTableData(channelId, reportId, channelName, componentName, adapterInfo);
	}

	public Result getGoogleMapData(ID channelId, ID reportId, String channelName, String componentName, AdapterInfo adapterInfo) throws RemoteException {
		return service.getGoogleMapData(channelId, reportId, channelName, componentName, adapterInfo);
	}

	public Result getReportResource(ID channelId, ID reportId, String resourceName, int resourceType) throws RemoteException {
		return service.getReportResource(channelId, reportId, resourceName, resourceType);
	}

	public Result getComponentUsedResource(ID channelId, ID reportId, String channelName, String resourceType) throws RemoteException {
		return service.getComponentUsedResource(channelId, reportId, channelName, resourceType);
	}

	public Result getDataContainerInfo(ID channelId, ID reportId, String channelName, String componentName) throws RemoteException {
		return service.getDataContainerInfo(channelId, reportId, channelName, componentName);
	}

	public Result getDocumentInfos(String reportpath) throws RemoteException {
		// Keyed by a report path instead of channel and report IDs.
		return service.getDocumentInfos(reportpath);
	}

	public Result getDocumentTag(ID channelId, String tagName) throws RemoteException {
		// Keyed by the channel ID alone, without a report ID.
		return service.getDocumentTag(channelId, tagName);
	}

	public Result getSupportedReportStyles() throws RemoteException {
		// These getters take no arguments, so nothing ties them to a channel or a report.
		return service.getSupportedReportStyles();
	}

	public Result getSupportedFontNames() throws RemoteException {
		return service.getSupportedFontNames();
	}

	public Result getAvailablePrinters() throws RemoteException {
		return service.getAvailablePrinters();
	}

	public Result getSecurityPolicies(ID channelId, ID reportId, String channelName) throws RemoteException {
		return service.getSecurityPolicies(channelId, reportId, channelName);
	}

	public Result getServerResourceTree(String root, String serverId, String root1, boolean isServerWRNode, int type) throws RemoteException {
		// All arguments, root and root1 included, reach the service in the order received.
		return service.getServerResourceTree(root, serverId, root1, isServerWRNode, type);
	}

	public Result getDataContainerInfos(ID channelId, ID reportId) throws RemoteException {
		return service.getDataContainerInfos(channelId, reportId);
	}

	public Result getSortableComponents(ID channelId, ID reportId) throws RemoteException {
		return service.getSortableComponents(channelId, reportId);
	}

	public Result getFilterComponents(ID channelId, ID reportId) throws RemoteException {
		return service.getFilterComponents(channelId, reportId);
	}

	public Result getLinkDef(ID channelId, ID reportId, String channelName, int... types) throws RemoteException {
		// The same holds for types: a call with none passes an empty int array.
		return service.getLinkDef(channelId, reportId, channelName, types);
	}

	public Result getLinkAnchorDef(ID channelId, ID reportId, String channelName) throws RemoteException {
		return service.getLinkAnchorDef(channelId, reportId, channelName);
	}

	public Result getServerSideDisplayMode() throws RemoteException {
		return service.getServerSideDisplayMode();
	}

	public Result getDetailDef(ID channelId, ID reportId, String channelName, DetailDef defType) throws RemoteException {
		// defType is a DetailDef object, passed on as it is.
		return service.getDetailDef(channelId, reportId, channelName, defType);
	}

	public Result getColumnValues(ID channelId, ID reportId, String channelName, String componentName, AdapterInfo info) throws RemoteException {
		return service.getColumnValues(channelId, reportId, channelName, componentName, info);
	}

	public Result getChannelRelations(ID channelId, ID reportId) throws RemoteException {
		return service.getChannelRelations(channelId, reportId);
	}

	public Result sayHello() throws RemoteException {
		// Goes straight to the managed service, so it answers only after setManagedService has
		// run.
		return service.sayHello();
	}

	public Result getSystemFieldValue(ID channelId, ID reportId, String name) throws RemoteException {
		return service.getSystemFieldValue(channelId, reportId, name);
	}

	public Result getParamFieldValue(ID channelId, ID reportId, String name) throws RemoteException {
		return service.getParamFieldValue(channelId, reportId, name);
	}

	public Result getAllChannelInfo() throws RemoteException {
		// Takes no IDs, unlike the per-channel calls.
		return service.getAllChannelInfo();
	}

	public Result getLicenseInfo() throws RemoteException {
		return service.getLicenseInfo();
	}
}
