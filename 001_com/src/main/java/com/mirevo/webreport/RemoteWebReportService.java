/*
 * Declares the report operations a client calls over RMI. Most calls name a report by a channel ID
 * and a report ID, often with a channel name and a component name inside it; openReport and
 * createReport instead take a channel ID, a user and action parameters. Under RMI every argument
 * and result crosses the wire by serialization, so their types must be serializable.
 */
package com.mirevo.webreport;

import com.mirevo.webreport.beans.DetailDef;
import com.mirevo.webreport.beans.ResourceDef;
import com.mirevo.webreport.util.ID;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Properties;

import jet.dataservice.api.adapter.AdapterInfo;

/**
 * Remote form of {@link WebReportService}: the same methods, each of which may fail with a
 * RemoteException.
 */
public interface RemoteWebReportService extends Remote {

    ActionResult openReport(ID channelId, UserInfo userInfo, ActionParameter actionParam) throws RemoteException;

    ActionResult createReport(ID channelId, UserInfo userInfo, ActionParameter actionParam) throws RemoteException;

    /**
     * Later actions name the report by both IDs instead of a user.
     */
    ActionResult doAction(ID channelId, ID reportId, ActionParameter param) throws RemoteException;

    ActionResult closeReportChannel(ID channelId, ID reportId) throws RemoteException;

    ActionResult refresh(ID channelId, ID reportId) throws RemoteException;

    Result getReportInfo(ID channelId, ID reportId, Properties flags) throws RemoteException;

    /**
     * This overload takes resource definitions and a user in place of IDs, so it reads report
     * information without a channel and report ID pair.
     */
    Result getReportInfo(ResourceDef reportDef, ResourceDef channelDef, UserInfo userInfo) throws RemoteException;

    Result getResourceRealPath(ID channelId, ID reportId, String path, int fileType) throws RemoteException;

    Result getParameters(ID channelId, ID reportId, String channelName) throws RemoteException;

    Result setParameter(ID channelId, ID reportId, String channelName, String paramName, String[] paramValues) throws RemoteException;

    Result getComponent(ID channelId, ID reportId, String channelName, String componentName) throws RemoteException;

    /**
     * The varargs Property list arrives as an array, and a caller may pass none.
     */
    Result getComponentProperties(ID channelId, ID reportId, String channelName, String componentName, Property... properties) throws RemoteException;

    /**
     * The four data calls below share one parameter list, which ends with an AdapterInfo.
     */
    Result getChartData(ID channelId, ID reportId, String channelName, String componentName, AdapterInfo adapterInfo) throws RemoteException;

    Result getCrosstabData(ID channelId, ID reportId, String channelName, String componentName, AdapterInfo adapterInfo) throws RemoteException;

    Result getTableData(ID channelId, ID reportId, String channelName, String componentName, AdapterInfo adapterInfo) throws RemoteException;

    Result getGoogleMapData(ID channelId, ID reportId, String channelName, String componentName, AdapterInfo adapterInfo) throws RemoteException;

    Result getReportResource(ID channelId, ID reportId, String resourceName, int resourceType) throws RemoteException;

    Result getComponentUsedResource(ID channelId, ID reportId, String channelName, String resourceType) throws RemoteException;

    Result getDataContainerInfo(ID channelId, ID reportId, String channelName, String componentName) throws RemoteException;

    Result getDocumentInfos(String reportpath) throws RemoteException;

    Result getDocumentTag(ID channelId, String tagName) throws RemoteException;

    /**
     * These calls take no IDs and so need no open report.
     */
    Result getSupportedReportStyles() throws RemoteException;

    Result getSupportedFontNames() throws RemoteException;

    Result getAvailablePrinters() throws RemoteException;

    Result getSecurityPolicies(ID channelId, ID reportId, String channelName) throws RemoteException;

    /**
     * Takes no IDs; the tree comes from the roots, the server ID, the flag and the type given.
     */
    Result getServerResourceTree(String root, String serverId, String root1, boolean isServerWRNode, int type) throws RemoteException;

    Result getDataContainerInfos(ID channelId, ID reportId) throws RemoteException;

    Result getSortableComponents(ID channelId, ID reportId) throws RemoteException;

    Result getFilterComponents(ID channelId, ID reportId) throws RemoteException;

    /**
     * types is varargs, so a caller lists any number of link type codes, or none.
     */
    Result getLinkDef(ID channelId, ID reportId, String channelName, int... types) throws RemoteException;

    Result getLinkAnchorDef(ID channelId, ID reportId, String channelName) throws RemoteException;

    Result getServerSideDisplayMode() throws RemoteException;

    Result getDetailDef(ID channelId, ID reportId, String channelName, DetailDef defType) throws RemoteException;

    Result getColumnValues(ID channelId, ID reportId, String channelName, String componentName, AdapterInfo info) throws RemoteException;

    Result getChannelRelations(ID channelId, ID reportId) throws RemoteException;

    /**
     * Takes no arguments; a call that returns without a RemoteException shows that the remote end
     * answered.
     */
    Result sayHello() throws RemoteException;

    Result getSystemFieldValue(ID channelId, ID reportId, String name) throws RemoteException;

    Result getParamFieldValue(ID channelId, ID reportId, String name) throws RemoteException;

    /**
     * Like sayHello, these two take no IDs.
     */
    Result getAllChannelInfo() throws RemoteException;

    Result getLicenseInfo() throws RemoteException;
}
