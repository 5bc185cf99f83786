/*
 * Integration tests of the wizards: the new-report wizard opened over the sample catalog, and the
 * inserting and format wizards run on the sample report. Each test builds the wizard's state as
 * JSON with WizardTestBase's helpers, posts it as jrd_objdef, and reads the result back through
 * GetReportAction or the data actions. After a Finish and Run, the tests switch window and channel
 * to the ids the run answered, because the new report is read there.
 */
package com.mirevo.webreport.client.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import com.mirevo.webreport.ActionParameterImpl;
import com.mirevo.webreport.client.ClientContext;
import com.mirevo.webreport.util.Tools;

/**
 * The new-report wizard and the inserting wizards, through the servlet.
 */
public class WizardJobsTest extends WizardTestBase {

	/** The wizard's state with one component, the table of the columns. */
	private JSONObject withTable(String page, String... columns) {
		// compIndex 0 points at that single component, inside the data member of the page's
		// WizardDef.
		return wizardData(page).put("comps", new JSONArray().put(table(columns))).put("compIndex", 0);
	}

	@Test
	public void theWizardOpensOnItsPagePanelWithTheDocumentTagAndTheCatalog() throws Exception {
		String page = openWizard();
		// The lazy match stops at the first </textarea> after a block that starts with {"help".
		JSONObject state = new JSONObject(slot(page, "<textarea hidden readonly>(\\{\"help\".*?)</textarea>"));
		assertEquals("pagePanel", state.getString("active"));
		assertEquals("Standard", state.getJSONObject("data").getJSONObject("doctag").getString("name"));
		assertTrue(page.contains("\"iname\":\"AllOrders\""));
		assertTrue(page.contains("Layout Panel") && page.contains("Data Panel") && page.contains("Style Panel"));
	}

	@Test
	public void theWizardMovesThroughItsPanelsKeepingWhatWasChosen() throws Exception {
		JSONObject chosen = withTable(openWizard(), "REGION").put("style", "Blue");
		// The test goes to NEXT and then to the panel named data, sending the chosen state both
		// times; the later answer must still hold the style Blue.
		ok("WGotoPanelAction", "jrd_panel", "NEXT", "jrd_objdef", chosen.toString());
		JSONObject wizard = ok("WGotoPanelAction", "jrd_panel", "data", "jrd_objdef", chosen.toString())
				.getJSONObject("obj").getJSONObject("wizard");
		assertEquals("dataPanel", wizard.getString("active"));
		assertEquals("Blue", wizard.getJSONObject("data").getString("style"));
		// SaveWizardAction keeps the table, so its first detail field is the chosen column,
		// REGION.
		wizard = ok("SaveWizardAction", "jrd_objdef", chosen.put("compIndex", 0).toString()).getJSONObject("obj").getJSONObject("wizard");
		assertEquals("REGION", wizard.getJSONObject("data").getJSONArray("comps").getJSONObject(0).getJSONArray("details")
				.getJSONObject(0).getJSONArray("fields").getJSONObject(0).getJSONObject("field").getString("iname"));
		// The op and params numbers are sent as given; the test checks only the cells that come
		// back.
		JSONObject layout = ok("WTabularModelAction", "jrd_objdef", "{\"op\":1,\"params\":[2]}").getJSONObject("obj");
		assertEquals(3, layout.getJSONArray("cells").length());
		assertEquals(2, layout.getJSONArray("cells").getJSONObject(2).getInt("colSpan"));
		// This action answers an HTML page holding a form, not JSON.
		assertTrue(ask("EditAdditionalValueAction").contains("<form"));
	}

	@Test
	public void finishingWithATableMakesAReportOfTheChosenColumnsInTheChosenStyle() throws Exception {
		JSONObject chosen = withTable(openWizard(), "REGION", "AMOUNT").put("style", "Ocean");
		// The title goes in as {"real":["Orders"]} and must come back as the text of the component
		// Table1_title1.
		chosen.getJSONArray("comps").getJSONObject(0).put("title", new JSONObject().put("real", new JSONArray().put("Orders")));
		ok("SubmitWizardAction", "jrd_objdef", chosen.toString());
		JSONObject table = listed("Table1");
		assertEquals("REGION,AMOUNT", table.getJSONObject("Columns").getString("value"));
		assertEquals("Report title", listed("tplTitle").getJSONObject("Text").getString("value"));
		JSONObject title = listed("Table1_title1");
		assertEquals("Orders", title.getJSONObject("Text").getString("value"));
		// The test expects the Ocean style to give the title the Verdana font face.
		assertEquals("Verdana", title.getJSONObject("FontFace").getString("value"));
	}

	@Test
	public void finishingAndRunningOpensTheReportInTheViewer() throws Exception {
		JSONObject chosen = withTable(openWizard(), "PRODUCT", "AMOUNT");
		// The run answer holds the new report's terminal and channel, and the table's data is read
		// there.
		JSONObject run = ok("WRunReportAction", "jrd_objdef", chosen.toString()).getJSONObject("obj");
		window = run.getString("terminal");
		channel = run.getString("channel");
		assertEquals("PRODUCT,AMOUNT", dataColumns("Table1"));
	}

