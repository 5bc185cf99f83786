package jet.server.api.http;

/**
 * Plain stand-in for the report server host: a login refused after too many attempts. This host
 * sets no such limit, so it never throws it.
 */
public class TooManyTimesException extends Exception {
	private static final long serialVersionUID = 1L;

	public TooManyTimesException(String message) {
		super(message);
	}
}
