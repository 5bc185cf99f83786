package jet.rptservice.api;

import java.sql.Connection;
import java.sql.ResultSet;

import jet.dataengine.api.query.MappingNameBindInfo;
import jet.server.intf.engine.ConnectionInfoProvider;

/**
 * Plain stand-in for the report engine: where a data source's rows come from at run time. Query
 * type 1 a result set, 2 an external runner, 3 a connection, 4 JDBC settings, 5 named connection
 * properties.
 */
public interface IDynamicQueryInfo {
	int getQueryType();

	MappingNameBindInfo[] getBindInfo();

	ResultSet getResultSet();

	Object getExternalQueryRunner();

	Connection getConnection();

	String getJdbcDriver();

	String getUrl();

	String getUserId();

	String getPassword();

	ConnectionInfoProvider getConnectionInfoProvider();
}
