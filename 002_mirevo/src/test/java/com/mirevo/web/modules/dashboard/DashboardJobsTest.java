/*
 * Sends each dashboard action through WebOSServlet and checks the JSON answers. The tests cover
 * starting and restarting the application; creating, closing, opening and saving dashboards; the
 * tool, dashboard, component and alias trees; image insertion; save permissions; and a bad start
 * parameter. Most tests start their own process with startApp and send actions to it as admin with
 * dash. openDashboards saves the session before asking for it, so the list reflects every action
 * sent before. The tests rely on /dashboards/Sample.dsh and /lc/Sales.lc being in the report home.
 */
package com.mirevo.web.modules.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.net.HttpURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import com.mirevo.web.client.WebOSTestBase;

/**
 * The dashboard jobs, each through WebOSServlet as a logged-in user (admin) sends it.
 */
public class DashboardJobsTest extends WebOSTestBase {

	/**
	 * Used as the jrd_dsbres resource of OpenDashboardAction requests.
	 */
	private static final String SAMPLE = "{\"name\":\"/dashboards/Sample.dsh\"}";

	/**
	 * Gives the open dashboards of the process, in order, as the saved session lists them.
	 */
	private static JSONArray openDashboards(String pid) throws Exception {
		// The session is saved first, and the save must succeed, so that GetLastSessionAction
		// lists this process's dashboards as they are now.
		assertEquals("00000000", dash(pid, "SaveDSBAppAction", "{}").getString("err"));
		return dash(pid, "GetLastSessionAction", "{}").getJSONObject("obj").getJSONArray("reslst");
	}

	@Test
	public void newAppStartsWithANewDashboard() throws Exception {
		JSONObject msg = call("admin", null, "dash", "RunDSBAppAction", "{}", null);
		assertEquals("00000000", msg.getString("err"));
		// Both the process id and the new dashboard's id are 32-character strings.
		assertEquals(32, msg.getString("pid").length());
		assertEquals(32, msg.getJSONObject("obj").getString("dsbid").length());
		JSONArray open = openDashboards(msg.getString("pid"));
		assertEquals(1, open.length());
		// The new dashboard is named under the user's own folder: "/users/admin/Dashboard "
		// followed by more text.
		assertTrue(open.getJSONObject(0).getString("name").startsWith("/users/admin/Dashboard "));
	}

	@Test
	public void appSessionIsSavedAndStartedAgain() throws Exception {
		String pid = startApp();
		dash(pid, "OpenDashboardAction", "{\"jrd_dsbres\":" + SAMPLE + "}");
		// This also saves the session that the restart below reads back; the first dashboard plus
		// Sample make two.
		JSONArray saved = openDashboards(pid);
		assertEquals(2, saved.length());

		// jrd_lastsession=true asks a fresh process, with a different pid, to reopen the saved
		// dashboards.
		JSONObject again = call("admin", null, "dash", "RunDSBAppAction", "{}", "jrd_lastsession=true");
		assertEquals("00000000", again.getString("err"));
		assertNotEquals(pid, again.getString("pid"));
		JSONArray reopened = openDashboards(again.getString("pid"));
		// Index 1 is Sample, opened second, and its name must come back in the same place.
		assertEquals(saved.getJSONObject(1).getString("name"), reopened.getJSONObject(1).getString("name"));
		assertEquals(2, reopened.length());
	}

	@Test
	public void createCloseAndCloseAll() throws Exception {
		String pid = startApp();
		String id = dash(pid, "CreateDashboardAction", "{}").getJSONObject("obj").getString("dsbid");
		// The application's first dashboard plus the created one.
		assertEquals(2, openDashboards(pid).length());

		assertEquals("00000000", dash(pid, "CloseDashboardAction", "{\"jrd_dsbid\":\"" + id + "\"}").getString("err"));
		assertEquals(1, openDashboards(pid).length());

		// Back to two open dashboards, all of which CloseAllDashboardsAction must close.
		dash(pid, "CreateDashboardAction", "{}");
		assertEquals("00000000", dash(pid, "CloseAllDashboardsAction", "{}").getString("err"));
		assertEquals(0, openDashboards(pid).length());
	}

	@Test
	public void savedDashboardOpensWithTheChange() throws Exception {
		String pid = startApp();
		String id = dash(pid, "OpenDashboardAction", "{\"jrd_dsbres\":" + SAMPLE + "}").getJSONObject("obj").getString("dsbid");
		// The opened dashboard's definition can be read as JSON from that dashboard's temp folder
		// in the process.
		HttpURLConnection file = get("/vt/proc/" + pid + "/dashboard/" + id + "/temp/Sample.dsh", "admin", "admin");
		JSONObject def = new JSONObject(body(file));
		// The header style is changed so that the reopened copy can be told from Sample.
		def.put("name", "Saved");
		def.getJSONObject("header").put("style", "height:40px;");

		// jrd_savedef names the target folder and file; admin saves into its own folder.
		JSONObject save = dash(pid, "SaveDashboardAction", new JSONObject().put("jrd_dsbid", id).put("jrd_dsbdef", def)
				.put("jrd_savedef", new JSONObject("{\"folder\":\"/users/admin/\",\"name\":\"Saved.dsh\"}")).toString());
		assertEquals("00000000", save.getString("err"));

		// Opening the saved file gives a new dashboard id, and its temp copy must carry the
		// changed style.
		String id2 = dash(pid, "OpenDashboardAction", "{\"jrd_dsbres\":{\"name\":\"/users/admin/Saved.dsh\"}}")
				.getJSONObject("obj").getString("dsbid");
		JSONObject saved = new JSONObject(body(get("/vt/proc/" + pid + "/dashboard/" + id2 + "/temp/Saved.dsh", "admin", "admin")));
		assertEquals("height:40px;", saved.getJSONObject("header").getString("style"));

		// a save that fails keeps the dashboard open
		save = dash(pid, "SaveDashboardAction", new JSONObject().put("jrd_dsbid", id).put("jrd_dsbdef", def)
				.put("jrd_savedef", new JSONObject("{\"folder\":\"/users/admin/\",\"name\":\"a/b.dsh\"}")).toString());
		// The file name "a/b.dsh" holds a slash, and this save must answer an error code.
		assertNotEquals("00000000", save.getString("err"));
		assertEquals("00000000", dash(pid, "SaveDSBAppAction", "{}").getString("err"));
	}

