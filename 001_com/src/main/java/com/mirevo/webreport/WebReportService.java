package com.mirevo.webreport;

import com.mirevo.webreport.beans.DetailDef;
import com.mirevo.webreport.beans.ResourceDef;
import com.mirevo.webreport.util.ID;

import java.util.Properties;

import jet.dataservice.api.adapter.AdapterInfo;

/**
 * The WebReportService interface.
 * The primary interface for WebReport communication between the client and
 * server.
 *
 */
public interface WebReportService {

    /**
     * File type flags for the fileType argument of getResourceRealPath. Each is a distinct bit,
     * matching the 0x01, 0x02, 0x04 and 0x08 values listed in that method's javadoc.
     */
    int FILE_CATALOG = 0x01;

    /**
     * Report files; the bit after FILE_CATALOG.
     */
    int FILE_REPORTS = 0x02;

    /**
     * Document tag files.
     */
    int FILE_DOCTAGS = 0x04;

    /**
     * Uploaded files. This is the highest file type bit in use, so a new type would take 0x10.
     */
    int FILE_UPLOADS = 0x08;

    /**
     * Permission bits, one position each, as the binary comments show. Because every value is a
     * single bit, a set of permissions is their OR. For example, P_VISIBLE | P_READ | P_WRITE is
     * 0x07 (00111). A single permission is tested with (mask & P_READ) != 0.
     */
    int P_VISIBLE = 0x01; // 00001

    /**
     * Read bit, 0x02. It is independent of P_VISIBLE, so a mask can carry either one alone.
     */
    int P_READ = 0x02; // 00010

    /**
     * Write bit, 0x04.
     */
    int P_WRITE = 0x04; // 00100

    /**
     * Execute bit, 0x08. The binary comments are five digits wide but only four bits are taken. A
     * new permission must use an unused bit such as 0x10 so existing masks keep their meaning.
     */
    int P_EXECUTE = 0x08; // 01000

    //
    // Report viewer specific methods
    //

    /**
     * Open the specified report and returns a handle to refer to this opened report.
     * The created report handle can be used to retrieve information of the opened report.
     *
     * @param channelId channel handle
     * @param userInfo user information
     * @param actionParam action parameter
     * @return a handle to refer to this opened report
     */
    ActionResult openReport(ID channelId, UserInfo userInfo, ActionParameter actionParam);

    /**
     * Create a new report and returns a handle to refer to this report.
     *
     * @param channelId channel handle
     * @param userInfo user information
     * @param actionParam action parameter
     * @return a handle to refer to this opened report
     */
    ActionResult createReport(ID channelId, UserInfo userInfo, ActionParameter actionParam);

    /**
     * Do specified commands or actions with a given report.
     *
     * @param channelId channel handle
     * @param reportId report handle
     * @param param action parameter
     * @return result
     */
    ActionResult doAction(ID channelId, ID reportId, ActionParameter param);

    /**
     * Close the specified report of the specified channel.
     *
     * @param channelId channel handle
     * @param reportId report handle
     */
    ActionResult closeReportChannel(ID channelId, ID reportId);

    /**
     * Refresh the specified report of the specified channel.
     *
     * @param channelId channel handle
     * @param reportId report handle
     */
    ActionResult refresh(ID channelId, ID reportId);

    /**
     * Gets the general information for the specified report.
     * Return the object determined by the flags.
     * If flags not specified, then return all the objects.
     *
     * @param channelId channel handle
     * @param reportId report handle
     * @param flags determines which object information should be returned
     * @return result
     */
    Result getReportInfo(ID channelId, ID reportId, Properties flags);

    /**
     * Get the report information for a general report request.
     *
     * @param reportDef report info
     * @param channelDef channel info
     * @param userInfo user information
     * @return result
     */
    Result getReportInfo(ResourceDef reportDef, ResourceDef channelDef, UserInfo userInfo);

