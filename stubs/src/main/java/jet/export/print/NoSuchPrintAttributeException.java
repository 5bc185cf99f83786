package jet.export.print;

/**
 * Plain stand-in for the report engine: NoSuchPrintAttributeException.
 */
public class NoSuchPrintAttributeException extends jet.JException {
	private static final long serialVersionUID = 1L;

	public NoSuchPrintAttributeException(String message) {
		super(message, null);
	}
}
