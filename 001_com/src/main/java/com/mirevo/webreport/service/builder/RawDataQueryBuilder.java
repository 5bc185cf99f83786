/*
 * Builds a raw data query for one data source and query name in the web report's catalog, as
 * either a catalog data source query or a dynamic query described by a DataDescription.
 * buildRawDataQuery copies the engine's catalog, query info, user, where settings and security
 * context into fields. The private helpers read these fields, and some change them, so they only
 * work after it has filled them, and each instance holds the state of its latest call. The query
 * that is built then gets special fields, studio parameter values, the security context and a
 * record limit. DSException, RemoteException, SQLException and JRScheduleException are rewrapped
 * as WRException with separate codes.
 */
package com.mirevo.webreport.service.builder;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.service.AbstractEngine;
import com.mirevo.webreport.service.StudioEngine;

import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbTime;
import jet.dataengine.api.DSException;
import jet.dataengine.api.query.DataDescription;
import jet.dataengine.api.query.JDataSourceQuery;
import jet.dataengine.api.query.JDynamicQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.api.query.MappingNameBindInfo;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.RawDataQueryOption;
import jet.dataengine.api.query.SpecialFields;
import jet.dataservice.api.JQueryFactory;
import jet.formula.JavaFormulaContainer;
import jet.formula.ParamDesc;
import jet.rptservice.api.EngineEnv;
import jet.rptservice.api.IDynamicQueryInfo;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.util.DataTools;
import jet.server.api.SecurityContext;
import jet.server.intf.engine.ConnectionInfoProvider;
import jet.universe.JetUConnection;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUQueriable;
import jet.universe.JetUUniverse;
import jet.universe.UniverseUtil;

public class RawDataQueryBuilder {
    private JQueryFactory queryFactory;
    private JetUUniverse universe;
    private CatalogKey catalogKey;
    private IDynamicQueryInfo queryInfo;
    private String dataSourceName;
    private String queryName;
    private String userName;
    private String wherePortion;
    private String whereName;
    /**
     * Reset to null on every build, so where settings come only from wherePortion and whereName.
     */
    private String whereCatalogId;
    private SecurityContext securityContext;

    public JRawDataQuery buildRawDataQuery(EngineEnv env, String dataSourceName, String queryName) throws WRException {
        AbstractEngine abstractEngine = (AbstractEngine) env;
        universe = abstractEngine.getWebReport().getCatalog();
        catalogKey = abstractEngine.getWebReport().getCatalogID();
        queryFactory = abstractEngine.getServiceContext().getDataService().getQueryFactory();
        queryInfo = abstractEngine.getDynamicQueryInfoProvider().getDynamicQueryInfo(dataSourceName);
        userName = abstractEngine.getUserName();

        this.dataSourceName = dataSourceName;
        this.queryName = queryName;
        whereName = abstractEngine.getWhereName(dataSourceName, queryName);
        wherePortion = abstractEngine.getWherePortion(dataSourceName, queryName);
        whereCatalogId = null;
        securityContext = abstractEngine.getSecurityContext();

        JRawDataQuery rawDataQuery = null;
        // A missing query info, or a query type outside 1 to 5, falls back to a catalog data
        // source query.
        if(queryInfo != null && isValid()){
            JetUQueriable queriable = universe.getQueriableByResourceName(dataSourceName, queryName);
            // Because && binds tighter than ||, this is type 3, or type 4 when the queriable does
            // not support user connections; types 1, 2 and 4 with user connections go on to the
            // dynamic branch.
            if(queryInfo.getQueryType() == 3 
                    || queryInfo.getQueryType() == 4 && !UniverseUtil.supportUserConnection(queriable)){               
                rawDataQuery = buildDataSourceQuery();
            } else {
                Properties props = getConnectionProperties();
                // Type 5 yields a dynamic query only if connection properties were found;
                // otherwise it falls back to the data source query.
                if(queryInfo.getQueryType() == 5 && props == null){
                    rawDataQuery = buildDataSourceQuery();
                } else {
                    rawDataQuery = buildDynamicQuery();
                }
            }
        } else {
            rawDataQuery = buildDataSourceQuery();
        }

        try {
            SpecialFields specialFields = new SpecialFields();
            // Modified date and modified time come from one timestamp, so both describe the same
            // instant.
            DbDate dbDate = new DbDate();
            dbDate.set(Calendar.getInstance().getTimeInMillis());
            specialFields.setModifiedDate(dbDate);
            DbTime dbTime = new DbTime();
            dbTime.set(dbDate.value);
            specialFields.setModifiedTime(dbTime);
            rawDataQuery.setSpecialFields(specialFields);
            rawDataQuery.setJavaFormula(new JavaFormulaContainer());
            DbChar dbChar = new DbChar();
            dbChar.set(userName);
            specialFields.setUserName(dbChar);
            // Parameter values are set only for a studio engine, and only when its parameter
            // buffer is non-empty.
            if (env instanceof StudioEngine) {
                StudioEngine studioEngine = (StudioEngine)abstractEngine;
                ParameterValueList parameterValueList = createParameterValues(studioEngine.getParamBuf());
                if (parameterValueList != null) {
                    rawDataQuery.setParameterValues(parameterValueList);
                }
            }
            rawDataQuery.setJavaFormula(new JavaFormulaContainer());
            rawDataQuery.setSecurityContext(securityContext);
            try {
                RawDataQueryOption option = new RawDataQueryOption();
                // Row count is capped at the engine's record limit, and duplicate rows are
                // kept.
                option.setMaxRecords(abstractEngine.getLimitedRecordNumber());
                option.setDistinct(false);
                rawDataQuery.setOption(option);
            } catch (DSException e) {
                throw new WRException(458753, e);
            }
        } catch (DSException e) {
            throw new WRException(458753, e);
        }

        return rawDataQuery;
    }

