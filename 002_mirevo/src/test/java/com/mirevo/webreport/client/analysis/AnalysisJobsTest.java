/*
 * Exercises analysis actions on the sample report, calling servlet actions by name with jrd_
 * parameters and checking the JSON or page text they return. The formula and measure tests run a
 * create, rename and delete sequence and confirm each step through the resource list. The link and
 * detail tests save a definition, read it back, then follow it and read the table data of the
 * report that opens. Following a link switches the shared channel field, so later data calls reach
 * the opened report instead of the sample.
 */
package com.mirevo.webreport.client.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import com.mirevo.webreport.client.view.ReportWindowTestBase;

/**
 * Jobs on the sample report, through the servlet: conditional formats, formulas
 * and measures made on the fly, links and detail reports.
 */
public class AnalysisJobsTest extends ReportWindowTestBase {

	/**
	 * Spliced at the start of each jrd_objdef JSON so the action knows which data source and query
	 * a formula or measure belongs to.
	 */
	private static final String ORDERS = "\"ds\":\"Sales\",\"query\":\"Orders\"";

	/**
	 * Each test opens the sample before any action is called on it.
	 */
	@Before
	public void openTheSample() throws Exception {
		openSample();
	}

	/**
	 * The whole resource tree comes back as one JSON string, and callers test it with contains, so
	 * a name matching anywhere in the tree counts.
	 */
	private String resources() throws Exception {
		return ok("LoadResourceAction").getJSONObject("obj").toString();
	}

	/** the rows of a table of the channel as the client gets them */
	private String tableData(String table) throws Exception {
		return ok("GetTableDataAction", "jrd_component", table, "jrd_objdef", "{}").toString();
	}

	@Test
	public void savedConditionIsListedAgain() throws Exception {
		// The condition is a prefix expression: operator first, then the column by iname, then the
		// constant 20 inside a real array, with a red font on a yellow background.
		ok("ConditionFormatAction", "jrd_sheet", "Sales", "jrd_component", "dbfCustomer", "jrd_objdef",
				"{\"conditions\":[{\"exp\":[\">\",{\"iname\":\"AMOUNT\"},{\"real\":[20]}],\"bgcolor\":\"#FFFF00\","
						+ "\"font\":{\"name\":\"Arial\",\"style\":1,\"size\":12,\"color\":\"#FF0000\"},\"border\":{}}]}");
		// Read back through the list action rather than the save reply, so the asserts below prove
		// the condition was stored in the shape it was sent.
		JSONObject cond = ok("ListConditionFormatAction", "jrd_component", "dbfCustomer").getJSONObject("obj")
				.getJSONArray("conditions").getJSONObject(0);
		assertEquals(">", cond.getJSONArray("exp").getString(0));
		assertEquals("AMOUNT", cond.getJSONArray("exp").getJSONObject(1).getString("iname"));
		assertEquals(20, cond.getJSONArray("exp").getJSONObject(2).getJSONArray("real").getInt(0));
		assertEquals("#FF0000", cond.getJSONObject("font").getString("color"));
		assertEquals("#FFFF00", cond.getString("bgcolor"));
		assertTrue(ask("OpenConditionDialogAction", "jrd_component", "dbfCustomer").contains("AMOUNT"));
	}

	@Test
	public void formulaIsListedUpdatedAndDeleted() throws Exception {
		assertTrue(ask("OpenFormulaAction", "jrd_objdef", "{" + ORDERS + "}").contains("<title>Formula</title>"));
		// The check action is called on its own and must answer without error before the formula
		// is inserted.
		ok("ChecksFlyFormulaAction", "jrd_objdef", "{" + ORDERS + ",\"exp\":\"@AMOUNT * 2\"}");
		JSONObject added = ok("InsertFlyFormulaAction", "jrd_objdef",
				"{" + ORDERS + ",\"dname\":\"DoubleAmount\",\"exp\":\"@AMOUNT * 2\"}").getJSONObject("obj");
		assertEquals("DoubleAmount", added.getString("iname"));
		assertTrue(resources().contains("\"iname\":\"DoubleAmount\""));
		// qdname names the existing formula and dname its new name, so this renames DoubleAmount
		// to TripleAmount and changes the factor from 2 to 3.
		ok("UpdateFlyFormulaAction", "jrd_objdef", "{" + ORDERS
				+ ",\"iname\":\"DoubleAmount\",\"qdname\":\"DoubleAmount\",\"dname\":\"TripleAmount\",\"exp\":\"@AMOUNT * 3\"}");
		assertTrue(resources().contains("\"iname\":\"TripleAmount\""));
		// No trace of the old name may remain, which shows the update replaced the formula instead
		// of adding a second one.
		assertFalse(resources().contains("DoubleAmount"));
		ok("DeleteFlyFormulaAction", "jrd_objdef", "{" + ORDERS + ",\"qdname\":\"TripleAmount\"}");
		assertFalse(resources().contains("TripleAmount"));
	}

