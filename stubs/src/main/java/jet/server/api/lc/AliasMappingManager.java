package jet.server.api.lc;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;

import jet.server.api.RptServerException;

/**
 * Plain stand-in for the report server host: the global aliases, names that stand for fields of
 * several catalogs. They are read from the report home's aliases.properties, one alias a line:
 * <pre>
 * ALIAS=FIELD[|FIELD...]
 * FIELD = catalog path;data source;query;field name;business name[;category...]
 * </pre>
 * e.g. <code>Region=/catalogs/sample.cat;SampleDS;Sales;REGION;Region;Geography</code>.
 */
public class AliasMappingManager {
	private final Properties aliases;

	public AliasMappingManager(Properties aliases) {
		this.aliases = aliases;
	}

	/**
	 * Each alias, sorted by name, with the list of its fields.
	 * 
	 * @throws RptServerException when a field has fewer than five parts
	 */
	public Map getAllAlisasMappings() throws RptServerException {
		Map out = new LinkedHashMap();
		for (Iterator it = new TreeSet(aliases.stringPropertyNames()).iterator(); it.hasNext();) {
			String alias = (String) it.next();
			List fields = new ArrayList();
			String[] defs = aliases.getProperty(alias).split("\\|");
			for (int i = 0; i < defs.length; i++) {
				String[] p = defs[i].trim().split(";");
				if (p.length < 5)
					throw new RptServerException("Alias " + alias + ": bad field " + defs[i]);
				String[] details = new String[p.length - 3];
				System.arraycopy(p, 4, details, 0, p.length - 4);
				details[details.length - 1] = p[3].trim();
				for (int k = 0; k < details.length; k++)
					details[k] = details[k].trim();
				fields.add(new FieldInfo(p[0].trim(), p[1].trim(), p[2].trim(), p[3].trim(), details));
			}
			out.put(alias, fields);
		}
		return out;
	}
}
