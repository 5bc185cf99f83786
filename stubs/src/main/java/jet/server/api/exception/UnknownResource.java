package jet.server.api.exception;

import jet.server.api.RptServerException;

/**
 * Plain stand-in for the report server host: thrown when no resource of the server has this path.
 */
public class UnknownResource extends RptServerException {
	private static final long serialVersionUID = 1L;

	public UnknownResource(String message) {
		super(message);
	}
}
