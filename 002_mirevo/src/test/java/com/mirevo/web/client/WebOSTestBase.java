/*
 * Builds WebOSServlet requests for the tests. call packs the module, action and parameters into
 * the jrd_input query, sends it through JettyTestBase.get with the user's name as password, and
 * parses the answer as JSON. dash and startApp fix the user to admin and the module to "dash".
 */
package com.mirevo.web.client;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;

import com.mirevo.webreport.client.JettyTestBase;

/**
 * Sends actions to WebOSServlet, logged in (as admin unless a user is named), and reads the JSON message it answers.
 */
public abstract class WebOSTestBase extends JettyTestBase {

	/**
	 * Runs the action with the JSON parameters as the user (password = user name): at "/webos"
	 * without a process (pid null), else at "/&lt;pid&gt;.vt"; query is added to the URL when not null.
	 */
	protected static JSONObject call(String user, String pid, String module, String action, String params,
			String query) throws IOException {
		// params must be JSON object text; module "dash", action "RunDSBAppAction" and "{}" give
		// ["dash","RunDSBAppAction",{}].
		String input = new JSONArray().put(module).put(action).put(new JSONObject(params)).toString();
		// With pid "p1" and query "a=b", the URL becomes "/p1.vt?jrd_input=<encoded>&a=b".
		String url = (pid == null ? "/webos" : "/" + pid + ".vt") + "?jrd_input="
				+ URLEncoder.encode(input, StandardCharsets.UTF_8.name()) + (query == null ? "" : "&" + query);
		HttpURLConnection c = get(url, user, user);
		return new JSONObject(body(c));
	}

	protected static JSONObject dash(String pid, String action, String params) throws IOException {
		return call("admin", pid, "dash", action, params, null);
	}

	/**
	 * Starts a new dashboard application and gives its process ID.
	 */
	protected static String startApp() throws IOException {
		// pid is read from the top level of the answer, not from its "obj".
		return call("admin", null, "dash", "RunDSBAppAction", "{}", null).getString("pid");
	}
}
