package jet.export.print;

/**
 * Plain stand-in for the report engine: a print job asking for a printer or attribute that does not exist.
 */
public class NoSuchPrintAttributeException extends jet.JException {
	private static final long serialVersionUID = 1L;

	public NoSuchPrintAttributeException(String message) {
		super(message, null);
	}
}
