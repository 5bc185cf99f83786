package jet.dataservice.api.adapter;

import java.util.Map;

/**
 * Plain stand-in for the report engine: one measure value of a crosstab aggregate cell.
 */
public interface CTAggField extends java.io.Serializable {
	WDbValue getValue();

	String getId();

	Map getCFValues();
}
