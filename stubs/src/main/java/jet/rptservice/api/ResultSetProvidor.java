package jet.rptservice.api;

import jet.dataengine.impl.RowSet;

/**
 * Plain stand-in for the report engine: rows handed to a report as its data instead of a query
 * (the rows of a detail report).
 */
public class ResultSetProvidor implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private final transient RowSet rows;

	public ResultSetProvidor(RowSet rows) {
		this.rows = rows;
	}

	public RowSet getRows() {
		return rows;
	}
}
