package jet.exception;

/**
 * Plain stand-in for the report engine: InvalidParameterException.
 */
public class InvalidParameterException extends jet.JException {
	private static final long serialVersionUID = 1L;

	public InvalidParameterException(String message) {
		super(message, null);
	}
}
