/*
 * Puts a condition format and a link on dbfRegion, a db field placed on the sheet itself, then
 * follows that link and checks the rows of the target table. It also reads ORDER_ID values through
 * the value picker with different paging and top-N settings. Each test begins from a freshly
 * opened sample.
 */
package com.mirevo.webreport.client.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import com.mirevo.webreport.client.view.ReportWindowTestBase;

/**
 * Jobs on the sample report, through the servlet: a db field placed straight on a sheet, and the
 * value picker.
 */
public class SheetFieldAndValuePickerTest extends ReportWindowTestBase {

	@Before
	public void openTheSample() throws Exception {
		openSample();
	}

	@Test
	public void sheetLevelFieldKeepsItsConditionAndLink() throws Exception {
		// This is the same condition as on a table field, and it must be listed back for the
		// sheet-level dbfRegion.
		ok("ConditionFormatAction", "jrd_sheet", "Sales", "jrd_component", "dbfRegion", "jrd_objdef",
				"{\"conditions\":[{\"exp\":[\">\",{\"iname\":\"AMOUNT\"},{\"real\":[20]}],\"bgcolor\":\"#FFFF00\",\"border\":{},"
						+ "\"font\":{\"name\":\"Arial\",\"style\":1,\"size\":12,\"color\":\"#FF0000\"}}]}");
		JSONObject cond = ok("ListConditionFormatAction", "jrd_component", "dbfRegion").getJSONObject("obj")
				.getJSONArray("conditions").getJSONObject(0);
		assertEquals("AMOUNT", cond.getJSONArray("exp").getJSONObject(1).getString("iname"));
		assertTrue(ask("OpenConditionDialogAction", "jrd_component", "dbfRegion").contains("AMOUNT"));
		ok("SaveLinkDefAction", "jrd_objdef", "{\"field\":\"dbfRegion\",\"type\":0,\"desRptset\":\"/reports/customer_orders.rst\","
				+ "\"desRptsheet\":\"CustomerOrders\",\"desComp\":\"tblCustomerOrders\",\"condDefs\":[{\"desComps\":[\"tblCustomerOrders\"],"
				+ "\"exp\":[\"=\",{\"iname\":\"REGION\"},{\"iname\":\"REGION\"}]}]}");
		// Following the link with REGION East opens the target report and moves channel to it.
		channel = ok("OpenLinkReportAction", "jrd_component", "dbfRegion", "jrd_objdef", "{\"type\":0,\"window_id\":\""
				+ window + "\",\"condis\":{\"REGION\":\"East\"}}").getJSONObject("obj").getString("channel_id");
		String rows = ok("GetTableDataAction", "jrd_component", "tblCustomerOrders", "jrd_objdef", "{}").toString();
		// Only East rows are expected; a West row would mean the condition never reached the
		// target table.
		assertTrue(rows, rows.contains("East"));
		assertFalse(rows, rows.contains("West"));
	}

	/** the real values the value picker lists for the definition (ORDER_ID of tblOrders, ascending 101 to 112) */
	private String picked(String def) throws Exception {
		// def is spliced in as further members of the same object, after sqlType.
		JSONArray list = ok("GetColumnValuesAction", "jrd_objdef", "{\"comp\":\"tblOrders\",\"column\":\"ORDER_ID\",\"sqlType\":4,"
				+ def + "}").getJSONObject("obj").getJSONObject("data").getJSONArray("list");
		StringBuilder s = new StringBuilder();
		// The real values are joined with commas, with no comma before the first.
		for (int i = 0; i < list.length(); i++)
			s.append(i == 0 ? "" : ",").append(list.getJSONObject(i).getString("real"));
		return s.toString();
	}

	@Test
	public void valuePickerPagesAndKeepsTheTopN() throws Exception {
		// topN 2 keeps the two greatest values, 111 and 112. index counts from 0, so index 3 with
		// num 3 starts at 104. With both set, paging runs inside the top five (108 to 112): from
		// their index 1, two values give 109 and 110.
		assertEquals("111,112", picked("\"topN\":2"));
		assertEquals("104,105,106", picked("\"index\":3,\"num\":3"));
		assertEquals("109,110", picked("\"topN\":5,\"index\":1,\"num\":2"));
	}
}
