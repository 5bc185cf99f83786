package jet.dataengine.api.dbbuffer;

/**
 * Plain stand-in for the report engine: row buffers held side by side, one per row set; each
 * field is in one of them.
 */
public interface JParallelDbBuffer {
	int getIndexByField(String field) throws Exception;

	JRecord createRecord(int rowSet) throws Exception;
}
