/*
 * Changes tables, crosstabs, charts and a tabular through their edit actions, then checks each
 * change in what comes back. The data the client fetches is reduced to column names, and component
 * properties are read through GetReportAction. tableColumns walks the nested model of a table's
 * data, and crosstabAxes prints a crosstab's rows, columns and measures as one line, so a whole
 * layout is compared in a single assertion. Edits that must fail are sent with call, so that their
 * message can be checked.
 */
package com.mirevo.webreport.client.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/**
 * Editing data components: the data fetched after each change shows it.
 */
public class DataComponentEditTest extends EditTestBase {

	/**
	 * The component is sent with an empty definition, and only the data part of the answer is
	 * returned.
	 */
	private JSONObject data(String action, String component) throws Exception {
		return ok(action, "jrd_component", component, "jrd_objdef", "{}").getJSONObject("obj").getJSONObject("data");
	}

	/** The detail columns of the table's data, and the group columns before them. */
	private List tableColumns() throws Exception {
		List names = new ArrayList();
		// Each level of the model holds that level's group and its detail columns, with the next
		// inner level under sub; the loop ends at a level that has no sub.
		for (JSONObject model = data("GetTableDataAction", "tblOrders").getJSONObject("model"); model != null; model = model
				.optJSONObject("sub")) {
			JSONArray group = model.optJSONArray("group");
			// Only the first column of a group is read, and a name holding a parenthesis, such as
			// sum(AMOUNT), is left out.
			if (group != null && group.getJSONObject(0).getString("coln").indexOf('(') < 0)
				names.add(group.getJSONObject(0).getString("coln"));
			names.addAll(columnNames(model.optJSONArray("d")));
		}
		return names;
	}

	private static List columnNames(JSONArray metas) {
		List names = new ArrayList();
		// A missing array gives an empty list instead of failing.
		for (int i = 0; metas != null && i < metas.length(); i++)
			names.add(metas.getJSONObject(i).getString("coln"));
		return names;
	}

	private String crosstabAxes() throws Exception {
		JSONObject d = data("GetCrosstabDataAction", "ctRegionProduct");
		// The result prints as rows x columns : measures, for example [REGION] x [PRODUCT] :
		// [sum(AMOUNT)].
		return columnNames(d.getJSONArray("rowMetas")) + " x " + columnNames(d.getJSONArray("colMetas")) + " : "
				+ columnNames(d.getJSONArray("aggMetas"));
	}

	@Test
	public void tableColumnsAreInsertedMovedResizedAndRemoved() throws Exception {
		// QUANTITY goes before position 1, so it lands between ORDER_ID and CUSTOMER.
		ok("InsertTableColumnAction", "jrd_component", "tblOrders", "jrd_objdef",
				"{\"columns\":[\"QUANTITY\"],\"sqlTypes\":[\"4\"],\"posIndex\":\"1\",\"before\":\"true\",\"ds\":\"Sales\",\"query\":\"Orders\"}");
		assertEquals("[ORDER_ID, QUANTITY, CUSTOMER, REGION, PRODUCT, AMOUNT]", tableColumns().toString());
		// After the move, ORDER_ID and QUANTITY have traded places.
		ok("MoveTableColumnAction", "jrd_component", "tblOrders", "jrd_objdef", "{\"columns\":[],\"posIndex\":\"1\",\"column\":\"0\",\"before\":\"true\"}");
		assertEquals("[QUANTITY, ORDER_ID, CUSTOMER, REGION, PRODUCT, AMOUNT]", tableColumns().toString());
		// 20 pixels are 300 units, and the first width, 1966, is 300 above the 1666 that follows
		// it.
		ok("ResizeTableCRAction", "jrd_component", "tblOrders", "jrd_objdef", "{\"colIdx\":\"0\",\"size\":\"20\"}");
		assertTrue(property("tblOrders", "ColumnWidths").startsWith("1966,1666,"));
		// Column 0 is now QUANTITY, so it is the column removed.
		ok("RemoveTableColumnAction", "jrd_component", "tblOrders", "jrd_cidx", "0");
		assertEquals("[ORDER_ID, CUSTOMER, REGION, PRODUCT, AMOUNT]", tableColumns().toString());
		// call does not require success, so the message for an index past the last column can be
		// checked.
		JSONObject none = call("RemoveTableColumnAction", "jrd_component", "tblOrders", "jrd_cidx", "9");
		assertEquals("Operation 76: No column 9 in table tblOrders", none.getString("msg"));
	}

