/*
 * Drives report edit actions by name and checks each effect through component and property lookups
 * that read the report again after the change. Positions and sizes go in as pixels and come back
 * as units at 15 per pixel. Inserted components get generated names such as Label1 or DBField1,
 * which later calls in the same test rely on. Actions on missing components, fields or parameters
 * must answer with an error reply rather than succeed.
 */
package com.mirevo.webreport.client.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

/**
 * Editing a report: moving, resizing, removing and changing components, and inserting
 * the simple ones, each seen by the next GetReportAction.
 */
public class ReportEditTest extends EditTestBase {

	@Test
	public void componentIsMovedResizedAndRemoved() throws Exception {
		// Offsets of 10 and 5 pixels show up below as X 150 and Y 75, that is 10 × 15 and 5 × 15.
		ok("MoveComponentAction", "jrd_component", "lblTitle", "jrd_offset_x", "10", "jrd_offset_y", "5");
		// size and vsize are the new width and height in pixels, osize and ovsize the old ones;
		// 100 px gives Width 1500 and 30 px gives Height 450.
		ok("ResizeComponentAction", "jrd_component", "lblTitle", "jrd_objdef",
				"{\"size\":\"100\",\"vsize\":\"30\",\"osize\":\"400\",\"ovsize\":\"27\"}");
		// pixels become units (1440 to the inch, 96 pixels to the inch)
		assertEquals("150", property("lblTitle", "X"));
		assertEquals("75", property("lblTitle", "Y"));
		assertEquals("1500", property("lblTitle", "Width"));
		assertEquals("450", property("lblTitle", "Height"));
		// a width alone keeps the height
		ok("ResizeComponentAction", "jrd_component", "lblTitle", "jrd_objdef", "{\"size\":\"200\",\"osize\":\"100\"}");
		assertEquals("3000", property("lblTitle", "Width"));
		assertEquals("450", property("lblTitle", "Height"));

		ok("RemoveComponentAction", "jrd_component", "lblTitle");
		assertNull(component("lblTitle"));
		// A second remove of the same name must fail, so call is used to get the error reply back
		// and inspect its err and msg.
		JSONObject again = call("RemoveComponentAction", "jrd_component", "lblTitle");
		assertNotEquals("00000000", again.getString("err"));
		assertTrue(again.getString("msg"), again.getString("msg").contains("No component lblTitle"));
	}

	@Test
	public void propertiesAreReadAndChangedOnOneOrTwoComponents() throws Exception {
		// The picker dialogs are only checked to open, for the title label and for a pair of
		// components.
		opens("OpenColorPickerAction", "jrd_component", "lblTitle");
		opens("OpenFillEffectsAction", "jrd_component", "lblTitle");
		opens("OpenCompPickerAction", "jrd_objdef", "[\"lblTitle\",\"dbfRegion\"]");
		// props lists which properties to read; only Text is asked for, and the reply must hold
		// the sample title.
		JSONObject props = ok("GetComponentPropertiesAction", "jrd_component", "lblTitle", "jrd_objdef",
				"{\"comp\":\"lblTitle\",\"props\":{\"Text\":{\"name\":\"Text\",\"comp\":\"lblTitle\"}}}");
		assertTrue(props.toString(), props.toString().contains("Orders by region"));
		JSONObject unknown = call("GetComponentPropertiesAction", "jrd_component", "lblNone", "jrd_objdef",
				"{\"comp\":\"lblNone\",\"props\":{\"Text\":{\"name\":\"Text\",\"comp\":\"lblNone\"}}}");
		assertEquals("Unknown component.", unknown.getString("msg"));
		ok("ChangePropertiesAction", "jrd_objdef", "{\"comp\":\"lblTitle\",\"props\":{\"Text\":{\"name\":\"Text\",\"value\":\"Sales\"}}}");
		assertEquals("Sales", property("lblTitle", "Text"));
		// Keys a and b are arbitrary; each entry names its own comp, so one call changes a label's
		// text and a field's Bold together.
		ok("ChangeMultiPropertiesAction", "jrd_objdef", "{\"props\":{"
				+ "\"a\":{\"name\":\"Text\",\"value\":\"Orders\",\"comp\":\"lblTitle\"},"
				+ "\"b\":{\"name\":\"Bold\",\"value\":\"true\",\"comp\":\"dbfRegion\"}}}");
		assertEquals("Orders", property("lblTitle", "Text"));
		assertEquals("true", property("dbfRegion", "Bold"));
		// a legend at the bottom leaves the chart's paper the rest of the chart
		ok("ChangePropertiesAction", "jrd_objdef", "{\"comp\":\"chtLegend\",\"props\":{\"Placement\":{\"name\":\"Placement\",\"value\":\"Bottom\"}}}");
		// The legend's Y and the paper's Height both come out as 2800 units, so the paper ends
		// where the legend begins.
		assertEquals("2800", property("chtLegend", "Y"));
		assertEquals("2800", property("chtPaper", "Height"));
	}

