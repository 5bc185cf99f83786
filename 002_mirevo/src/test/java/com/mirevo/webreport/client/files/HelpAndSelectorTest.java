/*
 * Checks that help links found on server pages lead to the help page, and that the file selector
 * lists reports and report types. Links are pulled out of the returned HTML with regular
 * expressions and fetched as admin. assertHelpPage then checks the status and the help heading.
 */
package com.mirevo.webreport.client.files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.HttpURLConnection;
import java.net.URI;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import com.mirevo.webreport.client.JettyTestBase;
import com.mirevo.webreport.client.params.OpenedReport;

/**
 * The Help link of a page and a dashboard's help file open the help page; the file selector offers
 * the reports beside the catalog and the report types.
 */
public class HelpAndSelectorTest extends JettyTestBase {

	private static void assertHelpPage(HttpURLConnection c) throws Exception {
		// The body is read first so that a failed status check can show the page.
		String page = body(c);
		assertEquals(page, 200, c.getResponseCode());
		assertTrue(page, page.contains("<h1>Web report help</h1>"));
	}

	@Test
	public void theHelpLinkOfAPageAndADashboardHelpFileOpenTheHelpPage() throws Exception {
		OpenedReport r = new OpenedReport("/reports/sample.rst", "/catalogs/sample.cat");
		// The first link that opens in a new window on the value list page is taken as its help
		// link.
		Matcher help = Pattern.compile("<a href=\"([^\"]+)\" target=\"_blank\"").matcher(r.ask("OpenValueListAction"));
		assertTrue(help.find());
		assertHelpPage(get(help.group(1), "admin", "admin"));
		// The dashboard help path must open the same page.
		assertHelpPage(get("/vt/help/dhtml", "admin", "admin"));
	}

	@Test
	public void theWizardsHelpLinkOpensTheHelpPage() throws Exception {
		String wizard = "/webreport/?jrd_action=OpenWizardAction&jrd_catalog=" + OpenedReport.enc("{\"name\":\"/catalogs/sample.cat\"}");
		Matcher help = Pattern.compile("id=\"btn_help\" href=\"([^\"]*)\"").matcher(body(get(wizard, "admin", "admin")));
		assertTrue(help.find());
		// The wizard's href may be relative, so it is resolved against the wizard URL before
		// fetching.
		assertHelpPage(get(URI.create(wizard).resolve(help.group(1)).toString(), "admin", "admin"));
	}

	@Test
	public void theFileSelectorListsAReportBesideTheCatalogAndTheReportTypes() throws Exception {
		String page = new OpenedReport("/reports/sample.rst", "/catalogs/sample.cat").ask("OpenFileSelectorAction");
		// orders.rst, which lies in the catalogs folder beside the catalog, must be listed, with
		// the report set type preselected.
		assertTrue(page, page.contains("\"iname\":\"/catalogs/orders.rst\""));
		assertTrue(page, page.contains("<option value=\"Report Set (*.rst)\" selected=\"selected\">Report Set (*.rst)</option>"));
	}
}
