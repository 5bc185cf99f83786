/*
 * Integration tests of the report window's actions. Each test opens the sample report, which
 * stores the window and channel in the base class, then sends actions to them and checks the JSON
 * or page it gets back. Errors are compared through err, so the expected codes lack their first
 * digit. In the close tests the order matters: the closing action must come before the probe that
 * shows its effect.
 */
package com.mirevo.webreport.client.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/**
 * The jobs of opening, running and closing a report, through WebReportServlet.
 */
public class ViewReportJobsTest extends ReportWindowTestBase {

	@Test
	public void openReportAnswersItsWindowAndChannel() throws Exception {
		JSONObject m = openSample();
		assertFalse(window.isEmpty());
		assertFalse(channel.isEmpty());
		assertEquals(window, m.getString("terminal"));
	}

	@Test
	public void aMissingReportAnswersTheJsonError() throws Exception {
		// A failed open keeps no ids, so the test checks only the answer itself, which carries no
		// channel.
		JSONObject m = open("/reports/nosuch.rst");
		assertEquals("0040009", err(m));
		assertFalse(m.has("channel"));
	}

	@Test
	public void reportInfoAndComponentsAreRead() throws Exception {
		openSample();
		// Without jrd_fullinfo the info has no res member; with jrd_fullinfo set to true, the next
		// assertion finds one.
		JSONObject info = ok("GetReportInfoAction").getJSONObject("obj");
		assertEquals("Sales", info.getString("active"));
		assertEquals(2, info.getJSONArray("sheets").length());
		assertFalse(info.has("res"));
		assertTrue(ok("GetReportInfoAction", "jrd_fullinfo", "true").getJSONObject("obj").has("res"));

		// The report and catalog are passed again as parameters here, and the answer shows the
		// same two sheets.
		JSONObject loaded = ok("LoadReportInfoAction", "jrd_report", "{\"name\":\"/reports/sample.rst\"}",
				"jrd_catalog", "{\"name\":\"/catalogs/sample.cat\"}").getJSONObject("obj");
		assertEquals(2, loaded.getJSONArray("sheets").length());

		JSONObject table = ok("GetReportAction", "jrd_component", "tblOrders").getJSONObject("obj").getJSONObject("template");
		assertEquals("tblOrders", table.getString("InstanceName"));
		// msg is used rather than ok because this call is expected to fail.
		assertEquals("0080008", err(msg("GetReportAction", "jrd_component", "noSuchComponent")));
	}

	@Test
	public void changeCurrentRptsetAnswersTheTreeOfBothSheets() throws Exception {
		openSample();
		JSONObject m = ok("ChangeCurrentRptsetAction");
		assertEquals(channel, m.getString("channel"));
		// The template's Children are the sheets in order: Sales first, then Summary.
		JSONArray sheets = m.getJSONObject("obj").getJSONObject("template").getJSONArray("Children");
		assertEquals("Sales", sheets.getJSONObject(0).getString("InstanceName"));
		assertEquals("Summary", sheets.getJSONObject(1).getString("InstanceName"));
	}

	@Test
	public void runReportRunsAgain() throws Exception {
		openSample();
		JSONObject m = ok("RunReportAction");
		assertEquals(channel, m.getString("channel"));
	}

	@Test
	public void heartbeatKeepsTheWindowAndItsPageCarriesTheIds() throws Exception {
		openSample();
		assertEquals(OK, msg("HeartbeatAction").getString("err"));
		// With jrd_isnew the heartbeat answers a page instead of JSON, so the test uses ask and
		// searches for the ids as script variables.
		String page = ask("HeartbeatAction", "jrd_isnew", "true");
		assertTrue(page.contains("var terminal = \"" + window + "\""));
		assertTrue(page.contains("var channel = \"" + channel + "\""));
	}

	@Test
	public void windowStatusIsSavedAndRead() throws Exception {
		openSample();
		// The status is sent as a JSON object in jrd_objdef. The last call sends broken JSON and
		// expects an error code.
		ok("SaveWindowStatusAction", "jrd_objdef", "{\"zoom\":\"150\",\"toolbar\":\"hidden\"}");
		JSONObject status = ok("GetWindowStatusAction").getJSONObject("obj");
		assertEquals("150", status.getString("zoom"));
		assertEquals("hidden", status.getString("toolbar"));
		assertEquals("0030002", err(msg("SaveWindowStatusAction", "jrd_objdef", "{zoom")));
	}

	@Test
	public void aboutBoxAndErrorPageAreWritten() throws Exception {
		openSample();
		assertTrue(ask("OpenAboutAction").contains("<html"));
		// The error page must echo the err, msg and cause it is given.
		String page = ask("OpenErrorPageAction", "jrd_objdef",
				"{\"err\":\"C0080008\",\"msg\":\"Unknown component.\",\"cause\":\"tblNone\"}");
		assertTrue(page.contains("C0080008"));
		assertTrue(page.contains("Unknown component."));
		assertTrue(page.contains("tblNone"));
	}

	@Test
	public void demoAndActionDefinitionPassThrough() throws Exception {
		openSample();
		assertEquals(channel, ok("DemoAction").getString("channel"));
		// the action definition bean writes no object
		assertFalse(ok("GetActionDefinitionAction").has("obj"));
	}

	@Test
	public void closeReportClosesItsChannel() throws Exception {
		openSample();
		// jrd_channels takes a JSON array of channel ids. Once the channel is closed, running on
		// it answers an error.
		ok("CloseReportAction", "jrd_channels", "[\"" + channel + "\"]");
		assertEquals("0080018", err(msg("RunReportAction")));
	}

	@Test
	public void closeWindowNowAnswersTheExpiredWindowError() throws Exception {
		openSample();
		// Once the window is closed, the heartbeat answers an error whose message ends with the
		// window id.
		ok("CloseWindowAction");
		JSONObject m = msg("HeartbeatAction");
		assertEquals("0080003", err(m));
		assertTrue(m.getString("msg").endsWith(window));
	}

	@Test
	public void startsCloseIsCancelledByCancelClose() throws Exception {
		openSample();
		// StartsCloseAction followed by CancelCloseAction must leave the window alive for the next
		// heartbeat.
		ok("StartsCloseAction");
		ok("CancelCloseAction");
		assertEquals(OK, msg("HeartbeatAction").getString("err"));
	}
}
