package jet.rptservice.api;

import jet.connect.DbValue;

/**
 * Plain stand-in for the report engine: one value of a column (by mapping name) passed to a
 * component.
 */
public interface IBusinessValue {
	String getQualifyName();

	String getMappingName();

	DbValue getValue();
}
