/*
 * Drives the report servlet over HTTP as admin to check file handling: uploads, the user library,
 * downloads, resource trees, save as and document tags. Each test opens its own report through
 * OpenedReport and talks to it with JSON actions. Uploads are multipart bodies written by hand in
 * upload. Downloads are drained as raw bytes by bytes, so binary content can be compared exactly.
 * ok asserts the success code and unwraps the "obj" payload. Uploaded, saved and tagged files all
 * take names beginning with h11 in the shared report home.
 */
package com.mirevo.webreport.client.files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import com.mirevo.webreport.client.JettyTestBase;
import com.mirevo.webreport.client.params.OpenedReport;

/**
 * Files and resources through WebReportServlet: upload and download, resource trees, save as,
 * document tags and help.
 */
public class FileJobsTest extends JettyTestBase {

	/**
	 * Reads the whole answer as bytes rather than text, so uploaded binary data and images compare
	 * byte for byte; the loop ends at end of stream, where read returns -1.
	 */
	private static byte[] bytes(HttpURLConnection c) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream in = c.getInputStream()) {
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;)
				out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	/**
	 * Posts the files (name, content, ...) as multipart form data with the window.
	 */
	private static JSONObject upload(OpenedReport r, Object... files) throws Exception {
		// The connection comes from get with admin credentials. Enabling output makes
		// HttpURLConnection send the body, turning the default GET into a POST.
		HttpURLConnection c = get("/webreport/", "admin", "admin");
		c.setDoOutput(true);
		// The boundary declared here must match every part line written below, including the
		// closing "--h11boundary--"; a mismatch leaves the servlet no parts to read.
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=h11boundary");
		try (OutputStream out = c.getOutputStream()) {
			// The first part carries the window id, which ties the upload to this opened report.
			out.write(("--h11boundary\r\nContent-Disposition: form-data; name=\"jrd_window\"\r\n\r\n" + r.window + "\r\n")
					.getBytes(StandardCharsets.UTF_8));
			// files alternates name and content, so the loop steps by two and parts are named
			// file0, file2, and so on. A trailing name without content throws
			// ArrayIndexOutOfBoundsException, and content that is not a byte[] fails the cast.
			for (int i = 0; i < files.length; i += 2) {
				out.write(("--h11boundary\r\nContent-Disposition: form-data; name=\"file" + i + "\"; filename=\"" + files[i]
						+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
				out.write((byte[]) files[i + 1]);
				// The CRLF closes the part's content before the next boundary line.
				out.write("\r\n".getBytes(StandardCharsets.UTF_8));
			}
			out.write("--h11boundary--\r\n".getBytes(StandardCharsets.UTF_8));
		}
		return new JSONObject(body(c));
	}

	/**
	 * Fails with the whole message as text when err is not the success code. Returns obj, or null
	 * when obj is absent or is not a JSON object.
	 */
	private static JSONObject ok(JSONObject msg) {
		assertEquals(msg.toString(), "00000000", msg.getString("err"));
		return msg.optJSONObject("obj");
	}

	@Test
	public void twoFilesUploadListAndDownloadByteForByte() throws Exception {
		OpenedReport r = new OpenedReport("/reports/sample.rst", "/catalogs/sample.cat");
		// The fixed seed gives the same content on every run, so a failure can be reproduced. At
		// 70000 bytes the large file needs many 4096-byte reads in bytes.
		Random random = new Random(11);
		byte[] small = new byte[3000], large = new byte[70000];
		random.nextBytes(small);
		random.nextBytes(large);
		// Both files go in one request, and the answer's uploads array must hold one entry per
		// file.
		JSONArray uploads = ok(upload(r, "h11small.png", small, "h11large.GIF", large)).getJSONArray("uploads");
		assertEquals(2, uploads.length());

		String names = ok(r.message("GetUserLibraryResourceAction")).getJSONArray("data").toString();
		// The names are matched with their JSON quotes, so only whole entries count.
		assertTrue(names, names.contains("\"h11small.png\"") && names.contains("\"h11large.GIF\""));
		HttpURLConnection c = r.request("DnLoadFileAction", "jrd_file_uploads", "h11small.png");
		assertArrayEquals(small, bytes(c));
		// The content type must follow from the .png name. The .GIF file, with its upper-case
		// extension, is compared only by its bytes.
		assertEquals("image/png", c.getContentType());
		assertArrayEquals(large, bytes(r.request("DnLoadFileAction", "jrd_file_uploads", "h11large.GIF")));
	}

	@Test
	public void anUploadOfARefusedTypeOrSizeAnswersItsError() throws Exception {
		OpenedReport r = new OpenedReport("/reports/sample.rst", "/catalogs/sample.cat");
		// 10485761 bytes is one byte over 10 × 1048576 = 10485760, so the size limit is hit with
		// the smallest overflow. The .exe name is refused with a different code.
		assertEquals("C0080013", upload(r, "h11.exe", new byte[10]).getString("err"));
		assertEquals("C0080014", upload(r, "h11big.png", new byte[10485761]).getString("err"));
		// Refused uploads must leave nothing behind in the user library.
		String names = ok(r.message("GetUserLibraryResourceAction")).getJSONArray("data").toString();
		assertTrue(names, !names.contains("h11.exe") && !names.contains("h11big.png"));
	}

	@Test
	public void aReportResourceAHelpPageAndABlankTemporaryImageDownloadWithTheirTypes() throws Exception {
		OpenedReport r = new OpenedReport("/reports/sample.rst", "/catalogs/sample.cat");
		// The report set itself, downloaded from the reports area, comes back as its source text
		// typed text/plain.
		HttpURLConnection c = r.request("DnLoadFileAction", "jrd_file_reports", "sample.rst");
		assertTrue(new String(bytes(c), StandardCharsets.UTF_8).contains("reportset SampleReports"));
		assertEquals("text/plain", c.getContentType());

		// The parameter dialog must link to the static help page that is fetched next.
		assertTrue(r.ask("OpenParameterDialogAction").contains("href=\"/webreport/help/dhtml.htm\""));
		c = get("/webreport/help/dhtml.htm", "admin", "admin");
		assertTrue(body(c).contains("<h1>Web report help</h1>"));
		assertEquals("text/html", c.getContentType());

		// A webtemp name that does not exist still answers a fixed image body, checked here
		// through its Base64 form, typed image/gif.
		c = get("/webreport/?jrd_file_webtemp=h11nosuch.gif", "admin", "admin");
		assertEquals("R0lGODlhAQABAIAAAAAAAP///yH5BAEAAAAALAAAAAABAAEAAAIBRAA7", Base64.getEncoder().encodeToString(bytes(c)));
		assertEquals("image/gif", c.getContentType());
	}

	@Test
	public void theResourceTreeListsTheFoldersAndReportsOfTheReportHome() throws Exception {
		OpenedReport r = new OpenedReport("/reports/sample.rst", "/catalogs/sample.cat");
		// A recursive tree from the root with filter "wls" must list the catalogs folder and the
		// report, but not the catalog file itself.
		JSONObject tree = ok(r.message("GetServerResourceTreeAction", "jrd_objdef",
				"{\"path\":\"/\",\"filter\":\"wls\",\"recursive\":true}"));
		String text = tree.toString();
		assertTrue(text, text.contains("\"iname\":\"/catalogs/\"") && text.contains("\"iname\":\"/reports/sample.rst\"")
				&& !text.contains("sample.cat"));
		assertTrue(r.ask("OpenFileSelectorAction").contains("/catalogs/"));
		String resource = ok(r.message("LoadResourceAction")).toString();
		assertTrue(resource, resource.contains("Orders"));
		// An unknown folder answers its own error code rather than an empty tree.
		assertEquals("80040007", r.message("GetServerResourceTreeAction", "jrd_objdef", "{\"path\":\"/nosuch/\"}")
				.getString("err"));
	}

	@Test
	public void aReportSavedUnderANewNameOpensAgainWithItsChange() throws Exception {
		OpenedReport r = new OpenedReport("/reports/sample.rst", "/catalogs/sample.cat");
		String page = r.ask("OpenSaveAsAction");
		assertTrue(page, page.contains("\"iname\":\"/catalogs/\""));
		// Moving the title 144 to the right before saving makes the saved copy differ from the
		// file it was saved from.
		ok(r.message("MoveComponentAction", "jrd_component", "lblTitle", "jrd_offset_x", "144", "jrd_offset_y", "0"));
		String saveAs = "{\"folder\":\"/reports/\",\"report\":\"h11saved.rst\",\"catalog\":\"/catalogs/sample.cat\",\"wover\":false}";
		// The first save succeeds. With wover false, saving the same name again answers 80040010.
		ok(r.message("SaveReportAction", "jrd_saveas", saveAs));
		assertEquals("80040010", r.message("SaveReportAction", "jrd_saveas", saveAs).getString("err"));

		// The saved copy is reopened in a fresh window. Its title template must equal the moved
		// one in the first window, and its X value must not be 0.
		OpenedReport again = new OpenedReport("/reports/h11saved.rst", "/catalogs/sample.cat");
		JSONObject title = ok(again.message("GetReportAction", "jrd_component", "lblTitle")).getJSONObject("template");
		assertEquals(title.toString(), ok(r.message("GetReportAction", "jrd_component", "lblTitle")).getJSONObject("template").toString());
		assertTrue(title.toString(), !title.getJSONObject("X").get("value").toString().equals("0"));
	}

	@Test
	public void aDocumentTagIsSavedListedAndApplied() throws Exception {
		OpenedReport r = new OpenedReport("/reports/sample.rst", "/catalogs/sample.cat");
		assertTrue(r.ask("OpenSaveDocTagAction").contains("<form"));
		ok(r.message("SaveDocumentTagAction", "jrd_file_doctags", "h11tag.wsld"));
		JSONObject msg = r.message("GetDocumentInfoAction");
		// ok's return is dropped because obj here is an array, for which ok returns null; the
		// array is read from msg directly.
		ok(msg);
		JSONArray tags = msg.getJSONArray("obj");
		JSONObject tag = null;
		// The tag saved as h11tag.wsld is listed under the name without its extension.
		for (int i = 0; i < tags.length(); i++)
			if ("h11tag".equals(tags.getJSONObject(i).getString("name")))
				tag = tags.getJSONObject(i);
		assertTrue(tags.toString(), tag != null && tag.toString().contains("Orders by region"));
		// The tag's thumb name downloads from the doctags area as a non-empty PNG.
		HttpURLConnection c = r.request("DnLoadFileAction", "jrd_file_doctags", tag.getString("thumb"));
		assertTrue(bytes(c).length > 0);
		assertEquals("image/png", c.getContentType());

		OpenedReport other = new OpenedReport("/reports/sample.rst", "/catalogs/sample.cat");
		// The tag is applied in a second window with its title text swapped, so "Tagged" can only
		// come from the sent definition.
		String applied = other.ask("WApplyDocumentTagAction", "jrd_objdef", tag.toString().replace("Orders by region", "Tagged"));
		assertTrue(applied, applied.contains("Tagged"));
	}
}
