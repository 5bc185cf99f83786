/*
 * Tests that a run report outlives the wizard's window, and that a Finish after a refused one
 * makes exactly one page panel.
 */
package com.mirevo.webreport.client.wizard;

import static org.junit.Assert.assertEquals;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/**
 * Through the servlet: the run report of Finish and Run, and Finish
 * after a refused Finish.
 */
public class WizardFinishTest extends WizardTestBase {

	@Test
	public void theRunReportOutlivesTheWizardsWindow() throws Exception {
		String page = openWizard();
		JSONObject run = ok("WRunReportAction", "jrd_objdef", wizardData(page).put("comps", new JSONArray().put(table("PRODUCT")))
				.put("compIndex", 0).toString()).getJSONObject("obj");
		// This is sent while the fields still hold the wizard's ids; only after it do they switch
		// to the run report's window and channel.
		ok("CloseWindowAction");
		window = run.getString("terminal");
		channel = run.getString("channel");
		assertEquals("PRODUCT", dataColumns("Table1"));
	}

	@Test
	public void finishAfterARefusedFinishLeavesOnePage() throws Exception {
		JSONObject state = wizardData(openWizard()).put("compIndex", 0);
		// ask is used because this Finish, with a table that has no column, is refused. The same
		// state object then gets a new comps array, which replaces the empty table.
		assertEquals("80050002", new JSONObject(ask("SubmitWizardAction", "jrd_objdef", state.put("comps",
				new JSONArray().put(table())).toString())).getString("err"));
		ok("SubmitWizardAction", "jrd_objdef", state.put("comps", new JSONArray().put(table("PRODUCT"))).toString());
		String sheet = ok("GetReportAction").getJSONObject("obj").getJSONObject("template").toString();
		// Counts the occurrences by splitting: one JetRptPagePanel gives two parts, and 2 - 1 = 1.
		assertEquals(sheet, 1, sheet.split("JetRptPagePanel").length - 1);
	}
}
