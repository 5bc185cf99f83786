package jet.dataservice.api.adapter;

import java.util.List;
import java.util.Map;

/**
 * Plain stand-in for the report engine: a header cell of a crosstab, with its child header cells.
 */
public interface CTHeaderCell extends java.io.Serializable {
	WDbValue getValue();

	boolean isTotal();

	List getChildHeaderCells();

	Map getCFValues();
}