    /**
     * The catalog data source query is identified only by catalog, data source name and query
     * name; no where settings are applied.
     */
    private JRawDataQuery buildDataSourceQuery() throws WRException {
        JRawDataQuery rawDataQuery = null;

        try {
            JDataSourceQuery dataSourceQuery = queryFactory.createDataSourceQuery(catalogKey);
            dataSourceQuery.setCatalog(universe);
            dataSourceQuery.setDataSourceName(dataSourceName);
            dataSourceQuery.setQueryName(queryName);
            rawDataQuery = dataSourceQuery;
        } catch (DSException e) {
            throw new WRException(458753, e);
        }

        return rawDataQuery;
    }

    private JRawDataQuery buildDynamicQuery() throws WRException {
        JDynamicQuery rawDataQuery = null;

        try {
            rawDataQuery = queryFactory.createDynammicQuery();
        } catch (DSException e) {
            throw new WRException(458753, e);
        }

        // Overwrites the field, so createDataDescription reads the resolved where portion.
        wherePortion = resolveWherePortion();

        DataDescription description = null;
        // Errors map to separate codes: DSException to 458753, a JRScheduleException such as a
        // rejected where clause to 327682, and SQLException to 458754.
        try {
            description = createDataDescription();
        } catch (DSException e) {
            throw new WRException(458753, e);
        } catch (JRScheduleException e) {
            throw new WRException(327682, e);
        } catch (SQLException e) {
            throw new WRException(458754, e);
        }

        try {
            rawDataQuery.setDataDescription(description);
        } catch (DSException e) {
            throw new WRException(458753, e);
        }

        return rawDataQuery;
    }

    
    /**
     * Properties are produced only for type 5, fetched from the query info's provider by the
     * resource name of the data source's catalog connection. Other types, or a data source without
     * a connection, give null. A RemoteException becomes WRException 131074. For type 5 this runs
     * once in buildRawDataQuery and again in createDataDescription.
     */
    private Properties  getConnectionProperties() throws WRException{
        Properties props = null;
        if(queryInfo.getQueryType() == 5){
            ConnectionInfoProvider infoProvider = queryInfo.getConnectionInfoProvider();
            JetUConnection connection = universe.getDatabase(dataSourceName).getConnection();
            if (connection != null) {
                String connName = connection.getResourceName();
                try {
                    props = infoProvider.getConnectionInfo(connName);
                } catch (RemoteException e) {
                    throw new WRException(131074, e);
                }
            }           
        }
        return props;
    }
    
