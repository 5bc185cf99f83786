/*
 * Makes edits whose effect shows only in computed output, then checks that output. The cases are
 * component sizes after a page change, the slice of crosstab data that a position and count
 * select, measure functions and totals, cells moved by a split, where a group name ends up, and
 * values computed by a fly formula and a fly measure. field builds a crosstab field definition
 * over the Orders query, and values reads the first value of each header.
 */
package com.mirevo.webreport.client.edit;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import com.mirevo.webreport.beans.PageDef;

/**
 * Edits whose result shows in the report: page setup, crosstab paging and measures, split
 * cells, detail to group, on-the-fly formulas and measures.
 */
public class EditResultsTest extends EditTestBase {

	@Test
	public void aNewPageSizeFitsTheBodyTabularToThePage() throws Exception {
		// A4 on its side: 11.69 by 8.27 inches, with half-inch margins left and right.
		PageDef a4 = new PageDef();
		a4.setTypeName("A4");
		a4.setOrientation(1);
		a4.setWidth(11.69);
		a4.setHeight(8.27);
		a4.setMarginLeft(0.5);
		a4.setMarginRight(0.5);
		// The width is (11.69 − 0.5 − 0.5) × 1440 = 15393.6, read back as 15393; the height,
		// 10468, is likewise 7.27 of the 8.27 inches, times 1440.
		ok("ChangePageSizeAction", "jrd_objdef", a4.toString());
		// the printable width and height, in units (not taken as pixels)
		assertEquals("15393x10468", property("tabSummary", "Width") + "x" + property("tabSummary", "Height"));
	}

	@Test
	public void aCrosstabSliceHasJustThoseRowsAndColumns() throws Exception {
		// Positions count from 0: rowPos 1 with rowCnt 2 picks the second and third rows, and
		// colPos 0 with colCnt 1 picks the first column.
		JSONObject d = ok("GetCrosstabDataAction", "jrd_component", "ctRegionProduct", "jrd_objdef",
				"{\"rowPos\":\"1\",\"rowCnt\":\"2\",\"colPos\":\"0\",\"colCnt\":\"1\"}").getJSONObject("obj").getJSONObject("data");
		// rows 1 and 2 of East, North, South, West (and the total); column 0 of the products
		assertEquals("[North, South] x [Apples]", values(d.getJSONArray("rows")) + " x " + values(d.getJSONArray("cols")));
		// There is one aggregate entry per selected row, each with one cell for the one column,
		// while rowCount still counts all five rows.
		assertEquals(2, d.getJSONArray("aggs").length());
		assertEquals(1, d.getJSONArray("aggs").getJSONObject(1).getJSONArray("cells").length());
		assertEquals(5, d.getInt("rowCount"));
	}

	@Test
	public void eachCrosstabMeasureKeepsItsFunction() throws Exception {
		String orders = "\"ds\":\"Sales\",\"query\":\"Orders\"";
		// The crosstab starts with QUANTITY summed and AMOUNT at max.
		ok("InsertCrosstabAction", "jrd_component", "SalesBody", "jrd_x", "0", "jrd_y", "700", "jrd_objdef",
				"{\"clazz\":\"com.mirevo.webreport.beans.CrosstabDef\"," + orders + ",\"rows\":[" + field("REGION", null) + "],"
						+ "\"measures\":[" + field("QUANTITY", "sum") + "," + field("AMOUNT", "max") + "]}");
		// ORDER_ID is given no function and comes out as sum; posIndex 0 puts it first, which
		// moves QUANTITY and AMOUNT to indexes 1 and 2.
		ok("InsertCrosstabMeasuresAction", "jrd_component", "Crosstab1", "jrd_objdef",
				"{\"columns\":[\"ORDER_ID\"],\"posIndex\":\"0\"," + orders + "}");
		JSONObject d = ok("GetCrosstabDataAction", "jrd_component", "Crosstab1", "jrd_objdef", "{}").getJSONObject("obj").getJSONObject("data");
		// aggs index 4 is the total row, after the four regions.
		JSONArray metas = d.getJSONArray("aggMetas"), total = d.getJSONArray("aggs").getJSONObject(4).getJSONArray("cells")
				.getJSONObject(0).getJSONArray("fields");
		assertEquals("sum(ORDER_ID) sum(QUANTITY) max(AMOUNT)", metas.getJSONObject(0).getString("coln") + " "
				+ metas.getJSONObject(1).getString("coln") + " " + metas.getJSONObject(2).getString("coln"));
		// the total: the sum of the quantities and the greatest amount
		assertEquals("83 90.00", total.getJSONArray(1).get(1) + " " + total.getJSONArray(2).get(1));
	}

	@Test
	public void theNeighboursOfASplitCellReadBackMoved() throws Exception {
		// Split into three, the cell adds two grid columns, and tabSummary then has six children.
		ok("SplitTabularCellAction", "jrd_component", "tabSummary", "jrd_objdef", "{\"instance\":\"cellA1\",\"colSpan\":3}");
		assertEquals(6, component("tabSummary").getJSONArray("Children").length());
		// the grid gets two more columns: the cells after the split one move, those over it widen
		assertEquals("3 3 3", property("cellB1", "StartX") + " " + property("cellA2", "ColSpan") + " " + property("cellB2", "StartX"));
	}

