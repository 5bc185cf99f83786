/*
 * Test helper that opens the sample report as admin through the servlet, then sends further
 * actions to the window and channel that opening answered. open stores the two ids in the shared
 * fields only on the success code, and ask, msg and ok all read them, so they must follow a
 * successful open. JUnit makes a fresh instance for each test, so both fields start null in every
 * test.
 */
package com.mirevo.webreport.client.view;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

import com.mirevo.webreport.client.JettyTestBase;

/**
 * Opens a report of the report home in a window of its own (OpenReportAction, as admin) and sends
 * the actions of that window and channel to the servlet.
 */
public abstract class ReportWindowTestBase extends JettyTestBase {

	/**
	 * The err value of a successful answer; err() of it would give "0000000".
	 */
	protected static final String OK = "00000000";

	/** the window and the channel of the report the test opened */
	protected String window, channel;

	/**
	 * Opens the report with the sample catalog; on success keeps its window and channel.
	 */
	protected JSONObject open(String report) throws Exception {
		// Report and catalog are sent as URL-encoded JSON names, such as
		// {"name":"/reports/sample.rst"}, and the request goes through get with the admin
		// credentials.
		JSONObject msg = new JSONObject(body(get("/webreport/?jrd_action=OpenReportAction"
				+ "&jrd_report=" + enc("{\"name\":\"" + report + "\"}")
				+ "&jrd_catalog=" + enc("{\"name\":\"/catalogs/sample.cat\"}"), "admin", "admin")));
		// On any other code the fields are left as they were, so a failed open in a fresh test
		// leaves them null.
		if (OK.equals(msg.getString("err"))) {
			window = msg.getString("terminal");
			channel = msg.getString("channel");
		}
		return msg;
	}

	protected JSONObject openSample() throws Exception {
		JSONObject msg = open("/reports/sample.rst");
		if (!OK.equals(msg.getString("err"))) throw new AssertionError(msg.toString());
		return msg;
	}

	/**
	 * The answer to the action for the window and channel; params are more name=value pairs,
	 * values not yet encoded.
	 */
	protected String ask(String action, String... params) throws Exception {
		StringBuilder q = new StringBuilder("/webreport/?jrd_action=").append(action)
				.append("&jrd_window=").append(enc(window)).append("&jrd_channel=").append(enc(channel));
		// Pairs are read two at a time, so an odd trailing name is dropped; values are encoded and
		// names are not. For ("jrd_fullinfo","true") this appends &jrd_fullinfo=true.
		for (int i = 0; i + 1 < params.length; i += 2)
			q.append('&').append(params[i]).append('=').append(enc(params[i + 1]));
		return body(get(q.toString(), "admin", "admin"));
	}

	/** the JSON message the action answers */
	protected JSONObject msg(String action, String... params) throws Exception {
		return new JSONObject(ask(action, params));
	}

	/** the JSON message of an action that must succeed */
	protected JSONObject ok(String action, String... params) throws Exception {
		JSONObject m = msg(action, params);
		if (!OK.equals(m.getString("err"))) throw new AssertionError(action + ": " + m);
		return m;
	}

	/** the error code of the message without its first digit, which tells the side that made it */
	protected static String err(JSONObject msg) throws Exception {
		// For "80080008" this gives "0080008".
		return msg.getString("err").substring(1);
	}

	protected static String enc(String s) throws Exception {
		return URLEncoder.encode(s, StandardCharsets.UTF_8.name());
	}
}
