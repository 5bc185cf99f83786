/*
 * Opens the sample report once per test class and keeps the window and channel from the open's
 * answer, so every ask(...) of that class targets the same report window. ask(...) builds a GET
 * query from the action and its encoded name/value pairs and returns the answer's body as text.
 */
package com.mirevo.webreport.client.ui;

import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.BeforeClass;

import com.mirevo.webreport.client.JettyTestBase;

/**
 * Opens the sample report of the report home for each test class (OpenReportAction, as admin), so
 * that what one class changes stays in its own window, and asks for pages of its window and channel.
 */
public abstract class SampleReportPages extends JettyTestBase {

	/**
	 * Static fields of this base class, overwritten by each subclass's open, from the open
	 * answer's terminal and channel.
	 */
	private static String window, channel;

	@BeforeClass
	public static synchronized void openSampleReport() throws Exception {
		JSONObject msg = new JSONObject(body(get("/webreport/?jrd_action=OpenReportAction"
				+ "&jrd_report=" + enc("{\"name\":\"/reports/sample.rst\",\"ver\":-1}")
				+ "&jrd_catalog=" + enc("{\"name\":\"/catalogs/sample.cat\",\"ver\":-1}"), "admin", "admin")));
		// Failing here stops every test of the class, with the whole answer as the message.
		if (!"00000000".equals(msg.getString("err"))) throw new AssertionError(msg.toString());
		window = msg.getString("terminal");
		channel = msg.getString("channel");
	}

	/**
	 * The answer to the action for the window and channel of the sample report; params are more
	 * name=value pairs, values not yet encoded.
	 */
	protected static String ask(String action, String... params) throws Exception {
		// Only values are encoded; the action and the parameter names go in as given.
		StringBuilder q = new StringBuilder("/webreport/?jrd_action=").append(action)
				.append("&jrd_window=").append(enc(window)).append("&jrd_channel=").append(enc(channel));
		// The bound i + 1 < length drops a trailing name that has no value.
		for (int i = 0; i + 1 < params.length; i += 2) {
			q.append('&').append(params[i]).append('=').append(enc(params[i + 1]));
		}
		HttpURLConnection c = get(q.toString(), "admin", "admin");
		return body(c);
	}

	private static String enc(String s) throws Exception {
		return URLEncoder.encode(s, StandardCharsets.UTF_8.name());
	}
}
