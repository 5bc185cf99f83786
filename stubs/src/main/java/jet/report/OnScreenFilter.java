package jet.report;

import java.util.List;

/**
 * Plain stand-in for the report engine: the on-screen filters of a report: each entry filters
 * a column of a catalog query to its current values, for the data components it applies to.
 */
public class OnScreenFilter {
	/**
	 * One on-screen filter entry.
	 */
	public interface OSFEntry {
		String getCatalogName();

		String getDataSourceName();

		String getQueryName();

		String getColumnName();

		String[] getCurrentValue();

		List getApplyDCs();
	}
}
