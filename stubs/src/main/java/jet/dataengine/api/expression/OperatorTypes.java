package jet.dataengine.api.expression;

/**
 * Plain stand-in for the report engine: the operators of conditions, by code; their text is the
 * one ExpressionToolKit reads.
 */
public class OperatorTypes {
	public static final int AND = -2125463550, OR = -2125463548, NOT = 290455553, EQUALS = 556793872,
			NOT_EQUALS = 556793888, MORE_THAN = 556793920, MORE_THAN_EQUALS = 556793984, LESS_THAN = 556794112,
			LESS_THAN_EQUALS = 556794368, LIKE = 556793860, NOT_LIKE = 556793864, IN = 556793857, NOT_IN = 556793858,
			BETWEEN = 1093664769, NOT_BETWEEN = 1093664770, ISNULL = 288358401, NOT_ISNULL = 288358402;

	private static final int[] CODES = {AND, OR, NOT, EQUALS, NOT_EQUALS, MORE_THAN, MORE_THAN_EQUALS, LESS_THAN,
			LESS_THAN_EQUALS, LIKE, NOT_LIKE, IN, NOT_IN, BETWEEN, NOT_BETWEEN, ISNULL, NOT_ISNULL};
	private static final String[] TEXTS = {"and", "or", "not", "=", "<>", ">", ">=", "<", "<=", "like", "not like",
			"in", "not in", "between", "not between", "is null", "is not null"};

	/**
	 * The text of the operator with that code.
	 */
	public static String getOpTypeValue(int code) throws ConditionException {
		for (int i = 0; i < CODES.length; i++)
			if (CODES[i] == code)
				return TEXTS[i];
		throw new ConditionException("Unknown operator code " + code);
	}
}