	@Test
	public void measureIsListedUpdatedAndDeleted() throws Exception {
		assertTrue(ask("OpenMeasureAction", "jrd_objdef", "{" + ORDERS + "}").contains("<title>Measure</title>"));
		assertTrue(ask("OpenMeasureBaseAction").contains("<title>Measure Base</title>"));
		ok("InsertFlyMeasureAction", "jrd_objdef", "{" + ORDERS + ",\"dname\":\"TotalAmount\",\"base\":\"AMOUNT\",\"func\":\"sum\"}");
		// The measure is found by its aggregate, since func sum is listed as aggFunc in the
		// resource tree.
		assertTrue(resources().contains("\"aggFunc\":\"sum\""));
		ok("UpdateFlyMeasureAction", "jrd_objdef", "{" + ORDERS
				+ ",\"iname\":\"TotalAmount\",\"qdname\":\"TotalAmount\",\"dname\":\"MaxAmount\",\"base\":\"AMOUNT\",\"func\":\"max\"}");
		assertTrue(resources().contains("\"iname\":\"MaxAmount\""));
		ok("DeleteFlyMeasureAction", "jrd_objdef", "{" + ORDERS + ",\"qdname\":\"MaxAmount\"}");
		assertFalse(resources().contains("MaxAmount"));
	}

	@Test
	public void formulasAndMeasuresOverUnknownFieldsOrTakenNamesAreRefused() throws Exception {
		// An unknown field and an unbalanced parenthesis give one code, while a name already taken
		// by a column and a measure over a missing base give another.
		assertEquals("0080011", err(msg("ChecksFlyFormulaAction", "jrd_objdef", "{" + ORDERS + ",\"exp\":\"@NOSUCH * 2\"}")));
		assertEquals("0080011", err(msg("InsertFlyFormulaAction", "jrd_objdef", "{" + ORDERS + ",\"dname\":\"F\",\"exp\":\"(@AMOUNT\"}")));
		assertEquals("0050002", err(msg("InsertFlyFormulaAction", "jrd_objdef", "{" + ORDERS + ",\"dname\":\"AMOUNT\",\"exp\":\"1\"}")));
		assertEquals("0050002", err(msg("InsertFlyMeasureAction", "jrd_objdef", "{" + ORDERS + ",\"dname\":\"M\",\"base\":\"NOSUCH\",\"func\":\"sum\"}")));
		// The refused formula F must not have been added anyway.
		assertFalse(resources().contains("\"iname\":\"F\""));
	}

