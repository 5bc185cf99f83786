/*
 * Orders names depth first, placing each parameter whose referred-by list holds a name before that
 * name; a visiting list breaks cycles.
 */
package jet.rptservice.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jet.formula.ParamDesc;

/**
 * Plain stand-in for the report engine: orders parameters so that a parameter comes after those
 * whose values its value list depends on; otherwise the given order stays.
 */
public class ParameterSortor {
	private final String[] names;
	private final Map params;

	/**
	 * @param names the parameter names, upper case
	 * @param params upper-case name to ParamDesc
	 */
	public ParameterSortor(String[] names, Map params) {
		this.names = names;
		this.params = params;
	}

	public String[] sort() {
		List out = new ArrayList();
		for (int i = 0; i < names.length; i++)
			add(names[i], out, new ArrayList());
		return (String[]) out.toArray(new String[out.size()]);
	}

	private void add(String name, List out, List visiting) {
		if (out.contains(name) || visiting.contains(name))
			return;
		visiting.add(name);
		// the parameters that this one is referred by come after it; those it refers to before
		for (int i = 0; i < names.length; i++) {
			ParamDesc other = (ParamDesc) params.get(names[i]);
			if (other == null || names[i].equals(name))
				continue;
			for (Object by : other.getReferedBy())
				if (((String) by).equalsIgnoreCase(name))
					add(names[i], out, visiting);
		}
		out.add(name);
	}
}