	@Test
	public void tableGroupsAreInsertedMovedTurnedAndAggregated() throws Exception {
		String orders = ",\"ds\":\"Sales\",\"query\":\"Orders\"}";
		// Grouping by REGION puts it ahead of the detail columns and splits the data into four
		// subs, one for each region.
		ok("InsertTableGroupAction", "jrd_component", "tblOrders", "jrd_objdef", "{\"groupName\":\"REGION\"" + orders);
		assertEquals("REGION", tableColumns().get(0));
		assertEquals(4, data("GetTableDataAction", "tblOrders").getJSONObject("group").getJSONArray("subs").length());
		// With direction true, PRODUCT goes outside REGION, so GroupBy lists it first; the move
		// with false then puts it inside, second in tableColumns.
		ok("InsertTableGroupAction", "jrd_component", "tblOrders", "jrd_objdef",
				"{\"groupName\":\"PRODUCT\",\"groupPanel\":\"REGION\",\"direction\":\"true\"" + orders);
		assertEquals("PRODUCT,REGION", property("tblOrders", "GroupBy"));
		ok("MoveTableGroupAction", "jrd_component", "tblOrders", "jrd_objdef",
				"{\"groupName\":\"PRODUCT\",\"groupPanel\":\"REGION\",\"direction\":\"false\"}");
		assertEquals("PRODUCT", tableColumns().get(1));
		// After the PRODUCT group is removed and group column 0, REGION, goes back to the details,
		// no grouping is left.
		ok("RemoveTableGroupAction", "jrd_component", "tblOrders", "jrd_objdef", "{\"columns\":[\"PRODUCT\"]}");
		ok("TableGroupToDetailAction", "jrd_component", "tblOrders", "jrd_cidx", "0");
		assertEquals("", property("tblOrders", "GroupBy"));
		// jrd_cidx 3 is PRODUCT among the detail columns; it becomes the group and leaves the
		// details.
		opens("OpenDc2GcDialogAction", "jrd_component", "tblOrders", "jrd_cidx", "3");
		ok("TableDetailToGroupAction", "jrd_component", "tblOrders", "jrd_cidx", "3");
		assertEquals("[PRODUCT, ORDER_ID, CUSTOMER, REGION, AMOUNT]", tableColumns().toString());
		opens("OpenTableAggOnAction", "jrd_component", "tblOrders", "jrd_cidx", "0", "jrd_column", "PRODUCT");
		// The group of column 0, PRODUCT, gets sum(AMOUNT), so the Apples group shows its name and
		// its total, 120.00.
		ok("TableAggregateOnDCAction", "jrd_objdef", "{\"jrd_component\":\"tblOrders\",\"jrd_cidx\":\"0\",\"jrd_measure\":\"sum(AMOUNT)\"}");
		JSONObject apples = data("GetTableDataAction", "tblOrders").getJSONObject("group").getJSONArray("subs").getJSONObject(0);
		assertEquals("[[\"Apples\"],[\"120.00\"]]", apples.getJSONObject("group").getJSONArray("vs").toString());
	}

	@Test
	public void tablePropertiesGoToItsRowsAndFields() throws Exception {
		// The row properties also go to the listed field dbfCustomer; a Height of 0.5 inches reads
		// back as 720 units, at 1440 to the inch.
		ok("ChangeTableRowPropertiesAction", "jrd_component", "{\"componentName\":\"tblOrders_detail\",\"fieldNames\":[\"dbfCustomer\"]}",
				"jrd_objdef", "{\"comp\":\"tblOrders_detail\",\"props\":{"
						+ "\"Background\":{\"name\":\"Background\",\"value\":\"#FF0000\",\"comp\":\"tblOrders_detail\"},"
						+ "\"Height\":{\"name\":\"Height\",\"value\":0.5,\"type\":4,\"comp\":\"tblOrders_detail\"}}}");
		assertEquals("#FF0000", property("tblOrders_detail", "Background"));
		assertEquals("#FF0000", property("dbfCustomer", "Background"));
		assertEquals("720", property("tblOrders_detail", "Height"));
	}

	@Test
	public void crosstabDimensionsAndMeasuresChange() throws Exception {
		assertEquals("[REGION] x [PRODUCT] : [sum(AMOUNT)]", crosstabAxes());
		// Rotating swaps the rows and the columns.
		ok("RotateCrosstabAction", "jrd_component", "ctRegionProduct");
		assertEquals("[PRODUCT] x [REGION] : [sum(AMOUNT)]", crosstabAxes());
		// direction true means the row axis: REGION joins the rows after PRODUCT, and the columns
		// are left empty.
		ok("PivotCrosstabAction", "jrd_component", "ctRegionProduct", "jrd_objdef",
				"{\"columns\":[\"REGION\"],\"posIndex\":\"1\",\"direction\":\"true\"}");
		assertEquals("[PRODUCT, REGION] x [] : [sum(AMOUNT)]", crosstabAxes());
		// PRODUCT leaves the rows and comes back on the columns (direction false), which restores
		// the first layout.
		ok("RemoveCrosstabDimensionsAction", "jrd_component", "ctRegionProduct", "jrd_objdef",
				"{\"columns\":[\"PRODUCT\"],\"direction\":\"true\"}");
		ok("InsertCrosstabDimensionsAction", "jrd_component", "ctRegionProduct", "jrd_objdef",
				"{\"columns\":[\"PRODUCT\"],\"posIndex\":\"0\",\"direction\":\"false\",\"ds\":\"Sales\",\"query\":\"AllOrders\"}");
		ok("RemoveCrosstabMeasuresAction", "jrd_component", "ctRegionProduct", "jrd_objdef", "{\"columns\":[\"AMOUNT\"]}");
		assertEquals("[REGION] x [PRODUCT] : []", crosstabAxes());
		// AMOUNT is inserted again with no function and comes back summed.
		ok("InsertCrosstabMeasuresAction", "jrd_component", "ctRegionProduct", "jrd_objdef",
				"{\"columns\":[\"AMOUNT\"],\"posIndex\":\"0\",\"ds\":\"Sales\",\"query\":\"AllOrders\"}");
		assertEquals("[REGION] x [PRODUCT] : [sum(AMOUNT)]", crosstabAxes());
		// Removing a dimension the crosstab lacks fails with its own message.
		JSONObject none = call("RemoveCrosstabDimensionsAction", "jrd_component", "ctRegionProduct", "jrd_objdef",
				"{\"columns\":[\"NOPE\"],\"direction\":\"true\"}");
		assertEquals("Operation 62: No dimension NOPE in crosstab ctRegionProduct", none.getString("msg"));
	}

