package jet.rptservice.impl;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Plain stand-in for the report engine: parameter values to give a report set's parameter
 * environment (name to String[]).
 */
public class ReportSetParameterEnvInfo implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private final Map values = new LinkedHashMap();

	public void put(String name, String[] values) {
		this.values.put(name, values);
	}

	public Map getValues() {
		return values;
	}
}
