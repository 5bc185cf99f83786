package jet.dataengine.api.query;

import jet.dataengine.api.DSException;

/**
 * Plain stand-in for the report engine: options of a raw data query: the most records to read
 * (0 or less: all) and whether equal rows are read once.
 */
public class RawDataQueryOption {
	private int maxRecords;
	private boolean distinct;

	public void setMaxRecords(int max) throws DSException {
		this.maxRecords = max;
	}

	public void setDistinct(boolean distinct) {
		this.distinct = distinct;
	}
}
