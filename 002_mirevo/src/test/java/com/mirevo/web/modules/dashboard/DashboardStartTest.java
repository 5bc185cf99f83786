/*
 * Starts the dashboard application with a jrd_resext list and checks the answer. dsbids must hold
 * one id per listed dashboard, dsbid must repeat the active one, and later actions must accept
 * those ids.
 */
package com.mirevo.web.modules.dashboard;

import static org.junit.Assert.assertEquals;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import com.mirevo.web.client.WebOSTestBase;

/**
 * Through WebOSServlet: the dashboards' start answers the ids of the dashboards
 * it opened and the active one.
 */
public class DashboardStartTest extends WebOSTestBase {

	@Test
	public void startAnswersTheOpenedAndTheActiveDashboard() throws Exception {
		// The same file is listed twice and must open as two dashboards; active 1 picks the
		// second.
		String resext = "{\"reslst\":[{\"name\":\"/dashboards/Sample.dsh\"},{\"name\":\"/dashboards/Sample.dsh\"}],\"active\":1}";
		JSONObject msg = call("admin", null, "dash", "RunDSBAppAction", "{}",
				"jrd_resext=" + URLEncoder.encode(resext, StandardCharsets.UTF_8.name()));
		// The whole answer is the assertion message, so a failed start shows its error.
		assertEquals(msg.toString(), "00000000", msg.getString("err"));
		JSONArray ids = msg.getJSONObject("obj").getJSONArray("dsbids");
		assertEquals(2, ids.length());
		// dsbid is the id at the index that "active" named.
		assertEquals(ids.getString(1), msg.getJSONObject("obj").getString("dsbid"));
		// the ids address the opened dashboards
		assertEquals("00000000", dash(msg.getString("pid"), "CloseDashboardAction", "{\"jrd_dsbid\":\"" + ids.getString(0) + "\"}")
				.getString("err"));
	}
}
