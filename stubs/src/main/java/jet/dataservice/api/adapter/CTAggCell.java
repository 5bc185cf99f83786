package jet.dataservice.api.adapter;

import java.util.List;

/**
 * Plain stand-in for the report engine: one aggregate cell of a crosstab: one field per measure, and the
 * header depths it belongs to.
 */
public interface CTAggCell extends java.io.Serializable {
	List getAggFields();

	int getXDepth();

	int getYDepth();

	boolean isTotal();
}
