/*
 * Posts each properties page's own form back to the servlet, first as rendered and then with
 * changed values, and reads every changed property back through GetComponentPropertiesAction.
 * form(...) scrapes the hidden inputs and textareas into an ordered map. assertOk(...) posts that
 * map urlencoded and demands the all-zero err. changeAndReadBack(...) writes the new values into
 * the props of the jrd_objdef field before posting and reading back. The length change comes from
 * grown(...), so every new length is a whole number of pixels.
 */
package com.mirevo.webreport.client.ui;

import static org.junit.Assert.assertEquals;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Test;

/**
 * The properties pages send their own form back as a browser does: as rendered it is
 * accepted, and a changed value (a length among them) reads back from the component.
 */
public class PropertiesRoundTripTest extends SampleReportPages {

	/**
	 * Groups 1 and then 2 or 3 are a hidden input's name and value, double- or single-quoted;
	 * single quotes let a JSON value keep its double quotes. Groups 4 and 5 are a textarea's name
	 * and text, and that text may hold no '<'. Values are taken as written, with no entity
	 * decoding.
	 */
	private static final Pattern FIELD = Pattern.compile(
			"<input type=\"hidden\" name=\"(\\w+)\" value=(?:\"([^\"]*)\"|'([^']*)')>|<textarea name=\"(\\w+)\"[^>]*>([^<]*)</textarea>");

	@Test
	public void pagesPostTheirFormAndAChangedLengthReadsBack() throws Exception {
		// Each row is an action and a component, optionally followed by property name/value pairs
		// to change besides the length.
		String[][] pages = { { "OpenLabelPropertiesAction", "lblTitle" }, { "OpenFieldPropertiesAction", "dbfRegion" },
				{ "OpenSpecialFieldPropertiesAction", "sfPageNumber" }, { "OpenTablePropertiesAction", "tblOrders" },
				{ "OpenChartPropertiesAction", "chtProducts" }, { "OpenCrosstabPropertiesAction", "ctRegionProduct" }, { "OpenTabularPropertiesAction", "tabSummary" },
				{ "OpenReportBodyAction", "SalesBody" }, { "OpenSummaryPropertiesAction", "sumAmount" },
				{ "OpenImagePropertiesAction", "imgLogo" }, { "OpenMediaPropertiesAction", "mmMedia" },
				{ "OpenRealMediaPropertiesAction", "mmReal" }, { "OpenFlashPropertiesAction", "mmFlash" },
				{ "OpenTableHeaderPropertiesAction", "tblOrders_header" }, { "OpenTableDetailPropertiesAction", "tblOrders_detail" },
				{ "OpenTableFooterPropertiesAction", "tblOrders_footer" }, { "OpenGroupHeaderAction", "tblOrders_header" },
				{ "OpenGroupFooterAction", "tblOrders_footer" }, { "OpenFormatPlatformAction", "chtProducts" },
				{ "OpenFormatPaperAction", "chtPaper" }, { "OpenFormatWallAction", "chtWall" }, { "OpenFormatFloorAction", "chtFloor" },
				{ "OpenFormatLegendAction", "chtLegend" }, { "OpenFormatCategoryAction", "chtCategoryAxis" },
				{ "OpenFormatCategoryGridlineAction", "chtCategoryGridline" }, { "OpenFormatValueAction", "chtValueAxis" },
				{ "OpenFormatValueGridlineAction", "chtValueGridline" }, { "OpenParamFormControlPropertiesAction", "pfRegion" },
				{ "OpenNavigationControlPropertiesAction", "navPages" }, { "OpenParamFieldPropertiesAction", "pfRegion" },
				// the Button page holds an Insert Image page of its own
				{ "OpenButtonPropertiesAction", "dbfRegion" },
				// a tabular cell keeps its background and lines
				{ "OpenTabularCellPropertiesAction", "cellB1", "Background", "#00FF00", "LeftLine", "2" } };
		for (String[] p : pages) {
			// The page's own jrd_objdef field carries the props JSON that the changes are written
			// into.
			Map<String, String> form = form(ask(p[0], "jrd_component", p[1]));
			// The untouched form must be accepted before any change is tried.
			assertOk(p[0], form);
			JSONObject props = new JSONObject(form.get("jrd_objdef")).getJSONObject("props");
			// Every page listed must have a Width entry, or getJSONObject throws; pages whose
			// Width carries no value are resized by Height instead.
			String length = props.getJSONObject("Width").has("value") ? "Width" : "Height";
			Map<String, Object> changes = new LinkedHashMap<>();
			// LinkedHashMap keeps the length first and the row's extra pairs in row order, which
			// is the order they are posted and read back in.
			changes.put(length, grown(props.getJSONObject(length).getDouble("value")));
			// Pairs start at index 2, after the action and component; for example, the cellB1 row
			// adds Background #00FF00 and LeftLine 2.
			for (int i = 2; i < p.length; i += 2)
				changes.put(p[i], p[i + 1]);
			changeAndReadBack(p[0], form, changes);
		}
	}