	@Test
	public void insertedLabelAndSpecialFieldAreListedAndEdited() throws Exception {
		// Inserted at 10, 20 pixels, so the new label starts at X 150 units.
		ok("InsertLabelAction", "jrd_component", "SalesBody", "jrd_x", "10", "jrd_y", "20");
		// jrd_comp_type 2 is stored as the FieldType property.
		ok("InsertSpecialFieldAction", "jrd_component", "SalesBody", "jrd_x", "0", "jrd_y", "0", "jrd_comp_type", "2");
		assertEquals("Label", property("Label1", "Text"));
		assertEquals("2", property("SpecialField1", "FieldType"));

		// Moving a further 10 pixels adds 150 units to the 150 from the insert, giving X 300.
		ok("MoveComponentAction", "jrd_component", "Label1", "jrd_offset_x", "10", "jrd_offset_y", "0");
		// As in the first test, Width follows size alone: 200 × 15 = 3000.
		ok("ResizeComponentAction", "jrd_component", "Label1", "jrd_objdef",
				"{\"size\":\"200\",\"vsize\":\"40\",\"osize\":\"400\",\"ovsize\":\"69\"}");
		ok("ChangePropertiesAction", "jrd_objdef", "{\"comp\":\"Label1\",\"props\":{\"Text\":{\"name\":\"Text\",\"value\":\"Total\"}}}");
		assertEquals("300", property("Label1", "X"));
		assertEquals("3000", property("Label1", "Width"));
		assertEquals("Total", property("Label1", "Text"));
		ok("RemoveComponentAction", "jrd_component", "Label1");
		assertNull(component("Label1"));
	}

	@Test
	public void dbFieldsAreInsertedAndRemoved() throws Exception {
		opens("OpenFieldSelectorAction", "jrd_component", "SalesBody");
		// The columns become DBField1 and DBField2 in list order, each bound through its Column
		// property.
		ok("InsertDbFieldsAction", "jrd_component", "SalesBody", "jrd_x", "0", "jrd_y", "600", "jrd_objdef",
				"{\"columns\":[\"REGION\",\"PRODUCT\"],\"ds\":\"Sales\",\"query\":\"Orders\"}");
		assertEquals("REGION", property("DBField1", "Column"));
		assertEquals("PRODUCT", property("DBField2", "Column"));
		// Removal takes component names in columns, not data columns, so DBField1 is passed rather
		// than REGION.
		ok("RemoveDbFieldsAction", "jrd_component", "SalesBody", "jrd_objdef", "{\"columns\":[\"DBField1\"]}");
		assertNull(component("DBField1"));
		// A name that matches no field must give an error reply.
		JSONObject none = call("RemoveDbFieldsAction", "jrd_component", "SalesBody", "jrd_objdef", "{\"columns\":[\"NOPE\"]}");
		assertNotEquals("00000000", none.getString("err"));
	}

