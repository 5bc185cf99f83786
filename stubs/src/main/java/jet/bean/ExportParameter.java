package jet.bean;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Plain stand-in for the report engine: the settings of an export or print, by name.
 */
public class ExportParameter implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private final Map settings = new LinkedHashMap();

	/**
	 * Records the value(s) of a setting: one value as itself, several as a list.
	 */
	protected void put(String name, Object... values) {
		settings.put(name, values.length == 1 ? values[0] : Arrays.asList(values));
	}

	public Map getSettings() {
		return settings;
	}

	public String toString() {
		return getClass().getSimpleName() + settings;
	}
}
