package jet.dataengine.api.query;

import java.util.ArrayList;
import java.util.List;

import jet.dataengine.api.DSException;
import jet.formula.ParamDesc;

/**
 * Plain stand-in for the report engine: the parameter values a query runs with.
 */
public class ParameterValueList {
	private final List values = new ArrayList();

	public void addParameterValue(ParamDesc p) throws DSException {
		if (p == null)
			throw new DSException("No parameter");
		values.add(p);
	}

	public List getValues() {
		return values;
	}
}
