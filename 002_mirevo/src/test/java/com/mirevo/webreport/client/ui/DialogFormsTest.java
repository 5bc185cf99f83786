/*
 * Drives three dialog pages end to end: each test fetches a page through page(...), has post(...)
 * rebuild the page's urlencoded form body from its own markup and send it to the form's action,
 * then checks the report through component(...) or property(...). post(...) scrapes fields with
 * the FIELD pattern and attr(...), keeps only what a browser would submit, and overrides named
 * fields from its name/value arguments. The multimedia test must upload its file first, as
 * multipart data tagged with the page's jrd_window, because the later insert refers to that file
 * by name.
 */
package com.mirevo.webreport.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Test;

import com.mirevo.webreport.client.edit.EditTestBase;

/**
 * The split-cell, insert-multimedia and export pages: each page's own form, sent back as the
 * browser posts it, does the page's job.
 */
public class DialogFormsTest extends EditTestBase {

	/** An input, a textarea and its text, a select and its first option. */
	private static final Pattern FIELD = Pattern.compile("<input([^>]*)>|<textarea([^>]*)>(.*?)</textarea>|<select([^>]*)><option value=\"([^\"]*)\"",
			Pattern.DOTALL);

	/**
	 * Finds the first name="..." pair in the tag's attribute text and returns its quoted value, or
	 * null when there is none; the leading space keeps, say, data-name="x" from matching name.
	 */
	private static String attr(String tag, String name) {
		Matcher m = Pattern.compile(" " + name + "=\"([^\"]*)\"").matcher(tag);
		return m.find() ? m.group(1) : null;
	}

