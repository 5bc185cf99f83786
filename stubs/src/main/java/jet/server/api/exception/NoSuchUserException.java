package jet.server.api.exception;

import jet.server.api.RptServerException;

/**
 * Plain stand-in for the report server host: thrown when the user is not a user of the server.
 */
public class NoSuchUserException extends RptServerException {
	private static final long serialVersionUID = 1L;

	public NoSuchUserException(String message) {
		super(message);
	}
}