    private boolean isValid(){
        int queryType = queryInfo.getQueryType();
        return queryType == 1
            || queryType == 2
            || queryType == 3
            || queryType == 4
            || queryType == 5;
    }

    /**
     * A blank where portion counts as none: for example, "  " with whereName "w" becomes the
     * catalog's where portion for "w". A non-blank portion is kept even when whereName is set, and
     * with both null the result is null.
     */
    private String resolveWherePortion() {
        if (wherePortion != null && wherePortion.trim().equals(""))
            wherePortion = null;
        if (wherePortion == null && whereName != null)
            wherePortion = universe.getWherePortion(whereName);
        return wherePortion;
    }

    private DataDescription createDataDescription() throws SQLException, DSException, JRScheduleException, WRException {
        DataDescription description = null;
        switch (queryInfo.getQueryType()) {
            case 1:
                // Types 1 and 2 reject any where setting with JRScheduleException 220030; each
                // branch either throws or breaks, so there is no fall-through.
                if (DataTools.hasWhereStr(wherePortion, whereName, whereCatalogId))
                    throw new JRScheduleException(220030);
                else {
                    MappingNameBindInfo[] bindInfos = queryInfo.getBindInfo();
                    // Bind info missing from the query info is derived from its result set and the
                    // catalog entry for this data source and query.
                    if(bindInfos == null){
                        bindInfos = DataTools.getMappingNameBindInfos(queryInfo.getResultSet(), null, universe, dataSourceName, queryName);
                    }
                    description = DataDescription.create(queryInfo.getResultSet(), catalogKey, dataSourceName, queryName, bindInfos);
                    break;
                }
            case 2:
                if (DataTools.hasWhereStr(wherePortion, whereName, whereCatalogId))
                    throw new JRScheduleException(220030);
                else {
                    description = DataDescription.create(queryInfo.getExternalQueryRunner(), catalogKey, dataSourceName, queryName);
                    break;
                }
            case 3:
                description = DataDescription.create(queryInfo.getConnection(), catalogKey, dataSourceName, queryName, wherePortion, whereName, whereCatalogId);
                break;
            case 4:
                String jdbcDriver = queryInfo.getJdbcDriver();
                String userUrl = queryInfo.getUrl();
                JetUJDBCConnection tmpConn = null;
                // Driver and URL from the query info take precedence; whichever is null is read
                // from the catalog's JDBC connection for the data source, while user ID and
                // password always come from the query info.
                if(jdbcDriver == null || userUrl == null){
                    tmpConn = (JetUJDBCConnection)universe.getDatabase(dataSourceName).getConnection();
                }
                if(jdbcDriver == null){
                    jdbcDriver = tmpConn.getJdbcDriver();
                }
                if(userUrl == null){
                    userUrl = tmpConn.getURL();
                }
                description = DataDescription.create(
                        jdbcDriver, userUrl, queryInfo.getUserId(), queryInfo.getPassword(), catalogKey, dataSourceName, queryName, wherePortion, whereName, whereCatalogId);
                break;
            case 5:
                description = DataDescription.create(getConnectionProperties(), catalogKey, dataSourceName, queryName, wherePortion, whereName, whereCatalogId);
            break;
            // Any other type leaves the description null.
            default:
                break;
        }
        return description;
    }

    /**
     * Returns null for a null or empty map, so the caller skips setParameterValues; otherwise each
     * map value, which must be a ParamDesc, is added in the map's iteration order.
     */
    private ParameterValueList createParameterValues(Map map) throws DSException {
        ParameterValueList parameterValueList = null;
        if (map != null && !map.isEmpty()) {
            parameterValueList = new ParameterValueList();
            Iterator<ParamDesc> itr = map.values().iterator();
            while (itr.hasNext()) {
                ParamDesc desc = itr.next();
                parameterValueList.addParameterValue(desc);
            }
        }
        return parameterValueList;
    }

}
