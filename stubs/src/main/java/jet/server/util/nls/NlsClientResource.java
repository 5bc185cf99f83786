package jet.server.util.nls;

import java.util.Locale;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;

/**
 * Plain stand-in for the report server host: the locale and time zone of a web client.
 */
public class NlsClientResource {
	private final HttpServletRequest req;

	public NlsClientResource(HttpServletRequest req) {
		this.req = req;
	}

	/**
	 * The preferred locale of the request's Accept-Language header (the container's default
	 * without one).
	 */
	public Locale getLocale() {
		return req.getLocale();
	}

	/**
	 * A browser does not send its time zone, so this is the server's.
	 */
	public TimeZone getTimeZone() {
		return TimeZone.getDefault();
	}
}
