package jet.dataservice.api;

import com.mirevo.api.objectmanager.CatalogKey;

import jet.dataengine.api.DSException;
import jet.dataengine.api.query.JDataSourceQuery;
import jet.dataengine.api.query.JDynamicQuery;

/**
 * Plain stand-in for the report engine: makes raw data queries.
 */
public interface JQueryFactory {
	JDataSourceQuery createDataSourceQuery(CatalogKey catalog) throws DSException;

	JDynamicQuery createDynammicQuery() throws DSException;
}