	@Test
	public void chartTypeChangesAndCrosstabTurnsIntoAChartAndBack() throws Exception {
		// The pie chart still lists the four products as its categories.
		ok("ChangeChartTypeAction", "jrd_component", "chtProducts", "jrd_objdef", "{\"type\":\"pie\"}");
		assertEquals("pie", property("chtProducts", "ChartType"));
		JSONObject chart = ok("GetChartDataAction", "jrd_component", "chtProducts").getJSONObject("obj").getJSONObject("data");
		assertEquals("[\"Apples\",\"Bread\",\"Cheese\",\"Dates\"]", chart.getJSONArray("category").toString());

		opens("OpenCrosstab2ChartAction", "jrd_component", "ctRegionProduct");
		// The crosstab is replaced by a new line chart, Chart1, with the regions as categories and
		// AMOUNT as its one series.
		ok("Crosstab2ChartAction", "jrd_component", "ctRegionProduct", "jrd_objdef", "{\"category\":{\"field\":{\"iname\":\"REGION\"}},"
				+ "\"primary\":[{\"field\":{\"field\":{\"iname\":\"AMOUNT\"}},\"type\":\"line\"}]}");
		assertNull(component("ctRegionProduct"));
		assertEquals("line", property("Chart1", "ChartType"));
		chart = ok("GetChartDataAction", "jrd_component", "Chart1").getJSONObject("obj").getJSONObject("data");
		assertEquals("[\"East\",\"West\",\"North\",\"South\"]", chart.getJSONArray("category").toString());
		// Turning Chart1 back gives a new Crosstab1 with PRODUCT rows, no columns and a max
		// measure.
		ok("Chart2CrosstabAction", "jrd_component", "Chart1", "jrd_objdef",
				"{\"rows\":[{\"field\":{\"iname\":\"PRODUCT\"}}],\"measures\":[{\"field\":{\"iname\":\"AMOUNT\"},\"func\":\"max\"}]}");
		JSONObject crosstab = data("GetCrosstabDataAction", "Crosstab1");
		assertEquals("[PRODUCT] x [] : [max(AMOUNT)]", columnNames(crosstab.getJSONArray("rowMetas")) + " x "
				+ columnNames(crosstab.getJSONArray("colMetas")) + " : " + columnNames(crosstab.getJSONArray("aggMetas")));
	}

	@Test
	public void tabularCellsAreMergedAndSplit() throws Exception {
		// Merging takes cellB1 into cellA1: the span becomes 2 and the width 6000, two cells of
		// 3000.
		ok("MergeTabularCellAction", "jrd_component", "tabSummary", "jrd_objdef", "{\"columns\":[\"cellA1\",\"cellB1\"]}");
		assertNull(component("cellB1"));
		assertEquals("2", property("cellA1", "ColSpan"));
		assertEquals("6000", property("cellA1", "Width"));
		opens("OpenSplitCellAction", "jrd_component", "cellA1");
		// Splitting brings back a second cell, tabSummary_cell1, which is 3000 wide and starts at
		// grid column 1.
		ok("SplitTabularCellAction", "jrd_component", "tabSummary", "jrd_objdef", "{\"instance\":\"cellA1\",\"colSpan\":2}");
		assertEquals("1", property("cellA1", "ColSpan"));
		assertEquals("3000", property("tabSummary_cell1", "Width"));
		assertEquals("1", property("tabSummary_cell1", "StartX"));
		// a cell's new width (inches) widens its grid column
		ok("TabularCellPropertiesAction", "jrd_objdef", "{\"comp\":\"cellA2\",\"props\":{\"Width\":{\"name\":\"Width\",\"value\":2.5,\"type\":4,\"comp\":\"cellA2\"}}}");
		// 2.5 inches are 3600 units. cellA1, in the same grid column, takes that width, the next
		// cell starts at X 3600, and the tabular grows to 3600 + 3000 = 6600.
		assertEquals("3600", property("cellA1", "Width"));
		assertEquals("3600", property("tabSummary_cell1", "X"));
		assertEquals("6600", property("tabSummary", "Width"));
	}
}