	@Test
	public void imageAndMultimediaAreInserted() throws Exception {
		opens("OpenInsertImageAction", "jrd_component", "SalesBody");
		opens("OpenEditImageAction", "jrd_component", "imgLogo");
		opens("OpenInsertMultiMediaAction", "jrd_component", "SalesBody");
		opens("OpenEditMultiMediaAction", "jrd_component", "mmFlash");
		// With type 1 and a url, the insert makes a picture component, and 48 px wide becomes
		// Width 720.
		ok("InsertImageAction", "jrd_component", "SalesBody", "jrd_x", "96", "jrd_y", "0", "jrd_objdef",
				"{\"type\":1,\"url\":\"http://localhost/logo.png\",\"width\":48,\"height\":24}");
		assertEquals("jet.report.JetRptPicture", component("Image1").getString("ObjectType"));
		assertEquals("720", property("Image1", "Width"));
		ok("InsertMultiMediaAction", "jrd_component", "SalesBody", "jrd_objdef",
				"{\"type\":\"FLASH\",\"fileName\":\"http://localhost/intro.swf\",\"pluginPage\":\"http://localhost/flash\"}");
		assertEquals("http://localhost/intro.swf", property("MultiMedia1", "FileName"));
	}

	@Test
	public void navigatorAndParameterControlsAreInserted() throws Exception {
		opens("OpenParamControlAction", "jrd_component", "SalesBody");
		opens("OpenParamFormControlAction", "jrd_component", "SalesBody");
		// Inserted with no position or definition; the assert pins the ButtonOrder it gets.
		ok("InsertNavigatorControlAction", "jrd_component", "SalesBody");
		assertEquals("3,5,2", property("Navigator1", "ButtonOrder"));
		// A parameter control also adds a label carrying the prompt; it is named Label1 because no
		// other label was inserted in this test.
		ok("InsertParamControlAction", "jrd_component", "SalesBody", "jrd_objdef",
				"{\"param\":{\"name\":\"pRegion\",\"prompt\":\"Region\",\"ds\":\"Sales\"}}");
		assertEquals("pRegion", property("ParamControl1", "Parameter"));
		assertEquals("Region", property("Label1", "Text"));
		// The form stores the listed parameter name in its Parameters property.
		ok("InsertParamFormControlAction", "jrd_component", "SalesBody", "jrd_objdef", "{\"params\":[{\"param\":{\"name\":\"pRegion\"}}]}");
		assertEquals("pRegion", property("ParamForm1", "Parameters"));
		// A parameter the Sales source does not define gets a message naming it; optString returns
		// an empty string rather than throwing if msg is absent.
		JSONObject unknown = call("InsertParamControlAction", "jrd_component", "SalesBody", "jrd_objdef",
				"{\"param\":{\"name\":\"pNothing\",\"ds\":\"Sales\"}}");
		assertTrue(unknown.optString("msg"), unknown.optString("msg").contains("No parameter pNothing"));
	}

	@Test
	public void filterControlIsInsertedChangedAndCleared() throws Exception {
		opens("OpenFilterControlAction", "jrd_component", "SalesBody");
		opens("OpenBuildInFilterCtrlAction", "jrd_component", "SalesBody");
		// A type 1 filter on REGION, which becomes the first column of FilterControl1.
		String region = "{\"fcTitle\":\"Region\",\"fields\":[{\"field\":{\"iname\":\"REGION\"}}],\"type\":1}";
		ok("InsertFilterControlAction", "jrd_component", "SalesBody", "jrd_objdef", region);
		assertEquals("REGION", property("FilterControl1", "Column"));
		// jrd_fc carries the new column definition, while jrd_objdef names the control with no
		// property changes.
		ok("ChangeFilterCtrlColumnAction", "jrd_component", "FilterControl1", "jrd_fc",
				"{\"fcTitle\":\"Product\",\"fields\":[{\"field\":{\"iname\":\"PRODUCT\"}}]}", "jrd_objdef", "{\"comp\":\"FilterControl1\",\"props\":{}}");
		assertEquals("PRODUCT", property("FilterControl1", "Column"));
		// clearing reports every data component of the sheet for a data refresh (level 0)
		JSONObject cleared = ok("ClearFilterControlAction", "jrd_component", "FilterControl1");
		assertTrue(cleared.toString(), cleared.toString().contains("\"name\":\"tblOrders\""));
		// After clearing, the definition still holds PRODUCT, so clearing does not undo the column
		// change.
		JSONObject def = ok("GetFilterControlDefAction", "jrd_component", "FilterControl1");
		assertTrue(def.toString(), def.toString().contains("PRODUCT"));
	}
}
