/*
 * Exercises the data-browsing actions on the sample report, which is opened again before every
 * test. The tests read table, chart, crosstab, map and field data, then sort, filter, go to, drill
 * and filter on screen, checking each by reading tblOrders back. rows(...) and column(...) pull
 * tblOrders cells through GetTableDataAction, and each test compares the ids, regions or amounts
 * they return after an action. Failures are checked as the code that err(...) reads from the
 * answer of a rejected call.
 */
package com.mirevo.webreport.client.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

/**
 * The jobs of showing and browsing report data, through WebReportServlet on the sample
 * report: component data, paging, go-to, sort, filter and search.
 */
public class BrowseDataJobsTest extends ReportWindowTestBase {

	/**
	 * With rowCnt 0 the answer holds every row: column(...), built on it, gives all 12 rows of
	 * tblOrders when no filter applies.
	 */
	private static final String ALL = "{\"rowPos\":\"1\",\"rowCnt\":\"0\"}";

	/**
	 * Runs before every test, so each test starts by opening the sample again.
	 */
	@Before
	public void openTheSample() throws Exception {
		openSample();
	}

	/** the rows of the table's data block, each an array of its cells */
	private JSONArray rows(String table, String block) throws Exception {
		// Walks obj.data.group.d of the answer; block gives rowPos and rowCnt as strings.
		return ok("GetTableDataAction", "jrd_component", table, "jrd_objdef", block).getJSONObject("obj")
				.getJSONObject("data").getJSONObject("group").getJSONArray("d");
	}

	/** the cell of the row of tblOrders: 0 ORDER_ID, 1 CUSTOMER, 2 REGION, 3 PRODUCT, 4 AMOUNT */
	private static String cell(JSONArray rows, int row, int col) {
		// Each cell in vs is itself an array, and only its first string is used.
		return rows.getJSONObject(row).getJSONArray("vs").getJSONArray(col).getString(0);
	}

	/** the given column of every row of tblOrders */
	private JSONArray column(int col) throws Exception {
		// Every row is fetched with ALL, so the result follows the current sort and filter of the
		// whole table.
		JSONArray rows = rows("tblOrders", ALL), out = new JSONArray();
		for (int i = 0; i < rows.length(); i++)
			out.put(cell(rows, i, col));
		return out;
	}

	/** the name of the component an insert made */
	private static String inserted(JSONObject msg) {
		// The first entry of the insert answer's results carries the new component's name.
		return msg.getJSONObject("obj").getJSONArray("results").getJSONObject(0).getString("name");
	}

	private static String atom(String column) {
		return "{\"iname\":\"" + column + "\"}";
	}

	private static String values(String... v) {
		// new JSONArray(v) writes the values as JSON strings; for example, values("East", "West")
		// gives {"real":["East","West"]}.
		return "{\"real\":" + new JSONArray(v) + "}";
	}

	@Test
	public void tableDataIsPagedAndChartAndCrosstabDataAreRead() throws Exception {
		// rowPos is 1-based: starting at row 6 and taking 5 rows, the first id is 106 and the
		// fifth 110.
		JSONArray page2 = rows("tblOrders", "{\"rowPos\":\"6\",\"rowCnt\":\"5\"}");
		assertEquals(5, page2.length());
		assertEquals("106", cell(page2, 0, 0));
		assertEquals("110", cell(page2, 4, 0));
		// total counts the whole table, 12 rows, whatever page of rows was asked for.
		assertEquals(12, ok("GetTableDataAction", "jrd_component", "tblOrders", "jrd_objdef", ALL)
				.getJSONObject("obj").getJSONObject("data").getInt("total"));

		JSONObject chart = ok("GetChartDataAction", "jrd_component", "chtProducts").getJSONObject("obj").getJSONObject("data");
		assertEquals("[\"Apples\",\"Bread\",\"Cheese\",\"Dates\"]", chart.getJSONArray("category").toString());
		assertEquals("120.00", chart.getJSONArray("values").getJSONArray(0).getJSONArray(0).getString(0));

		JSONObject ct = ok("GetCrosstabDataAction", "jrd_component", "ctRegionProduct", "jrd_objdef", "{}")
				.getJSONObject("obj").getJSONObject("data");
		assertEquals("East", ct.getJSONArray("rows").getJSONObject(0).getJSONArray("v").getString(0));
		assertEquals("Dates", ct.getJSONArray("cols").getJSONObject(3).getJSONArray("v").getString(0));

		// An unknown table and a chart action on a table give the same code.
		assertEquals("0080008", err(msg("GetTableDataAction", "jrd_component", "tblNone", "jrd_objdef", ALL)));
		assertEquals("0080008", err(msg("GetChartDataAction", "jrd_component", "tblOrders")));
	}

