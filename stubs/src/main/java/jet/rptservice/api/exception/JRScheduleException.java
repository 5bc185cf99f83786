package jet.rptservice.api.exception;

/**
 * Plain stand-in for the report engine: a report run or engine operation that failed, with a
 * message or an engine error code.
 */
public class JRScheduleException extends jet.JException {
	private static final long serialVersionUID = 1L;
	private final int code;

	public JRScheduleException(String message) {
		super(message, null);
		this.code = 0;
	}

	public JRScheduleException(String message, Throwable cause) {
		super(message, cause);
		this.code = 0;
	}

	public JRScheduleException(int code) {
		super("Engine error " + code, null);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
