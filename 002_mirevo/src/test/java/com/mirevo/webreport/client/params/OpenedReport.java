/*
 * Opens a report set and its catalog through OpenReportAction as admin, and keeps the window and
 * channel the servlet answers, so later requests reach that same opened report. request builds the
 * query from both ids and adds extra name/value pairs with encoded values. ask reads the answer as
 * text, and message parses that text as JSON.
 */
package com.mirevo.webreport.client.params;

import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

import com.mirevo.webreport.client.JettyTestBase;

/**
 * A report of the report home opened for a test through OpenReportAction (as admin), in a window
 * and channel of its own, and the requests for that window and channel.
 */
public final class OpenedReport extends JettyTestBase {

	public final String window, channel;

	/**
	 * @param report the path of the report set in the report home, e.g. "/reports/sample.rst"
	 * @param catalog the path of its catalog
	 */
	public OpenedReport(String report, String catalog) throws Exception {
		// The report and catalog each go as a JSON object with a name field, URL-encoded.
		JSONObject msg = new JSONObject(body(get("/webreport/?jrd_action=OpenReportAction&jrd_report="
				+ enc("{\"name\":\"" + report + "\"}") + "&jrd_catalog=" + enc("{\"name\":\"" + catalog + "\"}"),
				"admin", "admin")));
		// Any code other than success fails the constructor with the whole message.
		if (!"00000000".equals(msg.getString("err")))
			throw new AssertionError(msg.toString());
		// The servlet's terminal value is kept as this report's window.
		window = msg.getString("terminal");
		channel = msg.getString("channel");
	}

	/**
	 * The request of the action for this window and channel; params are more name=value pairs,
	 * values not yet encoded.
	 */
	public HttpURLConnection request(String action, String... params) throws Exception {
		StringBuilder q = new StringBuilder("/webreport/?jrd_action=").append(action).append("&jrd_window=")
				.append(window).append("&jrd_channel=").append(channel);
		// The i + 1 bound drops a trailing name that has no value, instead of reading past the
		// array.
		for (int i = 0; i + 1 < params.length; i += 2)
			q.append('&').append(params[i]).append('=').append(enc(params[i + 1]));
		return get(q.toString(), "admin", "admin");
	}

	/** The answer to the request, as text. */
	public String ask(String action, String... params) throws Exception {
		return body(request(action, params));
	}

	/** The JSON message answering the request. */
	public JSONObject message(String action, String... params) throws Exception {
		return new JSONObject(ask(action, params));
	}

	public static String enc(String s) throws Exception {
		// Form encoding with UTF-8, so a space becomes "+" and JSON quotes and braces become
		// %-escapes.
		return URLEncoder.encode(s, StandardCharsets.UTF_8.name());
	}
}
