package jet.dataengine.api;

/**
 * Plain stand-in for the report engine: DSException.
 */
public class DSException extends jet.JException {
	private static final long serialVersionUID = 1L;

	public DSException(String message) {
		super(message, null);
	}
}
