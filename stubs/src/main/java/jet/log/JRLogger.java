package jet.log;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Plain stand-in for the report server host: the host log. Every line goes to System.err.
 * The debug level is the trace switch: 1 is the most detailed; JDLog writes a trace of level n
 * only when the debug level is below n. The start value is 1 when the system property
 * jrd.client.trace is true, else 4.
 */
public final class JRLogger {
	private static volatile int debugLevel = Boolean.getBoolean("jrd.client.trace") ? 1 : 4;

	private JRLogger() {
	}

	public static void setDebugLevel(int level) {
		debugLevel = level;
	}

	public static int getDebugLevel() {
		return debugLevel;
	}

	/**
	 * Writes one line, and the stack trace of t when t is not null.
	 */
	public static synchronized void log(String msg, Throwable t) {
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());
		System.err.println(time + " " + msg);
		if (t != null) t.printStackTrace(System.err);
	}
}
