package jet.server.util.nls;

import java.util.HashMap;
import java.util.Map;

/**
 * Plain stand-in for the report server host: gives one message factory per language.
 */
public final class PropertyMessageResourcesFactoryUtils {
	private static final Map factories = new HashMap();

	private PropertyMessageResourcesFactoryUtils() {
	}

	/**
	 * The factory of the web client's messages for lang, e.g. "en" or "zh_CN".
	 */
	public static synchronized PropertyMessageResourcesFactory getDhtmlResourceFactory(String lang) {
		PropertyMessageResourcesFactory f = (PropertyMessageResourcesFactory) factories.get(lang);
		if (f == null) {
			f = new PropertyMessageResourcesFactory("dhtml", lang);
			factories.put(lang, f);
		}
		return f;
	}
}
