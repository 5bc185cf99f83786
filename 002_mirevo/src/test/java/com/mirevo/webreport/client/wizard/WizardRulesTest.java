/*
 * Tests of the wizard's refusals and of its layout grid, on WizardTestBase's helpers. Refused
 * requests go through ask and are parsed by hand, because ok would fail on the error code. Some
 * tests switch midway to the sample report or to a run report by resetting the window and channel
 * fields. The last test moves a document tag file on disk and restores it in finally.
 */
package com.mirevo.webreport.client.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/**
 * The rules the wizard jobs rest on: a data component needs a column, the wizard's layout grid,
 * an unknown component, a report with parameters, a user without a document tag.
 */
public class WizardRulesTest extends WizardTestBase {

	@Test
	public void aDataComponentWithoutAColumnIsRefused() throws Exception {
		JSONObject empty = wizardData(openWizard()).put("comps", new JSONArray().put(table())).put("compIndex", 0);
		// Both the error code and its message text are fixed by this test.
		JSONObject m = new JSONObject(ask("SubmitWizardAction", "jrd_objdef", empty.toString()));
		assertEquals("80050002", m.getString("err"));
		assertEquals("Operation 92: A new table needs a column", m.getString("msg"));

		// This switches to the sample report's window and channel. The chart below has a category
		// but no value column.
		openSampleReport();
		m = new JSONObject(ask("InsertChartAction", "jrd_component", "SalesBody", "jrd_x", "0", "jrd_y", "0", "jrd_objdef",
				component("ChartDef").put("category", field("REGION", null)).toString()));
		assertEquals("Operation 95: A new chart needs a column", m.getString("msg"));
		// A refused insert must add nothing, so listed finds no Chart1.
		assertEquals(null, listed("Chart1"));
	}

	@Test
	public void theLayoutGridKeepsItsPresetsMergesRectanglesAndResizesByFractions() throws Exception {
		openWizard();
		JSONArray cells = ok("WTabularModelAction", "jrd_objdef", "{\"op\":1,\"params\":[4]}").getJSONObject("obj")
				.getJSONArray("cells");
		// ids renders the cell ids the way a List prints, such as [1, 3, 4].
		assertEquals("[1, 3, 4]", ids(cells));
		assertEquals(2, cells.getJSONObject(0).getInt("colSpan"));
		// Its answer is not checked, but the mergable checks after it run on the grid as this call
		// leaves it.
		ok("WTabularModelAction", "jrd_objdef", "{\"op\":2,\"params\":[2,2]}");
		assertFalse(ok("WTabularModelAction", "jrd_objdef", "{\"op\":6,\"params\":[1,4]}").getJSONObject("obj").getBoolean("mergable"));
		assertTrue(ok("WTabularModelAction", "jrd_objdef", "{\"op\":6,\"params\":[1,3]}").getJSONObject("obj").getBoolean("mergable"));
		JSONObject grid = ok("WTabularModelAction", "jrd_objdef", "{\"op\":4,\"params\":[1,0.25]}").getJSONObject("obj");
		// JSONArray.toString prints the fractions without spaces.
		assertEquals("[0.6,0.4]", grid.getJSONArray("cols_w").toString());
		assertEquals("[0.5,0.5]", grid.getJSONArray("rows_h").toString());
		cells = ok("WTabularModelAction", "jrd_objdef", "{\"op\":3,\"params\":[4,1,2]}").getJSONObject("obj").getJSONArray("cells");
		assertEquals("[1, 2, 3, 4, 5]", ids(cells));
	}

	@Test
	public void enteringTheWizardOnAnUnknownComponentAnswersTheErrorPage() throws Exception {
		openSampleReport();
		String page = ask("EnterWizardAction", "jrd_comp_type", "Table", "jrd_component", "tblNone");
		assertTrue(page, page.contains("80080008"));
	}

	@Test
	public void noDataBeforeTheParametersAreGivenAndNoWizardWithoutADocumentTag() throws Exception {
		// Replacing every AllOrders with Orders points both the component and its field at the
		// query Orders.
		JSONObject table = new JSONObject(table("PRODUCT").toString().replace("AllOrders", "Orders"));
		JSONObject run = ok("WRunReportAction", "jrd_objdef", wizardData(openWizard()).put("comps", new JSONArray().put(table))
				.put("compIndex", 0).toString()).getJSONObject("obj");
		// The run waits for parameters, so a data request sent before they are given is answered
		// with an error.
		assertEquals("true", run.getString("popParamPage"));
		window = run.getString("terminal");
		channel = run.getString("channel");
		assertEquals("80089999", new JSONObject(ask("GetTableDataAction", "jrd_component", "Table1", "jrd_objdef", "{}")).getString("err"));

		// This needs the reporthome system property. The guest's Standard tag is moved aside so
		// the wizard finds no document tag, and finally moves it back so later tests still find
		// it.
		Path tag = Paths.get(System.getProperty("reporthome"), "doctags", "guest", "Standard.wsld"), away = tag.resolveSibling("away");
		Files.move(tag, away);
		try {
			// The request is sent as guest directly, because ask always uses admin.
			String page = body(get("/webreport/?jrd_action=OpenWizardAction&jrd_catalog=" + enc("{\"name\":\"/catalogs/sample.cat\"}"), "guest", "guest"));
			assertTrue(page, page.contains("C0040009"));
		} finally {
			Files.move(away, tag);
		}
	}

	private static String ids(JSONArray cells) {
		// Uses the same format as List.toString, to match the expected strings.
		StringBuilder s = new StringBuilder("[");
		for (int i = 0; i < cells.length(); i++)
			s.append(i > 0 ? ", " : "").append(cells.getJSONObject(i).getInt("id"));
		return s.append(']').toString();
	}
}