    /**
     * Get the real path for specified resource.
     *
     * @param channelId channel handle
     * @param reportId report handle
     * @param path specified resource path
     * @param fileType file type: 0x01(catalog), 0x02 (report), 0x04(doctag), 0X08 (upload)
     * @return the real path
     */
    Result getResourceRealPath(ID channelId, ID reportId, String path, int fileType);

    /**
     * Gets all the parameters in the given report.
     *
     * @param channelId channel handle
     * @param reportId handle of the report
     * @param channelName channel name
     * @return parameter in report
     */
    Result getParameters(ID channelId, ID reportId, String channelName);

    /**
     * Set parameter fields in the report.
     *
     * @param channelId channel handle
     * @param reportId handle of the report
     * @param channelName channel name
     * @param paramName parameter name
     * @param paramValues parameter values
     * @return result
     */
    Result setParameter(ID channelId, ID reportId, String channelName, String paramName, String[] paramValues);

    /**
     * Get the specified report component.
     *
     * @param channelId channel handle
     * @param reportId handle of the report
     * @param channelName channel name
     * @param componentName component name
     * @return report component
     */
    Result getComponent(ID channelId, ID reportId, String channelName, String componentName);

    /**
     * Get the properties of the specified report component.
     *
     * @param channelId channel handle
     * @param reportId handle of the report
     * @param channelName channel name
     * @param componentName component name
     * @param properties properties names
     * @return properties of the report component
     */
    Result getComponentProperties(ID channelId, ID reportId, String channelName, String componentName, Property... properties);

    /**
     * Gets the specified chart data.
     *
     * @param channelId channel handle
     * @param reportId handle of the report
     * @param channelName channel name
     * @param componentName component name
     * @param adapterInfo AdapterDataInfo
     * @return the specified chart data
     */
    Result getChartData(ID channelId, ID reportId, String channelName, String componentName, AdapterInfo adapterInfo);

    /**
     * Gets the specified cross tab data.
     *
     * @param channelId channel handle
     * @param reportId handle of the report
     * @param channelName channel name
     * @param componentName component name
     * @param adapterInfo AdapterDataInfo
     * @return the specified cross tab data
     */
    Result getCrosstabData(ID channelId, ID reportId, String channelName, String componentName, AdapterInfo adapterInfo);

    /**
     * Gets the specified table data.
     *
     * @param channelId channel handle
     * @param reportId handle of the report
     * @param channelName channel name
     * @param componentName component name
     * @param adapterInfo AdapterDataInfo
     * @return the specified table data
     */
    Result getTableData(ID channelId, ID reportId, String channelName, String componentName, AdapterInfo adapterInfo);

    /**
     * Gets the specified google map data.
     *
     * @param channelId channel handle
     * @param reportId handle of the report
     * @param channelName channel name
     * @param componentName component name
     * @param adapterInfo AdapterDataInfo
     * @return the specified google map data
     */
    Result getGoogleMapData(ID channelId, ID reportId, String channelName, String componentName, AdapterInfo adapterInfo);

    /**
     * Get the specified report resource.
     *
     * @param channelId channel handle
     * @param reportId handle of the report
     * @param resourceName resource name
     * @param resourceType resource type
     * @return the specified report resource
     */
    Result getReportResource(ID channelId, ID reportId, String resourceName, int resourceType);

    /**
     * Get all the resources used by the specified component.
     *
     * @param channelId channel handle
     * @param reportId report handle
     * @param channelName channel name
     * @param resourceType resource type
     * @return resources used by the specified component
     */
    Result getComponentUsedResource(ID channelId, ID reportId, String channelName, String resourceType);

    /**
     * Get data container information of the specified component.
     *
     * @param channelId channel handle
     * @param reportId report handle
     * @param channelName channel name
     * @param componentName component name
     * @return information of data container of the specified component
     */
    Result getDataContainerInfo(ID channelId, ID reportId, String channelName, String componentName);

    /**
     * Get valid landing report parts from specified path.
     *
     * @param reportpath report path
     * @return documents
     */
    Result getDocumentInfos(String reportpath);

