/*
 * Calls WebReportServlet through the shared Jetty server. The tests check the login challenge,
 * that errors come back as JSON with status 200, and the error for a window that was never opened.
 */
package com.mirevo.webreport.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.HttpURLConnection;

import org.json.JSONObject;
import org.junit.Test;

/**
 * The first jobs of the report viewer, through WebReportServlet as it runs in the web application.
 */
public class WebReportServletTest extends JettyTestBase {

	/**
	 * No test here opens window w1.
	 */
	private static final String HEARTBEAT = "/webreport/?jrd_action=HeartbeatAction&jrd_window=w1";

	@Test
	public void loginIsAskedForUnlessCredentialsAreRight() throws Exception {
		HttpURLConnection none = get(HEARTBEAT, null, null);
		assertEquals(401, none.getResponseCode());
		// A missing login and a wrong password must both answer the Basic challenge.
		assertTrue(none.getHeaderField("WWW-Authenticate").startsWith("Basic realm="));

		HttpURLConnection wrong = get(HEARTBEAT, "admin", "nimda");
		assertEquals(401, wrong.getResponseCode());
		assertTrue(wrong.getHeaderField("WWW-Authenticate").startsWith("Basic realm="));

		HttpURLConnection right = get(HEARTBEAT, "guest", "guest");
		assertEquals(200, right.getResponseCode());
		// guest gets past login, and the answer is JSON with an err field; for the unknown window
		// w1 that is not a success.
		assertTrue(new JSONObject(body(right)).has("err"));
	}

	@Test
	public void unknownActionAnswersTheJsonError() throws Exception {
		HttpURLConnection c = get("/webreport/?jrd_action=NoSuchAction", "admin", "admin");
		// An unknown action is still answered with 200, and the error travels in the JSON.
		assertEquals(200, c.getResponseCode());
		JSONObject msg = new JSONObject(body(c));
		assertEquals("C0080001", msg.getString("err"));
		assertTrue(msg.getString("msg").endsWith("NoSuchAction"));
	}

	@Test
	public void heartbeatOfUnknownWindowAnswersUnknownWindow() throws Exception {
		HttpURLConnection c = get(HEARTBEAT, "admin", "admin");
		JSONObject msg = new JSONObject(body(c));
		assertEquals("C0080003", msg.getString("err"));
		assertEquals("The window does not exist or has expired: w1", msg.getString("msg"));
	}
}
