package jet.rptservice.api;

import java.util.List;

/**
 * Plain stand-in for the report engine: the values (IBusinessValue) a go-to or link passes to a
 * component named by its object name.
 */
public interface IBusinessActionValueInfo {
	String getObjectName();

	List getValueList();
}