	@Test
	public void aChartATableAndACrosstabAreInsertedThroughTheInsertingWizard() throws Exception {
		openSampleReport();
		// Name/value pairs that place the new component in SalesBody. concat appends the pairs
		// each action adds, so ask still gets an even count.
		String[] place = {"jrd_component", "SalesBody", "jrd_x", "10", "jrd_y", "700", "jrd_w", "300", "jrd_h", "200"};
		assertTrue(ask("OpenInsertingWizzardAction", concat(place, "jrd_comp_type", "Chart")).contains("Chart Wizard"));
		JSONObject chart = component("ChartDef").put("category", field("REGION", null)).put("primary",
				new JSONArray().put(new JSONObject().put("field", field("AMOUNT", null)).put("type", "pie")));
		ok("InsertChartAction", concat(place, "jrd_objdef", chart.toString()));
		ok("InsertTableAction", concat(place, "jrd_objdef", table("PRODUCT", "AMOUNT").toString()));
		JSONObject crosstab = component("CrosstabDef").put("rows", new JSONArray().put(field("REGION", null)))
				.put("columns", new JSONArray().put(field("PRODUCT", null))).put("measures", new JSONArray().put(field("AMOUNT", "sum")));
		ok("InsertCrosstabAction", concat(place, "jrd_objdef", crosstab.toString()));

		assertEquals("pie", listed("Chart1").getJSONObject("ChartType").getString("value"));
		// The category values are expected in exactly this order: East, West, North, South.
		assertEquals("[East, West, North, South]", ok("GetChartDataAction", "jrd_component", "Chart1", "jrd_objdef", "{}")
				.getJSONObject("obj").getJSONObject("data").getJSONArray("category").toList().toString());
		assertEquals("PRODUCT,AMOUNT", dataColumns("Table1"));
		assertNotNull(listed("Crosstab1"));
		// no page sends InsertTabularAction: it is sent to the report service of the servlet
		ActionParameterImpl tabular = new ActionParameterImpl("InsertTabularAction");
		tabular.setParameter("jrd_component", "SalesBody");
		// The window and channel strings are parsed by Tools.parseID for this direct call, and its
		// result must report isOK.
		assertTrue(ClientContext.getWebReportService().doAction(Tools.parseID(window), Tools.parseID(channel), tabular).isOK());
		// The new tabular is confirmed by a depth-first search for its first cell, Tabular1_cell1.
		assertNotNull(component(listed("Tabular1"), "Tabular1_cell1"));
		assertEquals(5, ok("GetCrosstabDataAction", "jrd_component", "Crosstab1", "jrd_objdef", "{}").getJSONObject("obj")
				.getJSONObject("data").getInt("colCount"));
	}

	@Test
	public void reEnteringTheWizardOnTheTableAndApplyingAChangeShowsIt() throws Exception {
		openSampleReport();
		String page = ask("EnterWizardAction", "jrd_comp_type", "Table", "jrd_component", "tblOrders");
		assertTrue(page.contains("Table Format Wizard"));
		// [^<]* keeps the match inside one textarea: the one whose JSON has a clazz member.
		JSONObject def = new JSONObject(slot(page, "<textarea hidden readonly>(\\{[^<]*\"clazz\"[^<]*)</textarea>"));
		JSONArray fields = def.getJSONArray("details").getJSONObject(0).getJSONArray("fields");
		assertEquals("ORDER_ID", fields.getJSONObject(0).getJSONObject("field").getString("iname"));
		// With ORDER_ID dropped before applying, the other four columns must remain in their
		// order.
		fields.remove(0);
		ok("WApplyAction", "jrd_component", "tblOrders", "jrd_objdef", def.toString());
		assertEquals("CUSTOMER,REGION,PRODUCT,AMOUNT", dataColumns("tblOrders"));
	}

	@Test
	public void theCrosstabAndChartConversionDialogsOpenWithTheComponentsResources() throws Exception {
		openSampleReport();
		// The dialogs are HTML pages, so the test searches them for JSON fragments naming the
		// component's query and chart type.
		String page = ask("OpenCrosstab2ChartAction", "jrd_component", "ctRegionProduct");
		assertTrue(page.contains("\"query\":\"AllOrders\"") && page.contains("\"name\":\"bar\""));
		page = ask("OpenChart2CrosstabAction", "jrd_component", "chtProducts");
		assertTrue(page.contains("\"query\":\"Orders\"") && page.contains("CrosstabDef"));
	}

	/**
	 * Joins two arrays in order; for example, {"a","1"} and "b","2" give {"a","1","b","2"}.
	 */
	private static String[] concat(String[] a, String... b) {
		String[] all = new String[a.length + b.length];
		System.arraycopy(a, 0, all, 0, a.length);
		System.arraycopy(b, 0, all, a.length, b.length);
		return all;
	}
}
