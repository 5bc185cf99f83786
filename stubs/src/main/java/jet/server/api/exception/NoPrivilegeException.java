package jet.server.api.exception;

import jet.server.api.RptServerException;

/**
 * Plain stand-in for the report server host: thrown when the user may not do this to the resource.
 */
public class NoPrivilegeException extends RptServerException {
	private static final long serialVersionUID = 1L;

	public NoPrivilegeException(String message) {
		super(message);
	}
}
