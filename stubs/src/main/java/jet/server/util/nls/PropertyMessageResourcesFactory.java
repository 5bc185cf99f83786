package jet.server.util.nls;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import jet.server.api.http.HttpUtil;
import jet.server.jrserver.JRRptServer;

/**
 * Plain stand-in for the report server host: messages of one language, read from UTF-8
 * properties files in the language folder (by default resources/server/languages/ of the report
 * home). For base "dhtml" and lang "zh_CN" a key is looked up in dhtml_zh_CN.properties, then
 * dhtml_zh.properties, then dhtml_en.properties; a key found in none gives null. In a message,
 * {0}, {1}, ... are replaced by the given parameters.
 */
public class PropertyMessageResourcesFactory {
	private final String base;
	private final String lang;
	private String languagePath;
	private List bundles;

	public PropertyMessageResourcesFactory(String base, String lang) {
		this.base = base;
		this.lang = lang;
	}

	/**
	 * Sets the language folder; the files are read again on the next lookup.
	 */
	public synchronized void setLanguagePath(String path) {
		languagePath = path;
		bundles = null;
	}

	public synchronized String getMessage(String key, String[] params) {
		if (bundles == null) bundles = load();
		String msg = null;
		for (int i = 0; i < bundles.size() && msg == null; i++) {
			msg = ((Properties) bundles.get(i)).getProperty(key);
		}
		if (msg == null || params == null) return msg;
		for (int i = 0; i < params.length; i++) {
			msg = msg.replace("{" + i + "}", String.valueOf(params[i]));
		}
		return msg;
	}

	private List load() {
		String dir = languagePath;
		if (dir == null) {
			dir = HttpUtil.getHttpRptServer().getHomePath() + "resources" + File.separator + "server"
					+ File.separator + "languages" + File.separator;
		}
		List names = new ArrayList();
		String[] parts = (lang == null ? "" : lang).split("_");
		String language = parts.length > 0 ? parts[0] : "";
		String country = parts.length > 1 ? parts[1] : "";
		if (language.length() > 0 && country.length() > 0) names.add(base + "_" + language + "_" + country);
		if (language.length() > 0) names.add(base + "_" + language);
		if (!names.contains(base + "_en")) names.add(base + "_en");

		List out = new ArrayList();
		for (int i = 0; i < names.size(); i++) {
			File f = new File(dir, names.get(i) + ".properties");
			if (f.isFile()) out.add(JRRptServer.loadProperties(f));
		}
		return out;
	}
}
