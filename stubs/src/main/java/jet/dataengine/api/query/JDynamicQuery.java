package jet.dataengine.api.query;

import jet.dataengine.api.DSException;

/**
 * Plain stand-in for the report engine: a raw data query whose source is described at run time.
 */
public class JDynamicQuery extends JRawDataQuery {
	private DataDescription description;

	public void setDataDescription(DataDescription description) throws DSException {
		if (description == null)
			throw new DSException("No data description");
		this.description = description;
	}
}
