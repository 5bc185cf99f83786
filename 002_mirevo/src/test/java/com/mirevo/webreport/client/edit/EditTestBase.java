/*
 * Every test opens the sample report anew, then sends each action as a GET to /webreport/ with the
 * window and channel from that opening, so all later calls act on that one report. call parses the
 * answer as JSON, ok also requires the success code, and page keeps the answer as text for dialog
 * pages. component and property read the report back after an edit through GetReportAction.
 */
package com.mirevo.webreport.client.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;

import com.mirevo.webreport.client.JettyTestBase;

/**
 * Opens the sample report for each test and sends the editing actions to the servlet as the
 * browser does (jrd_action with the window and channel of the report).
 */
public abstract class EditTestBase extends JettyTestBase {

	/**
	 * The prefix put before each action name; it ends in jrd_action= so that the action name
	 * completes it.
	 */
	private String query;

	@Before
	public void openSampleReport() throws Exception {
		// The opening call has no window or channel yet, so the prefix carries only the action.
		query = "jrd_action=";
		JSONObject open = ok("OpenReportAction", "jrd_report", "{\"name\":\"/reports/sample.rst\"}", "jrd_catalog",
				"{\"name\":\"/catalogs/sample.cat\"}");
		// Every later request carries the terminal and channel that the open answer returned.
		query = "jrd_window=" + open.getString("terminal") + "&jrd_channel=" + open.getString("channel") + "&jrd_action=";
	}

	/**
	 * The answer of the action with the parameters (name, value, name, value, ...): a JSON message.
	 */
	protected JSONObject call(String action, String... params) throws Exception {
		return new JSONObject(page(action, params));
	}

	/** The answer of the action as text (a dialog page for the Open... actions). */
	protected String page(String action, String... params) throws Exception {
		StringBuilder q = new StringBuilder("/webreport/?").append(query).append(action);
		// params alternate name and value, and only the values are URL-encoded; an odd count fails
		// on params[i + 1].
		for (int i = 0; i < params.length; i += 2)
			q.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
		return body(get(q.toString(), "admin", "admin"));
	}

	/** The dialog page an Open... action shows (not the error page). */
	protected void opens(String action, String... params) throws Exception {
		String page = page(action, params);
		// A page that is not an HTML document, or that is the error page, fails with the page
		// itself in the message.
		assertTrue(action + ": " + page, page.startsWith("<!DOCTYPE html>") && page.indexOf("<title>Error</title>") < 0);
	}

	/** The answer of an action that must succeed. */
	protected JSONObject ok(String action, String... params) throws Exception {
		JSONObject answer = call(action, params);
		// "00000000" is the success code; any other code fails with the answer's message shown.
		assertEquals(action + ": " + answer.optString("msg"), "00000000", answer.getString("err"));
		return answer;
	}

	/** The component as the next GetReportAction lists it, or null when it is not listed. */
	protected JSONObject component(String name) throws Exception {
		// A new GetReportAction is sent on every call, so the result reflects every edit made
		// before it.
		return find(ok("GetReportAction").getJSONObject("obj").getJSONObject("template"), name);
	}

	private static JSONObject find(JSONObject node, String name) {
		// The search goes depth first through Children and returns the first component whose
		// InstanceName matches.
		if (name.equals(node.optString("InstanceName")))
			return node;
		JSONArray children = node.optJSONArray("Children");
		for (int i = 0; children != null && i < children.length(); i++) {
			JSONObject found = find(children.getJSONObject(i), name);
			if (found != null)
				return found;
		}
		return null;
	}

	/** A property value of a listed component, as text. */
	protected String property(String component, String property) throws Exception {
		// An absent value gives "null", while an unlisted component or property makes the lookup
		// throw.
		return String.valueOf(component(component).getJSONObject(property).opt("value"));
	}
}
