/*
 * Runs the output actions against one report, opened once for the class and shared by every test
 * through answer and ask. Export definitions start from a format's default attributes and are sent
 * as JSON to ExportAction. The file written is then downloaded from the web temp area by the path
 * the answer returns. Other tests upload a generated PKCS#12 store for PDF signing, print, change
 * the page size and apply styles, checking the effect through GetReportInfoAction. Because the
 * report is shared, a page size or style one test sets stays in place for any test that runs after
 * it.
 */
package com.mirevo.webreport.client.output;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

import com.mirevo.webreport.FormatTypes;
import com.mirevo.webreport.beans.ExportDef;
import com.mirevo.webreport.beans.PageDef;
import com.mirevo.webreport.client.JettyTestBase;
import com.mirevo.webreport.client.params.OpenedReport;

/**
 * The output jobs on a sample report of their own: export, PDF digital ID, print, page setup,
 * styles and fonts.
 */
public class OutputJobsTest extends JettyTestBase {

	/**
	 * Set once by openSampleReport and read by every helper, so all tests use the same window and
	 * channel.
	 */
	private static OpenedReport report;

	@BeforeClass
	public static synchronized void openSampleReport() throws Exception {
		// The null check keeps a repeated call from opening a second report and replacing the
		// shared one.
		if (report != null) return;
		report = new OpenedReport("/reports/sample.rst", "/catalogs/sample.cat");
	}

	@Test
	public void exportingToTwoFormatsGivesTwoFilesWithTheRows() throws Exception {
		String page = ask("OpenExportDialogAction");
		for (String format : new String[] { "PDF", "HTML", "EXCEL", "TEXT", "RTF", "XML", "PS" })
			assertTrue(format, page.contains("&quot;name&quot;:&quot;" + format + "&quot;") || page.contains("\"name\":\"" + format + "\""));

		String text = download(export(FormatTypes.TEXT));
		assertTrue(text, text.contains("ORDER_ID") && text.contains("Alder Foods") && text.contains("Orders by region"));
		String html = download(export(FormatTypes.HTML));
		assertTrue(html, html.contains("<th>CUSTOMER</th>") && html.contains("<td>Cedar Stores</td>"));
	}

	@Test
	public void textOptionsAndUnknownFormatsAreHeeded() throws Exception {
		ExportDef def = exportDef(FormatTypes.TEXT);
		// Delimited output with delimiter format 1 and quote marks must give quoted values
		// separated by a tab, as in "101"<tab>"Alder Foods".
		def.get("b_delimited").setValue(Boolean.TRUE);
		def.get("delimiter_format").setValue(Integer.valueOf(1));
		def.get("quote_mark").setValue(Boolean.TRUE);
		String text = download(answer("ExportAction", "jrd_objdef", def.toString()).getJSONObject("obj").getString("data"));
		assertTrue(text, text.contains("\"101\"\t\"Alder Foods\""));
		// the space format with the delimiter field left empty
		def.get("delimiter_format").setValue(Integer.valueOf(2));
		def.get("delimiter").setValue("");
		text = download(answer("ExportAction", "jrd_objdef", def.toString()).getJSONObject("obj").getString("data"));
		assertTrue(text, text.contains("\"101\" \"Alder Foods\""));

		// A PRINT definition sent to ExportAction answers 80050013, and the unparsable JSON "{"
		// answers 80030002.
		assertEquals("80050013", answer("ExportAction", "jrd_objdef", exportDef(FormatTypes.PRINT).toString()).getString("err"));
		assertEquals("80030002", answer("ExportAction", "jrd_objdef", "{").getString("err"));
	}

	@Test
	public void aWrongDigitalIdPasswordAnswersItsError() throws Exception {
		assertTrue(ask("OpenPdfSigDialogAction").contains("signature_methods"));
		upload("id.p12", digitalId("secret"));
		String file = new JSONObject().put("file", "id.p12").toString();
		// A wrong password answers 80050009 and the right one succeeds. A file that is not a key
		// store answers 80050008, even with that password.
		assertEquals("80050009", answer("CheckPDFDigitalIDAction", "jrd_objdef", file, "jrd_pass", "wrong").getString("err"));
		assertEquals("00000000", answer("CheckPDFDigitalIDAction", "jrd_objdef", file, "jrd_pass", "secret").getString("err"));
		upload("id2.p12", "no key store".getBytes(StandardCharsets.UTF_8));
		assertEquals("80050008", answer("CheckPDFDigitalIDAction", "jrd_objdef",
				new JSONObject().put("file", "id2.p12").toString(), "jrd_pass", "secret").getString("err"));
	}

	@Test
	public void printDialogOpensAndAPrintIsAnswered() throws Exception {
		String page = ask("OpenPrintDialogAction");
		assertTrue(page, page.contains("job_name") && page.contains("sample"));
		ExportDef def = exportDef(FormatTypes.PRINT);
		// The default print definition succeeds; naming a printer that does not exist answers
		// 80050010.
		assertEquals("00000000", answer("PrintAction", "jrd_objdef", def.toString()).getString("err"));
		def.get("printer").setValue("No Such Printer");
		assertEquals("80050010", answer("PrintAction", "jrd_objdef", def.toString()).getString("err"));
	}

