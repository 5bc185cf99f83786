package jet.dataengine.api.expression;

/**
 * Plain stand-in for the report engine: a condition that cannot be built or read.
 */
public class ConditionException extends jet.JException {
	private static final long serialVersionUID = 1L;

	public ConditionException(String message) {
		super(message, null);
	}
}