	@Test
	public void binaryCellsAreFetchedFromTheWindowsBinaryData() throws Exception {
		JSONArray rows = rows("tblCustomers", ALL);
		// The second customer has no logo, so its cell is empty rather than a binary id.
		assertEquals("", rows.getJSONObject(1).getJSONArray("vs").getJSONArray(2).getString(0));
		// Rows 0 and 2 hold binary ids, which download(...) turns into the stored bytes.
		byte[] logo1 = download(rows.getJSONObject(0).getJSONArray("vs").getJSONArray(2).getString(0));
		byte[] logo3 = download(rows.getJSONObject(2).getJSONArray("vs").getJSONArray(2).getString(0));
		// The first four bytes of the PNG file signature; both logos must start with them and must
		// also differ from each other.
		byte[] png = {(byte) 0x89, 'P', 'N', 'G'};
		assertArrayEquals(png, java.util.Arrays.copyOf(logo1, 4));
		assertArrayEquals(png, java.util.Arrays.copyOf(logo3, 4));
		assertFalse(java.util.Arrays.equals(logo1, logo3));
	}

	/** the bytes DnLoadFileAction (no jrd_action) answers for the binary id */
	private byte[] download(String id) throws Exception {
		// The request carries no jrd_action: the binary id together with the window and channel
		// selects the bytes, and the id is sent as returned, unencoded.
		HttpURLConnection c = get("/webreport/?jrd_binary_id=" + id + "&jrd_window=" + window + "&jrd_channel=" + channel,
				"admin", "admin");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream in = c.getInputStream()) {
			in.transferTo(out);
		}
		return out.toByteArray();
	}

	@Test
	public void mapDataGivesTheRowsOfTheComponentsDataSet() throws Exception {
		JSONObject map = ok("GetGoogleMapDataAction", "jrd_component", "tblCustomers", "jrd_objdef", "{}")
				.getJSONObject("obj").getJSONObject("data");
		// tblCustomers' data set gives 4 model entries and 6 rows, the last with Fir Trading in
		// column 1; chtProducts' data set gives the 12 order rows.
		assertEquals(4, map.getJSONArray("model").length());
		assertEquals(6, map.getJSONArray("d").length());
		assertEquals("Fir Trading", map.getJSONArray("d").getJSONArray(5).getJSONArray(1).getString(0));
		JSONObject orders = ok("GetGoogleMapDataAction", "jrd_component", "chtProducts", "jrd_objdef", "{}")
				.getJSONObject("obj").getJSONObject("data");
		assertEquals(12, orders.getJSONArray("d").length());
		assertEquals("0080008", err(msg("GetGoogleMapDataAction", "jrd_component", "lblTitle", "jrd_objdef", "{}")));
	}

	@Test
	public void systemAndParameterFieldValuesAreRead() throws Exception {
		// Both special fields go into SalesBody; the type 4 field is read back as the user name
		// and the type 5 field as the report path.
		String user = inserted(ok("InsertSpecialFieldAction", "jrd_component", "SalesBody", "jrd_x", "10", "jrd_y", "10",
				"jrd_comp_type", "4"));
		String report = inserted(ok("InsertSpecialFieldAction", "jrd_component", "SalesBody", "jrd_x", "10", "jrd_y", "50",
				"jrd_comp_type", "5"));
		assertEquals("admin", ok("GetSystemFieldValueAction", "jrd_component", user).getJSONObject("obj")
				.getJSONObject("data").getString("v"));
		assertEquals("/reports/sample.rst", ok("GetSystemFieldValueAction", "jrd_component", report)
				.getJSONObject("obj").getJSONObject("data").getString("v"));
		// a web page has no page numbers; a label is no special field
		assertEquals("0050013", err(msg("GetSystemFieldValueAction", "jrd_component", "sfPageNumber")));
		assertEquals("0080008", err(msg("GetSystemFieldValueAction", "jrd_component", "lblTitle")));

		assertEquals("All", ok("GetParamFieldValueAction", "jrd_component", "pRegion").getJSONObject("obj")
				.getJSONObject("data").getString("v"));
		assertEquals("0080020", err(msg("GetParamFieldValueAction", "jrd_component", "pNone")));
	}

	@Test
	public void sortOrdersTheRowsByOneColumnThenAnother() throws Exception {
		assertTrue(new JSONObject(ask("OpenSortPanelAction", "jrd_component", "tblOrders")).getString("data").contains("<fieldset>"));
		// jrd_exp is ["sort", [direction, column], ...], with each column given as an atom.
		ok("BrowserSortAction", "jrd_component", "tblOrders", "jrd_exp", "[\"sort\",[\"dsc\"," + atom("AMOUNT") + "]]");
		JSONArray byAmount = rows("tblOrders", ALL);
		// Sorted descending by amount, 90.00 comes first and 9.20 is at index 11, the last of 12
		// rows.
		assertEquals("90.00", cell(byAmount, 0, 4));
		assertEquals("9.20", cell(byAmount, 11, 4));
		// Customers ascending, then amounts descending within a customer: the two Alder Foods rows
		// come as 25.00 before 12.50.
		ok("BrowserSortAction", "jrd_component", "tblOrders", "jrd_exp",
				"[\"sort\",[\"asc\"," + atom("CUSTOMER") + "],[\"dsc\"," + atom("AMOUNT") + "]]");
		assertEquals("[\"Alder Foods\",\"Alder Foods\",\"Birch Market\"]", rowsOf(column(1), 3));
		assertEquals("[\"25.00\",\"12.50\",\"30.00\"]", rowsOf(column(4), 3));

		assertEquals("0050002", err(msg("BrowserSortAction", "jrd_component", "tblOrders", "jrd_exp",
				"[\"sort\",[\"asc\"," + atom("NOPE") + "]]")));
		// the popup sort of a column sorts as BrowserSortAction does
		ok("PopupSortAction", "jrd_component", "tblOrders", "jrd_exp", "[\"sort\",[\"asc\"," + atom("AMOUNT") + "]]");
		// 9.20 is the smallest amount of all, so a first row of 9.20 shows that the popup's
		// ascending sort by amount alone replaced the customer-first order.
		assertEquals("[\"9.20\",\"12.50\",\"15.00\"]", rowsOf(column(4), 3));
	}

	/**
	 * Returns the first n entries as JSON text; with fewer than n entries, get throws.
	 */
	private static String rowsOf(JSONArray a, int n) {
		JSONArray out = new JSONArray();
		for (int i = 0; i < n; i++)
			out.put(a.get(i));
		return out.toString();
	}

	@Test
	public void filterKeepsTheMatchingRowsAndUndoRedoAndNavigateStepThroughIt() throws Exception {
		// The filter page for tblOrders must list its AMOUNT column.
		assertTrue(ask("OpenFilterAction", "jrd_component", "tblOrders", "jrd_dataset_type", "0").contains("AMOUNT"));
		assertTrue(ask("OpenDialogFilterAction").contains(channel));
		assertTrue(ask("OpenFilterInspectorAction").contains(channel));
		// ValueValidAction turns the displayed value "1,250.50" into the real value "1250.50",
		// found under exp[1][2].
		JSONObject exp = ok("ValueValidAction", "jrd_exp", "[\"and\",[\">\",{\"iname\":\"AMOUNT\",\"sql\":3},"
				+ "{\"disp\":[\"1,250.50\"],\"sql\":3}]]").getJSONObject("obj");
		assertEquals("1250.50", exp.getJSONArray("exp").getJSONArray(1).getJSONObject(2).getJSONArray("real").getString(0));

		ok("BrowserFilterAction", "jrd_component", "tblOrders", "jrd_exp", "[\"=\"," + atom("REGION") + "," + values("East") + "]");
		// Only the four East rows remain.
		assertEquals("[\"East\",\"East\",\"East\",\"East\"]", column(2).toString());
		ok("BrowserFilterAction", "jrd_component", "tblOrders", "jrd_exp",
				"[\"and\",[\"in\"," + atom("REGION") + "," + values("East", "West") + "],[\">\"," + atom("AMOUNT") + ",{\"real\":[30]}]]");
		// Of the East and West rows, only two exceed 30: amounts 50.00 and 36.80.
		assertEquals("[\"50.00\",\"36.80\"]", column(4).toString());

		// The row counts trace the steps: op 0 gives back the four East rows, op 1 the two rows
		// again; back and forward step between the same two results, and op 2 leaves two rows.
		ok("BrowserSimpleAction", "jrd_sim_op", "0");
		assertEquals(4, column(2).length());
		ok("BrowserSimpleAction", "jrd_sim_op", "1");
		assertEquals(2, column(2).length());
		ok("BrowserNavigatorAction", "jrd_type", "back");
		assertEquals(4, column(2).length());
		ok("BrowserNavigatorAction", "jrd_type", "forward");
		assertEquals(2, column(2).length());
		ok("BrowserSimpleAction", "jrd_sim_op", "2");
		assertEquals(2, column(2).length());

		// An unknown operator, a malformed expression and an unknown component each give their own
		// code.
		assertEquals("0050004", err(msg("BrowserFilterAction", "jrd_component", "tblOrders", "jrd_exp",
				"[\"~~\"," + atom("REGION") + "," + values("East") + "]")));
		assertEquals("0030002", err(msg("BrowserFilterAction", "jrd_component", "tblOrders", "jrd_exp", "[\"=\",")));
		assertEquals("0080015", err(msg("BrowserFilterAction", "jrd_component", "tblNone", "jrd_exp",
				"[\"=\"," + atom("REGION") + "," + values("East") + "]")));
	}

	@Test
	public void goToAndDrillFilterNarrowTheRowsUntilDropped() throws Exception {
		// Go-to with an expression narrows the rows to the four West ones; the same call without
		// jrd_exp restores all 12.
		ok("BrowserGoToAction", "jrd_component", "tblOrders", "jrd_dimension_name", "REGION", "jrd_exp",
				"[\"and\",[\"=\"," + atom("REGION") + "," + values("West") + "]]");
		assertEquals("[\"West\",\"West\",\"West\",\"West\"]", column(2).toString());
		ok("BrowserGoToAction", "jrd_component", "tblOrders", "jrd_dimension_name", "REGION");
		assertEquals(12, column(2).length());

		// Drilling on PRODUCT Dates leaves orders 108, 110 and 112; a call with no jrd_exp drops
		// the drill filter.
		ok("DrillFilterAction", "jrd_component", "tblOrders", "jrd_exp", "[\"=\"," + atom("PRODUCT") + "," + values("Dates") + "]");
		assertEquals("[\"108\",\"110\",\"112\"]", column(0).toString());
		ok("DrillFilterAction", "jrd_component", "tblOrders");
		assertEquals(12, column(0).length());
		assertEquals("0050004", err(msg("DrillFilterAction", "jrd_component", "tblNone")));
	}

	@Test
	public void onScreenFilterKeepsTheChosenValues() throws Exception {
		// The control filters on REGION; its name is read from the insert answer and used as
		// jrd_component.
		String control = inserted(ok("InsertFilterControlAction", "jrd_objdef",
				"{\"fcTitle\":\"Region\",\"fields\":[{\"field\":" + atom("REGION") + "}]}"));
		// East and North leave six orders; applying the control with no values brings back all 12
		// rows.
		ok("OnScreenFilterAction", "jrd_component", control, "jrd_exp", values("East", "North"));
		assertEquals("[\"101\",\"102\",\"103\",\"107\",\"108\",\"111\"]", column(0).toString());
		ok("OnScreenFilterAction", "jrd_component", control);
		assertEquals(12, column(0).length());
		// Filtering through a table's name instead of a filter control is refused.
		assertEquals("0050002", err(msg("OnScreenFilterAction", "jrd_component", "tblOrders", "jrd_exp", values("East"))));
	}

	@Test
	public void searchPanelIsAnswered() throws Exception {
		// The answer is JSON whose data field holds the panel's HTML.
		String html = new JSONObject(ask("OpenSearchPanelAction", "jrd_component", "tblOrders")).getString("data");
		assertTrue(html.contains("<fieldset>"));
	}
}
