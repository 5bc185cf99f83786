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
		JSONObject msg = new JSONObject(ask("ChangePropertiesAction", "jrd_objdef",
				"{\"comp\":\"lblTitle\",\"props\":{\"FontSize\":{\"name\":\"FontSize\",\"value\":16}}}"));
		assertEquals(msg.toString(), "00000000", msg.getString("err"));
		String page = ask("OpenLabelPropertiesAction", "jrd_component", "lblTitle");
		assertTrue(page, page.contains(">Size</th><td>16</td>"));
	}

	@Test
	public void pageOfMissingComponentIsTheErrorPage() throws Exception {
		String[] actions = { "OpenLabelPropertiesAction", "OpenTableHeaderPropertiesAction", "OpenFormatLegendAction",
				"OpenReportBodyAction", "OpenNavigationControlPropertiesAction" };
		for (String action : actions) {
			String page = ask(action, "jrd_component", "noSuchComponent");
			assertTrue(action + ": " + page, page.contains("<title>Error</title>") && page.contains("80080008"));
		}
	}
}
