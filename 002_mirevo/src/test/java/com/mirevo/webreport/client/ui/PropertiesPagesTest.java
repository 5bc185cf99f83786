/*
 * Runs one test per row of pages(): each opens a dialog page for a component through ask(...) and
 * checks the page's title and one fragment of its HTML. All rows run in one class run. They
 * therefore share the sample window opened by SampleReportPages and the two controls that
 * insertControls adds before any row runs. The rows for FilterControl1 and ParamControl1 depend on
 * those inserts.
 */
package com.mirevo.webreport.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.junit.runners.Parameterized.Parameter;
import org.junit.runners.Parameterized.Parameters;

/**
 * Every properties page opens for a fitting component of the sample report and shows the
 * component's current properties; the other dialogs of the pages open with what they bind.
 */
@RunWith(Parameterized.class)
public class PropertiesPagesTest extends SampleReportPages {

	/**
	 * The test name joins action and component, so a failing case is reported by which page it
	 * opened on what.
	 */
	@Parameters(name = "{0} {1}")
	public static Object[][] pages() {
		// Each row is the action, the jrd_component value, the expected title and an HTML
		// fragment. A component cell may be a JSON object naming several components, and an empty
		// cell sends an empty jrd_component.
		return new Object[][] {
				{ "OpenLabelPropertiesAction", "lblTitle", "Label Properties", ">Text</th><td>Orders by region</td>" },
				{ "OpenFieldPropertiesAction", "dbfRegion", "Field Properties", ">Font</th><td>Arial</td>" },
				{ "OpenSpecialFieldPropertiesAction", "sfPageNumber", "Special Field Properties", ">Width</th><td>1.0</td>" },
				{ "OpenTablePropertiesAction", "tblOrders", "Table Properties", ">Columns</th><td>ORDER_ID,CUSTOMER,REGION,PRODUCT,AMOUNT</td>" },
				{ "OpenChartPropertiesAction", "chtProducts", "Chart Properties", ">Width</th><td>4.861111111111111</td>" },
				{ "OpenCrosstabPropertiesAction", "ctRegionProduct", "Crosstab Properties", ">Width</th><td>6.944444444444445</td>" },
				{ "OpenTabularPropertiesAction", "tabSummary", "Tabular Properties", ">Height</th><td>0.5555555555555556</td>" },
				{ "OpenTabularCellPropertiesAction", "cellB1", "Tabular Cell Properties", ">Start column</th><td>1</td>" },
				{ "OpenReportBodyAction", "SalesBody", "Report Body Properties", "<legend>SalesBody</legend>" },
				{ "OpenSummaryPropertiesAction", "sumAmount", "Summary Properties", ">Function</th><td>sum</td>" },
				{ "OpenImagePropertiesAction", "imgLogo", "Image Properties", ">Image</th><td>logo.png</td>" },
				{ "OpenMediaPropertiesAction", "mmMedia", "Media Properties", ">File</th><td>intro.wmv</td>" },
				{ "OpenRealMediaPropertiesAction", "mmReal", "RealMedia Properties", ">File</th><td>intro.rm</td>" },
				{ "OpenFlashPropertiesAction", "mmFlash", "Flash Properties", ">Width</th><td>2.0833333333333335</td>" },
				{ "OpenTableHeaderPropertiesAction", "tblOrders_header", "Table Header Properties", ">Height</th><td>0.2777777777777778</td>" },
				{ "OpenTableDetailPropertiesAction", "tblOrders_detail", "Table Detail Properties", ">Height</th><td>0.2777777777777778</td>" },
				{ "OpenTableFooterPropertiesAction", "tblOrders_footer", "Table Footer Properties", ">Height</th><td>0.2777777777777778</td>" },
				{ "OpenGroupHeaderAction", "tblOrders_header", "Group Header Properties", ">Width</th><td>6.944444444444445</td>" },
				{ "OpenGroupFooterAction", "tblOrders_footer", "Group Footer Properties", ">Width</th><td>6.944444444444445</td>" },
				// several components of the table at once: each gives the properties of its group
				{ "OpenTableCellPropertiesAction", "{\"cell\":\"tblOrders_detail\",\"bindField\":\"dbfCustomer\"}", "Table Cell Properties", ">Font</th><td>Arial</td>" },
				{ "OpenGroupPropertiesAction", "{\"group\":\"tblOrders_detail\",\"groupName\":\"dbfCustomer\"}", "Group Properties", ">Size</th><td>10</td>" },
				{ "OpenHeaderPropertiesAction", "{\"cell\":\"tblOrders_header\"}", "Column Header Properties", "value=\"ChangeHeaderPropertiesAction\"" },
				{ "OpenFooterPropertiesAction", "{\"cell\":\"tblOrders_footer\"}", "Column Footer Properties", "value=\"ChangeFooterPropertiesAction\"" },
				{ "OpenFormatPlatformAction", "chtProducts", "Format Platform", ">Height</th><td>2.7777777777777777</td>" },
				{ "OpenFormatPaperAction", "chtPaper", "Format Paper", "<legend>chtPaper</legend>" },
				{ "OpenFormatWallAction", "chtWall", "Format Wall", ">Visible</th><td>true</td>" },
				{ "OpenFormatFloorAction", "chtFloor", "Format Floor", ">Visible</th><td>true</td>" },
				{ "OpenFormatLegendAction", "chtLegend", "Format Legend", ">Placement</th><td>Right</td>" },
				{ "OpenFormatCategoryAction", "chtCategoryAxis", "Format Category Axis", ">Title</th><td>Product</td>" },
				{ "OpenFormatCategoryGridlineAction", "chtCategoryGridline", "Format Category Gridlines", ">Visible</th><td>true</td>" },
				{ "OpenFormatValueAction", "chtValueAxis", "Format Value Axis", ">Title</th><td>Amount</td>" },
				{ "OpenFormatValueGridlineAction", "chtValueGridline", "Format Value Gridlines", ">Visible</th><td>true</td>" },
				{ "OpenParamFormControlPropertiesAction", "pfRegion", "Parameter Form Properties", ">Width</th><td>4.166666666666667</td>" },
				{ "OpenNavigationControlPropertiesAction", "navPages", "Navigation Control Properties", ">Width</th><td>3.0</td>" },
				// the controls the sample has none of, inserted below
				{ "OpenFilterControlPropertiesAction", "FilterControl1", "Filter Control Properties", ">Filter on</th><td>REGION</td>" },
				{ "OpenParamControlPropertiesAction", "ParamControl1", "Parameter Control Properties", ">Parameter</th><td>pRegion</td>" },
				// the dialogs that show no component's properties
				{ "OpenTableAggOnAction", "tblOrders", "Aggregate On Column", "{\"jrd_component\":\"tblOrders\"," },
				{ "OpenDc2GcDialogAction", "tblOrders", "Column to Group", "value=\"0\" checked=\"checked\"> In the group header" },
				{ "OpenSplitCellAction", "cellA1", "Split Cell", ">Rows</th>" },
				{ "OpenInsertMultiMediaAction", "", "Insert Multimedia", "checked=\"checked\"> Flash" },
				{ "OpenTopNAction", "", "Top N", "<legend>Series</legend>" },
				{ "OpenPdfEncDialogAction", "", "PDF Encryption", "<option value=\"1\" >128-bit</option>" },
		};
	}

