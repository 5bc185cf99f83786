/*
 * Checks two rules of the properties pages in the sample report's window. A property changed
 * through a Change action is what the page shows when it is opened again, and opening a page for a
 * name the report lacks gives the error page. Both tests go through ask(...), so they share the
 * window that SampleReportPages opened for this class.
 */
package com.mirevo.webreport.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

/**
 * What the properties pages do besides showing a component: a changed property shows when the
 * page is opened again, and a missing component gives the error page.
 */
public class PropertiesPageRulesTest extends SampleReportPages {

	@Test
	public void changedPropertyShowsWhenThePageOpensAgain() throws Exception {
		// The loop reads each row by index: 0, 1 and 2 build the change request, 3 and 4 reopen a
		// page, and 5 is a fragment that page must then contain.
		String[][] changes = {
				// action applied, jrd_objdef, jrd_component; page, its component, what it shows then
				{ "ChangePropertiesAction", "{\"comp\":\"lblTitle\",\"props\":{\"FontSize\":{\"name\":\"FontSize\",\"value\":16}}}", "",
						"OpenLabelPropertiesAction", "lblTitle", ">Size</th><td>16</td>" },
				{ "ChangePropertiesAction", "{\"comp\":\"chtLegend\",\"props\":{\"Placement\":{\"name\":\"Placement\",\"value\":\"Top\"}}}", "",
						"OpenFormatLegendAction", "chtLegend", ">Placement</th><td>Top</td>" },
				{ "ChangePropertiesAction", "{\"comp\":\"chtWall\",\"props\":{\"Background\":{\"name\":\"Background\",\"value\":\"#FF0000\"}}}", "",
						"OpenFormatWallAction", "chtWall", ">Background</th><td>#FF0000</td>" },
				{ "ChangeTableRowPropertiesAction", "{\"comp\":\"tblOrders_header\",\"props\":{\"Height\":{\"name\":\"Height\","
						+ "\"comp\":\"tblOrders_header\",\"type\":4,\"value\":0.5}}}", "{\"componentName\":\"tblOrders_header\"}",
						"OpenTableHeaderPropertiesAction", "tblOrders_header", ">Height</th><td>0.5</td>" } };
		for (String[] c : changes) {
			// Rows whose change needs no jrd_component pass an empty string, which is still sent
			// as an empty parameter.
			JSONObject msg = new JSONObject(ask(c[0], "jrd_objdef", c[1], "jrd_component", c[2]));
			assertEquals(msg.toString(), "00000000", msg.getString("err"));
			String page = ask(c[3], "jrd_component", c[4]);
			assertTrue(page, page.contains(c[5]));
		}
	}

	@Test
	public void pageOfMissingComponentIsTheErrorPage() throws Exception {
		String[] actions = { "OpenLabelPropertiesAction", "OpenTableHeaderPropertiesAction", "OpenFormatLegendAction",
				"OpenReportBodyAction", "OpenNavigationControlPropertiesAction" };
		for (String action : actions) {
			String page = ask(action, "jrd_component", "noSuchComponent");
			// Both the title and the code must appear, so an error page with some other code fails
			// the test.
			assertTrue(action + ": " + page, page.contains("<title>Error</title>") && page.contains("80080008"));
		}
	}
}
