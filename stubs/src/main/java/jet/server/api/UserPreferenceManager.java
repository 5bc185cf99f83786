package jet.server.api;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import jet.server.jrserver.JRRptServer;

/**
 * Plain stand-in for the report server host: each user's preferences, kept as key=value pairs
 * in the report home's preferences/USER.properties.
 */
public class UserPreferenceManager {
	private final File dir;
	private final Map cache = new HashMap();

	public UserPreferenceManager(File dir) {
		this.dir = dir;
	}

	/**
	 * The value of a user's preference, or null when it is not set.
	 */
	public synchronized String get(String user, String key) {
		return load(user).getProperty(key);
	}

	public synchronized void set(String user, String key, String value) throws IOException {
		Properties p = load(user);
		p.setProperty(key, value);
		save(user, p);
	}

	/**
	 * Sets all the given preferences of a user; others stay as they are.
	 */
	public synchronized void saveUserPreference(String user, Properties props) throws IOException {
		Properties p = load(user);
		p.putAll(props);
		save(user, p);
	}

	private Properties load(String user) {
		Properties p = (Properties) cache.get(user);
		if (p == null) {
			File f = file(user);
			p = f.isFile() ? JRRptServer.loadProperties(f) : new Properties();
			cache.put(user, p);
		}
		return p;
	}

	private void save(String user, Properties p) throws IOException {
		dir.mkdirs();
		try (Writer w = new OutputStreamWriter(new FileOutputStream(file(user)), StandardCharsets.UTF_8)) {
			p.store(w, null);
		}
	}

	private File file(String user) {
		return new File(dir, new File(user).getName() + ".properties");
	}
}
