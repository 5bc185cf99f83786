package jet.jetc;

/**
 * Plain stand-in for the report engine: a report file that could not be written.
 */
public class WriteFailureException extends jet.JException {
	private static final long serialVersionUID = 1L;

	public WriteFailureException(String message) {
		super(message, null);
	}
}
