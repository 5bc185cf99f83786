package jet.reportLogic.objectLogic;

import java.util.Iterator;

import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.report.JRObjectTemplate;
import jet.reportset.JetRptReport;

/**
 * Plain stand-in for the report engine: the look of a report: the style (CSS file name) a sheet
 * uses, kept as "style" in its TemplateName settings, and property values set on components.
 */
public class ViewLogic {
	/**
	 * The style of the sheet, or null when it has none.
	 */
	public String getCSSFileName(JetRptReport report) {
		return setting(report.templateName.get(), "style");
	}

	/**
	 * Makes the style the sheet's style; with apply false, only when the sheet has none yet.
	 */
	public void applyDynamicStyle(JetRptReport report, String style, boolean apply) {
		String current = setting(report.templateName.get(), "style");
		if (apply || current == null)
			report.templateName.set(put(report.templateName.get(), "style", style));
	}

	/**
	 * Sets the template's property of that name to the property's value.
	 */
	public void setProperty(JRObjectTemplate template, JetProperty property) {
		JetProperty own = template.getProperty(property.getName());
		if (own != null && own != property)
			own.setObject(property.getObject());
	}

	/**
	 * The value of key in the settings text {"key":"value",...}, or null.
	 */
	static String setting(String settings, String key) {
		if (settings == null)
			return null;
		String k = "\"" + key + "\":\"";
		int i = settings.indexOf(k);
		if (i < 0)
			return null;
		int e = settings.indexOf('"', i + k.length());
		return e < 0 ? null : settings.substring(i + k.length(), e);
	}

	static String put(String settings, String key, String value) {
		String v = value.replace("\\", "\\\\").replace("\"", "\\\"");
		String old = setting(settings, key);
		if (old != null)
			return settings.replace("\"" + key + "\":\"" + old + "\"", "\"" + key + "\":\"" + v + "\"");
		if (settings == null || settings.trim().length() < 2)
			return "{\"" + key + "\":\"" + v + "\"}";
		String s = settings.trim();
		return s.substring(0, s.length() - 1) + (s.length() > 2 ? "," : "") + "\"" + key + "\":\"" + v + "\"}";
	}
}
