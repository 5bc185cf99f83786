/*
 * Tests report parameters and value pickers through the servlet, on the sample report and on
 * forms.rst with typed.cat. putFormReport copies those two files from this package's resources
 * into the report home before any test runs. Each test opens its own report, sets values with
 * RuntimeParameterAction or CascadingParameterAction, and reads the effect back from
 * GetTableDataAction or GetParameterAction. obj and param unwrap answers and find a named
 * parameter, failing with the full message when they can't.
 */
package com.mirevo.webreport.client.params;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

import com.mirevo.webreport.client.JettyTestBase;

/**
 * Report parameters and value pickers, through WebReportServlet: the sample report, and a report
 * of this package's resources (typed.cat, forms.rst: a number parameter and a parameter form that
 * drives another sheet) put into the report home.
 */
public class ParameterJobsTest extends JettyTestBase {

	@BeforeClass
	public static void putFormReport() throws Exception {
		// The report home comes from the reporthome system property; if it is unset, Paths.get
		// throws a NullPointerException.
		String home = System.getProperty("reporthome");
		for (String f : new String[] { "catalogs/typed.cat", "reports/forms.rst" }) {
			// The resource name is the part after the first slash, such as typed.cat. The copy
			// goes to the matching subfolder, replacing any earlier copy so every run starts from
			// the packaged file. A missing resource leaves in null, and the copy fails.
			try (InputStream in = ParameterJobsTest.class.getResourceAsStream(f.substring(f.indexOf('/') + 1))) {
				Files.copy(in, Paths.get(home, f), StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}

	private static JSONObject obj(JSONObject msg) {
		assertEquals(msg.toString(), "00000000", msg.getString("err"));
		// getJSONObject throws when obj is absent or not an object, so a success answer without a
		// payload fails here.
		return msg.getJSONObject("obj");
	}

	private static JSONObject param(JSONArray params, String name) {
		for (int i = 0; i < params.length(); i++)
			if (name.equals(params.getJSONObject(i).getString("name")))
				return params.getJSONObject(i);
		// Fails with the name and the whole list when no parameter matches.
		throw new AssertionError(name + " not in " + params);
	}

	@Test
	public void theDialogListsTheParametersAndANewValueChangesTheRows() throws Exception {
		OpenedReport r = new OpenedReport("/reports/sample.rst", "/catalogs/sample.cat");
		String page = r.ask("OpenParameterDialogAction");
		assertTrue(page, page.contains("\"name\":\"pRegion\"") && page.contains("\"soValues\":[\"All\"]"));
		assertTrue(r.ask("OpenValueListAction").contains("<form"));
		JSONArray infos = obj(r.message("GetParameterInfoAction", "jrd_report", "{\"name\":\"/reports/sample.rst\"}",
				"jrd_catalog", "{\"name\":\"/catalogs/sample.cat\"}")).getJSONArray("data");
		// Compares two facts in one array: the first info list starts with pRegion, and the second
		// list is empty.
		assertEquals("[\"pRegion\",0]", new JSONArray(new Object[] { infos.getJSONArray(0).getJSONObject(0).get("name"),
				infos.getJSONArray(1).length() }).toString());
		// With no value set, the table holds 12 rows.
		assertEquals(12, obj(r.message("GetTableDataAction", "jrd_component", "tblOrders", "jrd_objdef", "{}"))
				.getJSONObject("data").getInt("total"));

		// Setting pRegion to East narrows the table to 4 rows. Column 2 of the fourth group row
		// must read East, and GetParameterAction must then report East as the current value.
		obj(r.message("RuntimeParameterAction", "jrd_param$", "{\"pRegion\":\"East\"}"));
		JSONObject data = obj(r.message("GetTableDataAction", "jrd_component", "tblOrders", "jrd_objdef", "{}"))
				.getJSONObject("data");
		assertEquals(4, data.getInt("total"));
		assertEquals("East", data.getJSONObject("group").getJSONArray("d").getJSONObject(3).getJSONArray("vs")
				.getJSONArray(2).getString(0));
		JSONObject p = param(obj(r.message("GetParameterAction")).getJSONArray("params"), "pRegion");
		assertEquals("East", p.getJSONArray("soValues").getString(0));
	}

	@Test
	public void theValuePickerListsTheDistinctValuesOfAColumn() throws Exception {
		OpenedReport r = new OpenedReport("/reports/sample.rst", "/catalogs/sample.cat");
		String def = "{\"comp\":\"tblOrders\",\"column\":\"REGION\"}";
		JSONArray list = obj(r.message("GetColumnValuesAction", "jrd_objdef", def)).getJSONObject("data")
				.getJSONArray("list");
		// The column's distinct values come back as four entries, in the order East, North, South,
		// West.
		assertEquals(4, list.length());
		assertEquals("[\"East\",\"North\",\"South\",\"West\"]", new JSONArray(new Object[] { list.getJSONObject(0)
				.get("real"), list.getJSONObject(1).get("real"), list.getJSONObject(2).get("real"),
				list.getJSONObject(3).get("real") }).toString());
		String page = r.ask("OpenValueSelectorAction", "jrd_objdef", def);
		assertTrue(page, page.contains("\"column\":\"REGION\""));
	}

	@Test
	public void aValueOfTheWrongTypeAnswersTheParameterError() throws Exception {
		OpenedReport r = new OpenedReport("/reports/forms.rst", "/catalogs/typed.cat");
		// Values that are not numbers, "ten" and "1.5x", are refused with 80060003 by both
		// actions. A valid 110 then leaves 3 rows in tblFrom.
		assertEquals("80060003", r.message("RuntimeParameterAction", "jrd_param$", "{\"pMinId\":\"ten\"}").getString("err"));
		assertEquals("80060003", r.message("CascadingParameterAction", "jrd_param$", "{\"pMinId\":\"1.5x\"}")
				.getString("err"));
		obj(r.message("RuntimeParameterAction", "jrd_param$", "{\"pMinId\":\"110\"}"));
		assertEquals(3, obj(r.message("GetTableDataAction", "jrd_component", "tblFrom", "jrd_objdef", "{}"))
				.getJSONObject("data").getInt("total"));
	}

	@Test
	public void aFormThatDrivesOtherSheetsHasItsOwnParameters() throws Exception {
		OpenedReport r = new OpenedReport("/reports/forms.rst", "/catalogs/typed.cat");
		// The form pfOthers has only pRegion, while the report-level list still holds pMinId.
		JSONArray ofForm = obj(r.message("GetParameterAction", "jrd_component", "pfOthers")).getJSONArray("params");
		assertEquals(1, ofForm.length());
		assertEquals("pRegion", ofForm.getJSONObject(0).getString("name"));
		param(obj(r.message("GetParameterAction")).getJSONArray("params"), "pMinId");

		// A value set through the form shows as the form's current value. A form name that does
		// not exist answers 80080008.
		obj(r.message("CascadingParameterAction", "jrd_component", "pfOthers", "jrd_param$", "{\"pRegion\":\"West\"}"));
		JSONObject p = obj(r.message("GetParameterAction", "jrd_component", "pfOthers")).getJSONArray("params")
				.getJSONObject(0);
		assertEquals("West", p.getJSONArray("soValues").getString(0));
		assertEquals("80080008", r.message("GetParameterAction", "jrd_component", "noSuchForm").getString("err"));
	}
}
