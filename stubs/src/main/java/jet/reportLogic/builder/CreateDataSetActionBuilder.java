package jet.reportLogic.builder;

import java.util.Vector;

import jet.reportset.JetRptDataSet;

/**
 * Plain stand-in for the report engine: makes a data set of a catalog query. The resource is
 * {catalog, data source, query, business view, ...}; the data set is named after the query.
 */
public class CreateDataSetActionBuilder {
	private final int type;
	private final String[] resource;

	public CreateDataSetActionBuilder(int type, String[] resource) {
		this.type = type;
		this.resource = resource;
	}

	public ReportAction build() {
		return new ReportAction() {
			public Vector doAction() {
				Vector v = new Vector();
				JetRptDataSet ds = new JetRptDataSet(resource[2]);
				ds.dataSource.set(resource[1]);
				ds.query.set(resource[2]);
				v.add(ds);
				return v;
			}
		};
	}
}
