/*
 * Helpers for the wizard tests. They open the new-report wizard or the sample report, then send
 * actions as admin to the window and channel the last open stored. openWizard scrapes the ids and
 * the wizard's JSON state from hidden fields of the HTML page, while openSampleReport takes them
 * from the JSON answer. The static builders make the JSON of fields, tables and components over
 * the sample catalog's AllOrders query. listed and dataColumns read results back through
 * GetReportAction and GetTableDataAction.
 */
package com.mirevo.webreport.client.wizard;

import static org.junit.Assert.assertEquals;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import com.mirevo.webreport.client.JettyTestBase;

/**
 * Opens the report wizard (OpenWizardAction over the sample catalog) or the sample report, and
 * sends the actions of its window and channel to the servlet as the browser does.
 */
public abstract class WizardTestBase extends JettyTestBase {

	/**
	 * These are set by openWizard, by openSampleReport, or directly by tests that switch to a run
	 * report, and every ask reads them.
	 */
	protected String window, channel;

	/** @return the page of the new wizard; keeps its window and channel */
	protected String openWizard() throws Exception {
		String page = body(get("/webreport/?jrd_action=OpenWizardAction&jrd_catalog="
				+ enc("{\"name\":\"/catalogs/sample.cat\"}"), "admin", "admin"));
		// \w+ takes the value of the hidden input; slot fails the test when that input is missing.
		window = slot(page, "name=\"jrd_window\" value=\"(\\w+)\"");
		channel = slot(page, "name=\"jrd_channel\" value=\"(\\w+)\"");
		return page;
	}

	/** @return the wizard's state (its WizardDef) as the page carries it */
	protected static JSONObject wizardData(String page) {
		return new JSONObject(slot(page, "<textarea hidden readonly>(\\{\"help\".*?)</textarea>")).getJSONObject("data");
	}

	protected void openSampleReport() throws Exception {
		// They are cleared first so this request carries empty ids, rather than the text null that
		// StringBuilder appends for a null String.
		window = channel = "";
		JSONObject open = ok("OpenReportAction", "jrd_report", "{\"name\":\"/reports/sample.rst\"}", "jrd_catalog",
				"{\"name\":\"/catalogs/sample.cat\"}");
		window = open.getString("terminal");
		channel = open.getString("channel");
	}

	/** The answer to the action of the window and channel; params: name, value, ... */
	protected String ask(String action, String... params) throws Exception {
		// The ids are appended unencoded; the ones openWizard scrapes are word characters only.
		StringBuilder q = new StringBuilder("/webreport/?jrd_action=").append(action).append("&jrd_window=").append(window)
				.append("&jrd_channel=").append(channel);
		// Pairs are read two at a time, so a trailing odd name is dropped; values are encoded and
		// names are not.
		for (int i = 0; i + 1 < params.length; i += 2)
			q.append('&').append(params[i]).append('=').append(enc(params[i + 1]));
		return body(get(q.toString(), "admin", "admin"));
	}

	protected JSONObject ok(String action, String... params) throws Exception {
		JSONObject m = new JSONObject(ask(action, params));
		// On failure, the assertion message names the action and gives the server's msg.
		assertEquals(action + ": " + m.optString("msg"), "00000000", m.getString("err"));
		return m;
	}

	/** A field of the sample catalog's query AllOrders, with a summary function or none. */
	protected static JSONObject field(String column, String func) {
		JSONObject f = new JSONObject().put("field",
				new JSONObject().put("iname", column).put("mname", column).put("ds", "Sales").put("query", "AllOrders"));
		// For ("AMOUNT","sum") this gives
		// {"field":{"iname":"AMOUNT","mname":"AMOUNT","ds":"Sales","query":"AllOrders"},"func":"sum"};
		// with null there is no func member.
		return func == null ? f : f.put("func", func);
	}

	/** A table over AllOrders showing the columns. */
	protected static JSONObject table(String... columns) {
		// With no columns the fields array is empty, which is the state the refusal tests need.
		JSONArray fields = new JSONArray();
		for (String c : columns)
			fields.put(field(c, null));
		return component("TableDef").put("details", new JSONArray().put(new JSONObject().put("fields", fields)));
	}

	protected static JSONObject component(String type) {
		// type is a simple name such as TableDef, which is placed under
		// com.mirevo.webreport.beans.
		return new JSONObject().put("clazz", "com.mirevo.webreport.beans." + type).put("ds", "Sales").put("query", "AllOrders");
	}

	/** The component as GetReportAction lists it, or null. */
	protected JSONObject component(JSONObject node, String name) {
		// The search is depth-first in pre-order: first the node itself, then each child in order,
		// and the first match wins.
		if (name.equals(node.optString("InstanceName")))
			return node;
		JSONArray children = node.optJSONArray("Children");
		for (int i = 0; children != null && i < children.length(); i++) {
			JSONObject found = component(children.getJSONObject(i), name);
			if (found != null)
				return found;
		}
		return null;
	}

	protected JSONObject listed(String name) throws Exception {
		// This fetches the whole template on every call.
		return component(ok("GetReportAction").getJSONObject("obj").getJSONObject("template"), name);
	}

	/** The names of the columns of the table's data (detail columns of its innermost level). */
	protected String dataColumns(String table) throws Exception {
		JSONObject model = ok("GetTableDataAction", "jrd_component", table, "jrd_objdef", "{}").getJSONObject("obj")
				.getJSONObject("data").getJSONObject("model");
		// Steps down through the nested sub models to the innermost level.
		while (model.has("sub"))
			model = model.getJSONObject("sub");
		StringBuilder names = new StringBuilder();
		// Joins the coln of each d entry with commas, giving for example PRODUCT,AMOUNT.
		for (int i = 0; i < model.getJSONArray("d").length(); i++)
			names.append(i > 0 ? "," : "").append(model.getJSONArray("d").getJSONObject(i).getString("coln"));
		return names.toString();
	}

	protected static String slot(String page, String regex) {
		// DOTALL lets . match line breaks in the page; group 1 is what gets returned.
		Matcher m = Pattern.compile(regex, Pattern.DOTALL).matcher(page);
		if (!m.find())
			throw new AssertionError(regex + " not in " + page);
		return m.group(1);
	}

	protected static String enc(String s) throws Exception {
		return URLEncoder.encode(s, StandardCharsets.UTF_8.name());
	}
}
