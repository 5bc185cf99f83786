package jet;

/**
 * Plain stand-in for the report engine: a report run that was stopped before it ended.
 */
public class JRStopEngineException extends jet.JException {
	private static final long serialVersionUID = 1L;

	public JRStopEngineException(String message) {
		super(message, null);
	}
}
