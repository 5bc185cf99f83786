/*
 * Parses one template entry from JSON text into three immutable strings. A missing key gives null
 * for that value, so callers must expect a null template, title or help id.
 */
package com.mirevo.webreport.client;

import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;

/**
 * One entry of template.properties: the template of a page (a path in the web application), the
 * page's title and its help id. The entry is a JSON object, e.g.
 * <code>{"path":"/WEB-INF/templates/common/ErrorPage.htm","title":"Error","help":"..."}</code>;
 * each key may be left out.
 */
public final class UIDef {

	private final String templatePath;

	private final String pageTitle;

	private final String helpId;

	private UIDef(String templatePath, String pageTitle, String helpId) {
		this.templatePath = templatePath;
		this.pageTitle = pageTitle;
		this.helpId = helpId;
	}

	/**
	 * @throws JSONException when the text is not a JSON object
	 */
	public static UIDef parse(String json) throws JSONException {
		JSONObject obj = new JSONObject(json);
		// A missing key takes the null default; for example, {"path":"/a.htm"} yields a null title
		// and a null help id.
		return new UIDef(obj.optString("path", null), obj.optString("title", null), obj.optString("help", null));
	}

	public String getTemplatePath() {
		return templatePath;
	}

	public String getPageTitle() {
		return pageTitle;
	}

	public String getHelpId() {
		return helpId;
	}
}