	/**
	 * Posts the fields of the page's form as the browser posts it as rendered (a radio or check box
	 * only when checked), but for the changes (name, value, ...); the answer must be OK.
	 */
	private static JSONObject post(String page, String... changes) throws Exception {
		// changes alternates name, value, so a field name counts only at an even index: for
		// ("jrd_objdef", "{...}") indexOf gives 0 and the value sent is changes[1].
		List<String> changed = Arrays.asList(changes);
		StringBuilder q = new StringBuilder();
		// Only the text from the first "<form" up to "</form>" is scanned; on a page with no form,
		// indexOf returns -1 and substring throws.
		Matcher m = FIELD.matcher(page.substring(page.indexOf("<form"), page.indexOf("</form>")));
		while (m.find()) {
			// Groups 1, 2 and 4 hold the attribute text of an input, a textarea or a select;
			// whichever one matched is the tag that name and type are read from.
			String tag = m.group(1) != null ? m.group(1) : m.group(2) != null ? m.group(2) : m.group(4), name = attr(tag, "name");
			// Skips unnamed fields and radio or check boxes not marked checked, since a browser
			// leaves both out of the post.
			if (name == null || tag.matches(".*type=\"(radio|checkbox)\".*") && !tag.contains("checked"))
				continue;
			// An input with no value attribute sends "on", the browser default for a check box; a
			// textarea sends its text, and a select sends the value of its first option, whichever
			// option is marked selected.
			String value = m.group(1) != null ? (attr(tag, "value") != null ? attr(tag, "value") : "on") : m.group(2) != null ? m.group(3) : m.group(5);
			int i = changed.indexOf(name);
			q.append(q.length() == 0 ? "" : "&").append(name).append('=')
					.append(URLEncoder.encode(i >= 0 && i % 2 == 0 ? changes[i + 1] : value, "UTF-8"));
		}
		// to the form's action, resolved against the address of a page opened by its Open... action
		Matcher action = Pattern.compile("<form[^>]* action=\"([^\"]*)\"").matcher(page);
		assertTrue(page, action.find());
		// The action is resolved against a /webreport/ address, so a relative action lands under
		// /webreport/; getFile keeps only the path and query, which is what get(...) is given.
		HttpURLConnection c = get(new URL(new URL("http://localhost/webreport/?jrd_action=OpenDialog"), action.group(1)).getFile(), "admin", "admin");
		c.setDoOutput(true);
		c.setRequestMethod("POST");
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = c.getOutputStream()) {
			out.write(q.toString().getBytes(StandardCharsets.UTF_8));
		}
		JSONObject answer = new JSONObject(body(c));
		// Any err other than the all-zero code fails the test, with the whole answer as the
		// message.
		assertEquals(answer.toString(), "00000000", answer.getString("err"));
		return answer;
	}

	@Test
	public void theSplitCellPageSplitsTheCellItWasOpenedOn() throws Exception {
		int cells = component("tabSummary").getJSONArray("Children").length();
		// The legend naming cellA1 shows that the page was opened on that cell, the one the post
		// must split.
		String page = page("OpenSplitCellAction", "jrd_component", "cellA1");
		assertTrue(page, page.contains("<legend>cellA1</legend>"));
		post(page);
		// One more child under tabSummary is the cell the split added.
		assertEquals(cells + 1, component("tabSummary").getJSONArray("Children").length());
		assertEquals("1500", property("cellA1", "Width"));
	}

	@Test
	public void theInsertMultimediaPageInsertsAnUploadedMediaFileOfItsKind() throws Exception {
		String page = page("OpenInsertMultiMediaAction", "jrd_component", "SalesBody", "jrd_x", "96", "jrd_y", "48");
		// The page's hidden jrd_window value ties the upload below to the same window the insert
		// runs in.
		Matcher window = Pattern.compile("name=\"jrd_window\" value=\"(\\w+)\"").matcher(page);
		assertTrue(page, window.find());
		// b is the boundary with its leading dashes, as the multipart format writes it; the body
		// ends with b followed by "--", the closing delimiter.
		String b = "--dialogforms", part = "\r\nContent-Disposition: form-data; name=";
		HttpURLConnection c = get("/webreport/", "admin", "admin");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=dialogforms");
		try (OutputStream out = c.getOutputStream()) {
			out.write((b + part + "\"jrd_window\"\r\n\r\n" + window.group(1) + "\r\n" + b + part
					+ "\"file\"; filename=\"clip.wmv\"\r\nContent-Type: application/octet-stream\r\n\r\nmedia\r\n" + b + "--\r\n").getBytes(StandardCharsets.UTF_8));
		}
		// The upload answer must name the stored file, which the jrd_objdef below refers to by
		// that same name.
		assertTrue(body(c).contains("\"file\":\"clip.wmv\""));

		// Only jrd_objdef is replaced; every other field goes as the page rendered it, including
		// the component and position the page was opened with.
		JSONObject answer = post(page, "jrd_objdef", "{\"type\":\"MEDIA\",\"fileName\":\"clip.wmv\",\"pluginPage\":\"\",\"attrs\":{}}");
		String name = answer.getJSONObject("obj").getJSONArray("results").getJSONObject(0).getString("name");
		assertEquals("MEDIA", property(name, "MediaType"));
		assertEquals("clip.wmv", property(name, "FileName"));
		assertEquals("1440", property(name, "X"));
	}

	@Test
	public void theExportPageAsRenderedReturnsTheExportedFile() throws Exception {
		// The export page is posted as rendered, and the answer's data is the name of the file it
		// wrote.
		String file = post(page("OpenExportDialogAction")).getJSONObject("obj").getString("data");
		assertTrue(file, file.endsWith("sample.pdf"));
		// That file name is passed to DnLoadFileAction to fetch the exported bytes.
		HttpURLConnection c = get("/webreport/?jrd_action=DnLoadFileAction&jrd_file_webtemp=" + URLEncoder.encode(file, "UTF-8"), "admin", "admin");
		assertTrue(c.getContentType(), c.getContentType().startsWith("application/pdf"));
		assertTrue(body(c).contains("Alder Foods"));
	}
}
