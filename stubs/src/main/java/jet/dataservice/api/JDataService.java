package jet.dataservice.api;

/**
 * Plain stand-in for the report engine: the data service of the report server.
 */
public interface JDataService {
	JQueryFactory getQueryFactory();
}