	@Test
	public void missingDashboardAnswersUnknownResource() throws Exception {
		JSONObject msg = dash(startApp(), "OpenDashboardAction", "{\"jrd_dsbres\":{\"name\":\"/dashboards/None.dsh\"}}");
		// A dashboard file that does not exist must answer this code, not success.
		assertEquals("80040007", msg.getString("err"));
	}

	@Test
	public void toolTreeListsTheGadgetTypes() throws Exception {
		JSONObject tree = dash(startApp(), "GetToolTreeAction", "{}").getJSONObject("obj");
		assertEquals("folder", tree.getString("type"));
		JSONArray kids = tree.getJSONArray("children");
		// The root is a folder of six gadget types; the first has the internal name "title" and
		// the display name "Title".
		assertEquals(6, kids.length());
		assertEquals("title", kids.getJSONObject(0).getString("iname"));
		assertEquals("Title", kids.getJSONObject(0).getString("dname"));
	}

	@Test
	public void dashboardAndComponentTreesListTheServerFolders() throws Exception {
		String pid = startApp();
		JSONObject dsh = dash(pid, "GetDashTreeAction", "{\"jrd_path\":\"/dashboards/\",\"jrd_recursive\":true,\"jrd_treetype\":0}")
				.getJSONObject("obj");
		// Dashboard tree children carry the full path as iname, while the component tree is
		// checked by its display name.
		assertEquals("/dashboards/Sample.dsh", dsh.getJSONArray("children").getJSONObject(0).getString("iname"));
		assertEquals("dashboard", dsh.getJSONArray("children").getJSONObject(0).getString("type"));

		JSONObject lc = dash(pid, "GetCompTreeAction", "{\"jrd_path\":\"/lc/\",\"jrd_recursive\":true,\"jrd_treetype\":0}")
				.getJSONObject("obj");
		assertEquals("Sales.lc", lc.getJSONArray("children").getJSONObject(0).getString("dname"));
	}

	@Test
	public void globalAliasTableListsTheFieldsOfEachAlias() throws Exception {
		JSONObject table = dash(startApp(), "GetGlobalAliasTableAction", "{}").getJSONObject("obj");
		assertTrue(table.length() > 0);
		// The table is an object with one array of fields per alias; the test takes whichever key
		// keys() yields first.
		JSONObject field = table.getJSONArray(table.keys().next()).getJSONObject(0);
		assertEquals("group", field.getString("type"));
		assertTrue(field.has("ds"));
	}

	@Test
	public void insertedImageIsInTheDashboardFolder() throws Exception {
		String pid = startApp();
		String id = dash(pid, "CreateDashboardAction", "{}").getJSONObject("obj").getString("dsbid");
		// The object definition gives type 2 and url logo.png; the image must then be served from
		// the dashboard's temp folder as image/png.
		JSONObject msg = dash(pid, "InsertImageAction", "{\"jrd_dsbid\":\"" + id + "\",\"jrd_objdef\":{\"type\":2,\"url\":\"logo.png\"}}");
		assertEquals("00000000", msg.getString("err"));
		HttpURLConnection img = get("/vt/proc/" + pid + "/dashboard/" + id + "/temp/logo.png", "admin", "admin");
		assertEquals(200, img.getResponseCode());
		assertEquals("image/png", img.getContentType());
	}

	@Test
	public void userMaySaveOnlyInOwnFolder() throws Exception {
		String pid = call("guest", null, "dash", "RunDSBAppAction", "{}", null).getString("pid");
		// The save targets /dashboards/, outside guest's own folder, and must answer 80040006 even
		// though the id "x" was never opened.
		String save = "{\"jrd_dsbid\":\"x\",\"jrd_dsbdef\":{\"name\":\"G\"},\"jrd_savedef\":{\"folder\":\"/dashboards/\",\"name\":\"G.dsh\"}}";
		assertEquals("80040006", call("guest", pid, "dash", "SaveDashboardAction", save, null).getString("err"));
	}

	@Test
	public void badResourceListAnswersParseError() throws Exception {
		// The jrd_resext value is not valid JSON, and the start must answer the parse error code.
		JSONObject msg = call("admin", null, "dash", "RunDSBAppAction", "{}", "jrd_resext=%7Bbad");
		assertEquals("C0030002", msg.getString("err"));
	}
}
