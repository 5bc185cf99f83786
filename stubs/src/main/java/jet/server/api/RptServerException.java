package jet.server.api;

/**
 * Plain stand-in for the report server host: a failure of the report server, e.g. a resource
 * path that is not one of its resources.
 */
public class RptServerException extends jet.JException {
	private static final long serialVersionUID = 1L;

	public RptServerException(String message) {
		super(message, null);
	}
}