	@Test
	public void aNewPageSizeShowsInTheReportInfo() throws Exception {
		String page = ask("OpenPageSetupAction");
		assertTrue(page, page.contains("800x600"));
		// Legal at 14 by 8.5 with orientation 1; the report info must echo the type, orientation
		// and both sizes within 0.01.
		PageDef legal = new PageDef();
		legal.setTypeName("Legal");
		legal.setOrientation(1);
		legal.setWidth(14);
		legal.setHeight(8.5);
		legal.setMarginLeft(0.5);
		legal.setMarginRight(0.5);
		assertEquals("00000000", answer("ChangePageSizeAction", "jrd_objdef", legal.toString()).getString("err"));
		JSONObject info = sheet("Sales").getJSONObject("page");
		assertEquals("Legal", info.getString("type"));
		assertEquals(1, info.getInt("orient"));
		assertEquals(14, info.getDouble("width"), 0.01);
		assertEquals(8.5, info.getDouble("height"), 0.01);

		// Resizing the page instance to 960 by 672, with an empty tabulars object, must leave the
		// sheet's page width reading 10.
		String resize = new JSONObject().put("inst", "SalesPage").put("width", 960).put("height", 672).put("tabulars", new JSONObject()).toString();
		assertEquals("00000000", answer("ResizePageAction", "jrd_objdef", resize).getString("err"));
		assertEquals(10, sheet("Sales").getJSONObject("page").getDouble("width"), 0.01);
	}

	@Test
	public void applyingAStyleChangesTheReportInfo() throws Exception {
		JSONArray styles = answer("GetSupportStylesAction").getJSONObject("obj").getJSONArray("data");
		// The style list is compared as exact text, so both its order and its content are fixed.
		assertEquals("[\"NONE\",\"Classic\",\"Ocean\"]", styles.toString());
		assertTrue(ask("OpenFontEditAction").contains("<form"));
		String ocean = new JSONObject().put("name", "Ocean").put("inherit", true).toString();
		JSONObject msg = answer("ApplyStyleAction", "jrd_objdef", ocean, "jrd_component", "Sales");
		assertEquals(msg.toString(), "00000000", msg.getString("err"));
		// The answer must name components the style changed, such as lblTitle.
		assertTrue(msg.toString(), msg.toString().contains("lblTitle"));
		assertEquals("Ocean", sheet("Sales").getString("style"));

		String none = new JSONObject().put("name", "Missing").toString();
		// A style name the report lacks answers 80050002.
		assertEquals("80050002", answer("ApplyStyleAction", "jrd_objdef", none, "jrd_component", "Sales").getString("err"));
	}

	// ------------------------------------------------------------------ helpers

	private static ExportDef exportDef(FormatTypes.Type format) {
		// Built from the format's type number and default attributes, with the output file name
		// sample.
		ExportDef def = new ExportDef(format.intType());
		def.setAttributes(format.getDefaultAttributes());
		def.setFileName("sample");
		return def;
	}

	/** The path of the file ExportAction wrote. */
	private static String export(FormatTypes.Type format) throws Exception {
		// Fails the test on any error code, then returns the written path found at obj.data.
		JSONObject msg = answer("ExportAction", "jrd_objdef", exportDef(format).toString());
		assertEquals(msg.toString(), "00000000", msg.getString("err"));
		return msg.getJSONObject("obj").getString("data");
	}

	private static String download(String path) throws Exception {
		// The path is URL-encoded because it is passed as a query value.
		HttpURLConnection c = get("/webreport/?jrd_action=DnLoadFileAction&jrd_file_webtemp=" + OpenedReport.enc(path), "admin", "admin");
		assertEquals(200, c.getResponseCode());
		return body(c);
	}

	private static JSONObject sheet(String name) throws Exception {
		// The report info is fetched again on every call, so it reflects the latest change. If no
		// sheet has the name, the test fails with the whole list.
		JSONArray sheets = answer("GetReportInfoAction").getJSONObject("obj").getJSONArray("sheets");
		for (int i = 0; i < sheets.length(); i++)
			if (name.equals(sheets.getJSONObject(i).getString("sheet"))) return sheets.getJSONObject(i);
		throw new AssertionError(sheets.toString());
	}

	/** A PKCS#12 key store holding one key, under that password. */
	private static byte[] digitalId(String password) throws Exception {
		KeyStore ks = KeyStore.getInstance("PKCS12");
		// Loading with null creates an empty store. It then gets one 16-byte AES secret key entry,
		// guarded by the same password that protects the stored file.
		ks.load(null, null);
		ks.setEntry("id", new KeyStore.SecretKeyEntry(new SecretKeySpec(new byte[16], "AES")),
				new KeyStore.PasswordProtection(password.toCharArray()));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ks.store(out, password.toCharArray());
		return out.toByteArray();
	}

	/** Uploads the file for the report's window (UpLoadFileAction, multipart). */
	private static void upload(String name, byte[] data) throws Exception {
		// The body is built in memory and written in one go. The boundary in the header must match
		// the one used here.
		String b = "----outputjobs";
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"jrd_window\"\r\n\r\n" + report.window + "\r\n--" + b
				+ "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name
				+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
		body.write(data);
		body.write(("\r\n--" + b + "--\r\n").getBytes(StandardCharsets.UTF_8));
		HttpURLConnection c = get("/webreport/", "admin", "admin");
		c.setDoOutput(true);
		// The POST is set explicitly, although enabling output would also turn the default GET
		// into one.
		c.setRequestMethod("POST");
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toByteArray());
		}
		// The servlet's answer must mention the uploaded name.
		assertTrue(body(c).contains(name));
	}

	private static JSONObject answer(String action, String... params) throws Exception {
		return report.message(action, params);
	}

	private static String ask(String action, String... params) throws Exception {
		return report.ask(action, params);
	}
}
