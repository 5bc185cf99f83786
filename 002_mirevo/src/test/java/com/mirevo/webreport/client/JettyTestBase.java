/*
 * Starts one Jetty server shared by all test classes and gives them get and body to talk to it
 * over HTTP with Basic credentials. The static server field guards startServer, so only the first
 * test class starts it. The port is read once the connector is bound. The reporthome property is
 * set before the server starts, so the web application sees it from its first request.
 */
package com.mirevo.webreport.client;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Base64;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.util.thread.QueuedThreadPool;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.BeforeClass;

/**
 * Runs this module's web application (src/main/webapp over the module's classes) in one
 * in-process Jetty on a free port, started by the first test class and shared by all of the run.
 * The report home is a copy, made once for the run, of the repository's stubs/reporthome (so
 * that what the tests save stays out of the repository), unless the system property reporthome
 * names one.
 */
public abstract class JettyTestBase {

	/**
	 * Set only after a successful start; a start that throws leaves it null, so the next class
	 * tries again.
	 */
	private static Server server;

	private static int port;

	@BeforeClass
	public static synchronized void startServer() throws Exception {
		// This check inside a synchronized method makes concurrent test classes start at most one
		// server.
		if (server != null) return;
		if (System.getProperty("reporthome") == null)
			System.setProperty("reporthome", copyOf(Paths.get("../stubs/reporthome")).toString());
		QueuedThreadPool threads = new QueuedThreadPool();
		// Daemon threads let the JVM end after the run, since the server is never stopped.
		threads.setDaemon(true);
		Server s = new Server(threads);
		ServerConnector connector = new ServerConnector(s);
		// Port 0 asks for any free port; the real port is read after start.
		connector.setPort(0);
		s.addConnector(connector);
		WebAppContext app = new WebAppContext("src/main/webapp", "/");
		// The web application loads classes from the test's class path before its own.
		app.setParentLoaderPriority(true);
		// A failure while deploying the application makes start() throw, so the test class fails
		// at once.
		app.setThrowUnavailableOnStartupException(true);
		s.setHandler(app);
		s.start();
		port = connector.getLocalPort();
		server = s;
	}

	private static Path copyOf(final Path from) throws IOException {
		final Path to = Files.createTempDirectory("reporthome");
		Files.walkFileTree(from, new SimpleFileVisitor<Path>() {
			public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException {
				// Directories are created before the files in them are visited; the relative path,
				// as text, is resolved against the target so the tree keeps its layout.
				Files.createDirectories(to.resolve(from.relativize(dir).toString()));
				return FileVisitResult.CONTINUE;
			}

			public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
				// The target directory is new, so Files.copy meets no existing file.
				Files.copy(file, to.resolve(from.relativize(file).toString()));
				return FileVisitResult.CONTINUE;
			}
		});
		return to;
	}

	/**
	 * Sends a GET for the path and query; with a user, with HTTP Basic credentials.
	 */
	protected static HttpURLConnection get(String pathAndQuery, String user, String password) throws IOException {
		// Nothing is sent yet; the request goes out when the caller reads the response or opens
		// its output stream.
		HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + port + pathAndQuery).openConnection();
		if (user != null) {
			String pair = user + ":" + password;
			// Basic credentials are "user:password" in Base64; for admin/admin, the text
			// "admin:admin" is encoded.
			c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(pair.getBytes(StandardCharsets.UTF_8)));
		}
		return c;
	}

	/**
	 * The body of the answer, whatever its status.
	 */
	protected static String body(HttpURLConnection c) throws IOException {
		// For statuses from 400 up the body comes from the error stream, which may be null; the
		// body is then empty.
		InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (in != null) {
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) out.write(buf, 0, n);
			in.close();
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}
}
