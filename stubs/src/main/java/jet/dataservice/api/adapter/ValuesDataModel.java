package jet.dataservice.api.adapter;

import java.util.List;

/**
 * Plain stand-in for the report engine: the distinct values of a column (for filters and value pickers): the
 * values, the values not available under the current filter and the indexes of the available ones.
 */
public interface ValuesDataModel extends java.io.Serializable {
	List getValues();

	List getUnAvailableValues();

	List getAvailableIndexs();
}
