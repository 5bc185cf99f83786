package jet.dataservice.api.adapter;

import java.util.List;

/**
 * Plain stand-in for the report engine: one row of aggregate cells of a crosstab.
 */
public interface CTAggRow extends java.io.Serializable {
	List getAggCells();
}
