package jet.dataengine.api.dbbuffer;

/**
 * Plain stand-in for the report engine: the buffer of the rows of a data set.
 */
public interface JDbBufferCursor {
	JRecord createRecord() throws Exception;

	int size() throws Exception;
}