	@Test
	public void savedLinkIsListedAgain() throws Exception {
		assertTrue(ask("OpenLinkEditAction", "jrd_component", "dbfCustomer", "jrd_objdef", "{}").contains("customer_orders.rst"));
		// A type 0 link from the customer field to table tblCustomerOrders of another report:
		// condDefs match CUSTOMER to CUSTOMER, and paramExp feeds REGION into parameter pRegion.
		ok("SaveLinkDefAction", "jrd_objdef", "{\"field\":\"dbfCustomer\",\"type\":0,\"desRptset\":\"/reports/customer_orders.rst\","
				+ "\"desRptsheet\":\"CustomerOrders\",\"desComp\":\"tblCustomerOrders\",\"condDefs\":[{\"desComps\":[\"tblCustomerOrders\"],"
				+ "\"exp\":[\"=\",{\"iname\":\"CUSTOMER\"},{\"iname\":\"CUSTOMER\"}]}],\"paramExp\":[\"=\",{\"iname\":\"pRegion\"},{\"iname\":\"REGION\"}]}");
		JSONObject link = ok("LoadLinkDefAction", "jrd_component", "dbfCustomer").getJSONObject("obj").getJSONObject("linkDef");
		assertEquals("/reports/customer_orders.rst", link.getString("desRptset"));
		assertEquals("[\"tblCustomerOrders\"]", link.getJSONArray("condDefs").getJSONObject(0).getJSONArray("desComps").toString());
		assertTrue(link.getJSONArray("paramExp").toString().contains("pRegion"));
		JSONObject cond = ok("GetLinkConditionAction", "jrd_component", "dbfCustomer").getJSONObject("obj");
		// Both maps are derived from the saved definition: CUSTOMER has an empty value until a row
		// is clicked, and paramExp pRegion = REGION comes back keyed by the field, REGION to
		// pRegion.
		assertEquals("{\"CUSTOMER\":\"\"}", cond.getJSONObject("condis").toString());
		assertEquals("{\"REGION\":\"pRegion\"}", cond.getJSONObject("prefs").toString());
		// a chart keeps its link as written, an atom relation too
		ok("SaveLinkDefAction", "jrd_objdef", "{\"field\":\"chtProducts\",\"type\":0,\"axis\":0,\"desRptset\":\"/reports/customer_orders.rst\","
				+ "\"desRptsheet\":\"CustomerOrders\",\"relation\":{\"iname\":\"PRODUCT\"}}");
		// A chart link is loaded with jrd_axis 0, the same axis it was saved with above.
		link = ok("LoadLinkDefAction", "jrd_component", "chtProducts", "jrd_axis", "0").getJSONObject("obj").getJSONObject("linkDef");
		assertEquals("PRODUCT", link.getJSONObject("relation").getString("iname"));
	}

	@Test
	public void followedLinkOpensTheLinkedReportWithTheClickedValue() throws Exception {
		// The clicked value goes in condis, and window_id ties the new report to the window of the
		// sample.
		JSONObject target = ok("OpenLinkReportAction", "jrd_component", "dbfCustomer", "jrd_objdef", "{\"type\":0,\"window_id\":\""
				+ window + "\",\"condis\":{\"CUSTOMER\":\"Cedar Stores\"}}").getJSONObject("obj");
		// Switching the shared channel makes the following tableData call read the linked report
		// instead of the sample.
		channel = target.getString("channel_id");
		String rows = tableData("tblCustomerOrders");
		// 104 and 105 must be present and another customer's rows absent, so the clicked value
		// filtered the rows rather than merely opening the report.
		assertTrue(rows, rows.contains("Cedar Stores") && rows.contains("104") && rows.contains("105"));
		assertFalse(rows, rows.contains("Alder Foods"));
	}

	@Test
	public void detailReportOpensWithTheRowsBehindTheClickedBar() throws Exception {
		// The detail lists only ORDER_ID and CUSTOMER, which is why AMOUNT must not appear in the
		// detail table below.
		ok("SaveDetailDefAction", "jrd_objdef", "{\"field\":\"chtProducts\",\"fields\":[{\"field\":{\"iname\":\"ORDER_ID\"}},"
				+ "{\"field\":{\"iname\":\"CUSTOMER\"}}],\"prefs\":{\"chartType\":\"bar\"}}");
		assertTrue(ask("OpenDetailEditAction", "jrd_component", "chtProducts").contains("CUSTOMER"));
		// gPath picks the clicked bar: 9 is refused with an error code, while 1 opens the detail
		// report.
		assertEquals("0070001", err(msg("OpenDetailReportAction", "jrd_component", "chtProducts", "jrd_objdef",
				"{\"window_id\":\"" + window + "\",\"params\":{\"gPath\":\"9\"}}")));
		JSONObject target = ok("OpenDetailReportAction", "jrd_component", "chtProducts", "jrd_objdef",
				"{\"window_id\":\"" + window + "\",\"params\":{\"gPath\":\"1\"}}").getJSONObject("obj");
		channel = target.getString("channel_id");
		// The rows behind bar 1 include two customers and exclude Cedar Stores, and no AMOUNT
		// column appears since the detail has only two fields.
		String rows = tableData("tblDetail");
		assertTrue(rows, rows.contains("Alder Foods") && rows.contains("Dogwood Retail"));
		assertFalse(rows, rows.contains("Cedar Stores") || rows.contains("AMOUNT"));
	}
}
