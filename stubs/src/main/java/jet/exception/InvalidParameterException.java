package jet.exception;

/**
 * Plain stand-in for the report engine: a parameter value that is not valid for the parameter.
 */
public class InvalidParameterException extends jet.JException {
	private static final long serialVersionUID = 1L;

	public InvalidParameterException(String message) {
		super(message, null);
	}
}