	@Test
	public void theGroupNameGoesWhereChosen() throws Exception {
		// in the column: PRODUCT groups the rows and stays a detail column
		ok("TableDetailToGroupAction", "jrd_component", "tblOrders", "jrd_cidx", "3", "jrd_gnLocation", "1");
		JSONObject model = ok("GetTableDataAction", "jrd_component", "tblOrders", "jrd_objdef", "{}").getJSONObject("obj")
				.getJSONObject("data").getJSONObject("model");
		// The group sits one level down, under sub, and PRODUCT is still the fourth detail column
		// there.
		assertEquals("PRODUCT", model.getJSONObject("sub").getJSONArray("group").getJSONObject(0).getString("coln"));
		assertEquals("PRODUCT", model.getJSONObject("sub").getJSONArray("d").getJSONObject(3).getString("coln"));
		// in the group header: REGION leaves the detail columns
		ok("TableDetailToGroupAction", "jrd_component", "tblOrders", "jrd_cidx", "3", "jrd_gnLocation", "0");
		// REGION is added after PRODUCT in GroupBy and is gone from Columns.
		assertEquals("PRODUCT,REGION ORDER_ID,CUSTOMER,PRODUCT,AMOUNT", property("tblOrders", "GroupBy") + " " + property("tblOrders", "Columns"));
	}

	@Test
	public void flyFormulaAndMeasureShowComputedValuesInATableAndACrosstab() throws Exception {
		// Twice is AMOUNT * 2 + 1: the first row has AMOUNT 25.00, so Twice is 51.00.
		ok("InsertFlyFormulaAction", "jrd_objdef", "{\"ds\":\"Sales\",\"query\":\"Orders\",\"dname\":\"Twice\",\"exp\":\"@AMOUNT * 2 + 1\"}");
		// posIndex 4 with before false adds Twice after AMOUNT, so it is the last value of the
		// first row.
		ok("InsertTableColumnAction", "jrd_component", "tblOrders", "jrd_objdef",
				"{\"columns\":[\"Twice\"],\"sqlTypes\":[\"3\"],\"posIndex\":\"4\",\"before\":\"false\",\"ds\":\"Sales\",\"query\":\"Orders\"}");
		JSONObject t = ok("GetTableDataAction", "jrd_component", "tblOrders", "jrd_objdef", "{}").getJSONObject("obj").getJSONObject("data");
		assertEquals("[[\"101\"],[\"Alder Foods\"],[\"East\"],[\"Apples\"],[\"25.00\"],[\"51.00\"]]",
				t.getJSONObject("group").getJSONArray("d").getJSONObject(0).getJSONArray("vs").toString());
		// Top is defined over AllOrders, the query the crosstab reads; inserted at posIndex 1, it
		// is listed second as max(Top).
		ok("InsertFlyMeasureAction", "jrd_objdef", "{\"ds\":\"Sales\",\"query\":\"AllOrders\",\"dname\":\"Top\",\"base\":\"AMOUNT\",\"func\":\"max\"}");
		ok("InsertCrosstabMeasuresAction", "jrd_component", "ctRegionProduct", "jrd_objdef",
				"{\"columns\":[\"Top\"],\"posIndex\":\"1\",\"ds\":\"Sales\",\"query\":\"AllOrders\"}");
		JSONObject d = ok("GetCrosstabDataAction", "jrd_component", "ctRegionProduct", "jrd_objdef", "{}").getJSONObject("obj").getJSONObject("data");
		assertEquals("max(Top)", d.getJSONArray("aggMetas").getJSONObject(1).getString("coln"));
		// the greatest amount of East, and of all
		JSONArray east = d.getJSONArray("aggs").getJSONObject(0).getJSONArray("cells");
		// Cell index 4 follows the four products, and fields index 1 is the Top measure.
		assertEquals("30.00", east.getJSONObject(4).getJSONArray("fields").getJSONArray(1).get(1));
		// aggs index 4 is the row that follows the four regions.
		JSONArray all = d.getJSONArray("aggs").getJSONObject(4).getJSONArray("cells");
		assertEquals("90.00", all.getJSONObject(4).getJSONArray("fields").getJSONArray(1).get(1));
	}

	private static String field(String column, String func) {
		// A null func leaves the func member out, as for a row dimension.
		return "{\"field\":{\"iname\":\"" + column + "\",\"ds\":\"Sales\",\"query\":\"Orders\"}" + (func == null ? "" : ",\"func\":\"" + func + "\"") + "}";
	}

	private static String values(JSONArray headers) {
		List out = new ArrayList();
		for (int i = 0; i < headers.length(); i++)
			out.add(headers.getJSONObject(i).getJSONArray("v").get(0));
		return out.toString();
	}
}