	@BeforeClass
	public static void insertControls() throws Exception {
		// Each row holds an insert action and its jrd_objdef; both inserts go into SalesBody.
		String[][] inserts = {
				{ "InsertFilterControlAction", "{\"fcTitle\":\"Region\",\"fields\":[{\"field\":{\"iname\":\"REGION\"}}],\"type\":1}" },
				{ "InsertParamControlAction", "{\"param\":{\"name\":\"pRegion\",\"prompt\":\"Region\",\"ds\":\"Sales\"}}" } };
		for (String[] i : inserts) {
			JSONObject msg = new JSONObject(ask(i[0], "jrd_component", "SalesBody", "jrd_objdef", i[1]));
			// A failed insert stops the class here, before the rows that need the control fail for
			// a less clear reason.
			assertEquals(msg.toString(), "00000000", msg.getString("err"));
		}
	}

	/**
	 * Parameterized fills these public fields from positions 0 to 3 of the row before each test
	 * runs.
	 */
	@Parameter(0)
	public String action;

	@Parameter(1)
	public String component;

	@Parameter(2)
	public String title;

	@Parameter(3)
	public String value;

	@Test
	public void pageShowsTheComponentsProperties() throws Exception {
		// The page is whatever ask(...) answers, so an error page fails on the title check, with
		// the whole page shown.
		String page = ask(action, "jrd_component", component);
		assertTrue(page, page.contains("<title>" + title + "</title>"));
		// value is matched as plain text, quotes and markup included, not as a pattern.
		assertTrue(page, page.contains(value));
	}
}
