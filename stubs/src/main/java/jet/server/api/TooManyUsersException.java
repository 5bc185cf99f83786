package jet.server.api;

/**
 * Plain stand-in for the report server host: a login refused because too many users are logged
 * in. This host sets no such limit, so it never throws it.
 */
public class TooManyUsersException extends Exception {
	private static final long serialVersionUID = 1L;

	public TooManyUsersException(String message) {
		super(message);
	}
}