	@Test
	public void tableCellPageChangesTheCellAndItsField() throws Exception {
		Map<String, String> form = form(ask("OpenTableCellPropertiesAction", "jrd_component",
				"{\"cell\":\"tblOrders_detail\",\"bindField\":\"dbfCustomer\"}"));
		assertOk("as rendered", form);
		JSONObject props = new JSONObject(form.get("jrd_objdef")).getJSONObject("props");
		Map<String, Object> changes = new LinkedHashMap<>();
		changes.put("Width", grown(props.getJSONObject("Width").getDouble("value")));
		changes.put("Background", "#FF0000");
		changes.put("TopLine", "1");
		changes.put("Bold", "true");
		changeAndReadBack("table cell", form, changes);
	}

	/** Half an inch more, in whole pixels (96 to the inch), as the pages that resize send it. */
	private static double grown(double inches) {
		// Converts to pixels, adds 48 (half of 96) and rounds. For example, 0.2777777777777778
		// gives 26.67+48=74.67, rounded to 75, so 0.78125 comes out.
		return Math.round(inches * 96 + 48) / 96.0;
	}

	/** The named fields of the page's form (those of an embedded page in a template element left out). */
	private static Map<String, String> form(String page) {
		Map<String, String> form = new LinkedHashMap<>();
		// The (?s) flag lets a template span lines while it is stripped; a field name repeated
		// outside the templates keeps its last value, since put overwrites.
		for (Matcher m = FIELD.matcher(page.replaceAll("(?s)<template>.*?</template>", "")); m.find();) {
			if (m.group(1) != null)
				form.put(m.group(1), m.group(2) != null ? m.group(2) : m.group(3));
			else
				form.put(m.group(4), m.group(5));
		}
		return form;
	}

	/** Posts the form with the changed values and reads each back from the component that has it. */
	private static void changeAndReadBack(String page, Map<String, String> form, Map<String, Object> changes) throws Exception {
		// def is parsed from the form's current jrd_objdef, and the form map itself is updated, so
		// the caller's map holds the changed field afterwards.
		JSONObject def = new JSONObject(form.get("jrd_objdef"));
		for (Map.Entry<String, Object> c : changes.entrySet())
			def.getJSONObject("props").getJSONObject(c.getKey()).put("value", c.getValue());
		form.put("jrd_objdef", def.toString());
		assertOk(page, form);
		for (Map.Entry<String, Object> c : changes.entrySet()) {
			// Each prop carries the component that owns it, which may differ from the page's
			// component, as with the table cell page's field.
			String comp = def.getJSONObject("props").getJSONObject(c.getKey()).getString("comp");
			// The request names a single prop under the key p, so the answer's data array holds
			// just that property, at index 0.
			JSONObject answer = new JSONObject(ask("GetComponentPropertiesAction", "jrd_component", comp, "jrd_objdef",
					"{\"comp\":\"" + comp + "\",\"props\":{\"p\":{\"name\":\"" + c.getKey() + "\",\"comp\":\"" + comp + "\"}}}"));
			Object value = answer.getJSONObject("obj").getJSONArray("data").getJSONObject(0).get("value");
			// Lengths are compared as numbers within 1e-6; other values are compared as strings,
			// so a sent "2" matches a returned number 2.
			if (c.getValue() instanceof Double)
				assertEquals(page + " " + c.getKey(), (Double) c.getValue(), ((Number) value).doubleValue(), 1e-6);
			else
				assertEquals(page + " " + c.getKey(), c.getValue(), String.valueOf(value));
		}
	}

	/** Posts the form to the servlet as a browser does; the answer must be OK. */
	private static void assertOk(String page, Map<String, String> form) throws Exception {
		StringBuilder body = new StringBuilder();
		// Fields go out in the map's order, which is the page's order, and each value is
		// urlencoded as UTF-8.
		for (Map.Entry<String, String> f : form.entrySet())
			body.append(body.length() == 0 ? "" : "&").append(f.getKey()).append('=')
					.append(URLEncoder.encode(f.getValue(), StandardCharsets.UTF_8.name()));
		HttpURLConnection c = get("/webreport/", "admin", "admin");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		String answer = body(c);
		assertEquals(page + ": " + answer, "00000000", new JSONObject(answer).getString("err"));
	}
}
