/*
 * Drives WebOSServlet over HTTP in the shared Jetty server. One test checks that a dashboard
 * action needs credentials while the heartbeat does not. The other uploads a file into a started
 * process and downloads it again by the path the upload answers. The requests are built by hand
 * where call cannot make them: without credentials, or as a multipart upload.
 */
package com.mirevo.web.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;

/**
 * The jobs of the WebOS module (heartbeat, upload, download) and its login, through WebOSServlet.
 */
public class WebOSServletTest extends WebOSTestBase {

	@Test
	public void actionsAskForLoginButHeartbeatDoesNot() throws Exception {
		// Sent with no user and so no Authorization header; the dashboard action must be refused
		// with 401.
		HttpURLConnection none = get("/webos?jrd_input=%5B%22dash%22,%22RunDSBAppAction%22,%7B%7D%5D", null, null);
		assertEquals(401, none.getResponseCode());

		// No process p1 is started in this test, yet the heartbeat must still answer 200 with the
		// success code and an interval of 15000.
		HttpURLConnection beat = get("/p1.vt?jrd_input=%5B%22wbos%22,%22HeartBeatAction%22,%7B%7D%5D", null, null);
		assertEquals(200, beat.getResponseCode());
		JSONObject msg = new JSONObject(body(beat));
		assertEquals("00000000", msg.getString("err"));
		assertEquals(15000, msg.getJSONObject("obj").getInt("heartbeat"));
	}

	@Test
	public void uploadedFileIsDownloadedFromItsPath() throws Exception {
		String pid = startApp();
		byte[] data = "a,b\n1,2\n".getBytes(StandardCharsets.UTF_8);

		HttpURLConnection up = get("/" + pid + ".vt", "admin", "admin");
		// getOutputStream makes HttpURLConnection send this request as a POST.
		up.setDoOutput(true);
		up.setRequestProperty("Content-Type", "multipart/form-data; boundary=XyZ");
		try (OutputStream out = up.getOutputStream()) {
			// The multipart body is written by hand: one part named "file1" with file name t.csv,
			// then the closing boundary "--XyZ--".
			out.write(("--XyZ\r\nContent-Disposition: form-data; name=\"file1\"; filename=\"t.csv\"\r\n"
					+ "Content-Type: text/csv\r\n\r\n").getBytes(StandardCharsets.UTF_8));
			out.write(data);
			out.write("\r\n--XyZ--\r\n".getBytes(StandardCharsets.UTF_8));
		}
		JSONObject file = new JSONObject(body(up)).getJSONObject("obj").getJSONArray("uploads").getJSONObject(0);
		assertEquals("t.csv", file.getString("file"));
		assertEquals("/proc/" + pid + "/t.csv", file.getString("path"));

		// The answered path is served under "/vt", so the file is fetched from
		// "/vt/proc/<pid>/t.csv".
		HttpURLConnection down = get("/vt" + file.getString("path"), "admin", "admin");
		assertEquals(200, down.getResponseCode());
		assertEquals("text/csv", down.getContentType());
		ByteArrayOutputStream got = new ByteArrayOutputStream();
		try (InputStream in = down.getInputStream()) {
			// Reads byte by byte to the end of the stream, so the bytes can be compared exactly
			// with what was sent.
			for (int n; (n = in.read()) != -1;) got.write(n);
		}
		assertArrayEquals(data, got.toByteArray());

		// A file that was never uploaded must give a JSON error code instead of a file.
		JSONObject missing = new JSONObject(body(get("/vt/proc/" + pid + "/none.csv", "admin", "admin")));
		assertEquals("C0010002", missing.getString("err"));
	}
}