    /**
     * Get specified tag.
     *
     * @param channelId channel handle
     * @param tagName tag name
     * @return specified tag
     */
    Result getDocumentTag(ID channelId, String tagName);

    /**
     * Get supported report style for server side pdf/excel generation.
     *
     * @return supported report style for server side pdf/excel generation
     */
    Result getSupportedReportStyles();

    /**
     * Get supported font names.
     *
     * @return supported font names.
     */
    Result getSupportedFontNames();

    /**
     * Get all available printers on local server machine.
     *
     * @return available printers on local server machine
     */
    Result getAvailablePrinters();

    /**
     * Get the security policies of the report.
     *
     * @param channelId channel handle
     * @param reportId handle of the report
     * @param channelName channel name
     * @return security policies
     */
    Result getSecurityPolicies(ID channelId, ID reportId, String channelName);

    /**
     * Get server resource tree of certain type
     *
     * @param root
     *            root node for browsing
     * @param serverId
     *            server identifier
     * @param root1
     *            second root argument
     * @param isServerWRNode
     *            whether the node is a server node
     * @param type
     *            resource type
     * @return folder list
     */
    Result getServerResourceTree(String root, String serverId, String root1, boolean isServerWRNode, int type);

    /**
     * Data container infos
     *
     * @param channelId channel handle
     * @param reportId handle of the report
     * @return data container infos
     */
    Result getDataContainerInfos(ID channelId, ID reportId);

    /**
     * Sortable components info
     *
     * @param channelId channel handle
     * @param reportId handle of the report
     * @return sortable components info
     */
    Result getSortableComponents(ID channelId, ID reportId);

    /**
     * Filterable components info
     *
     * @param channelId channel handle
     * @param reportId handle of the report
     * @return filterable components info
     */
    Result getFilterComponents(ID channelId, ID reportId);

    /**
     * Get the link definition
     *
     * @param channelId channel handle
     * @param reportId handle of the report
     * @param channelName channel name
     * @param types link types
     * @return link definition
     */
    Result getLinkDef(ID channelId, ID reportId, String channelName, int... types);

    /**
     * Returns link anchor definitions for the channel of an opened report. It takes the same
     * handles and channel name as getLinkDef, but has no link type filter.
     */
    Result getLinkAnchorDef(ID channelId, ID reportId, String channelName);

    /**
     * Gets server side display mode.
     *
     * @return Server Side Display Mode
     */
    Result getServerSideDisplayMode();

    /**
     * Gets detail definition for limit usage of chain, sub query, sub report, drill through
     *
     * @param channelId channel handle
     * @param reportId handle of the report
     * @param channelName channel name
     * @param defType detail definition type
     * @return detail definition
     */
    Result getDetailDef(ID channelId, ID reportId, String channelName, DetailDef defType);

    /**
     * Adapter datainfos for drilling thru chain
     *
     * @param channelId channel handle
     * @param reportId target report handle
     * @param channelName channel name
     * @param componentName target component name
     * @param info valuelist drillthru param info
     * @return adapter datainfos for drilling thru chain
     */
    Result getColumnValues(ID channelId, ID reportId, String channelName, String componentName, AdapterInfo info);

    /**
     * Gets channel relations.
     *
     * @return channel relations
     */
    Result getChannelRelations(ID channelId, ID reportId);

    /**
     * Hello for test
     */
    Result sayHello();

    /**
     * get the value of system field
     *
     * @param channelId channel handle
     * @param reportId report handle
     * @param name field name
     * @return field value
     */
    Result getSystemFieldValue(ID channelId, ID reportId, String name);

    /**
     * Counterpart of getSystemFieldValue for parameter fields. It takes the same channel and
     * report handles and looks the field up by name.
     */
    Result getParamFieldValue(ID channelId, ID reportId, String name);

    /**
     * get all channel info
     *
     * @return channel info
     */
    Result getAllChannelInfo();

    /**
     * Get the license information for the current server.
     *
     * @return license information
     */
    Result getLicenseInfo();
}// end of WebReportService
