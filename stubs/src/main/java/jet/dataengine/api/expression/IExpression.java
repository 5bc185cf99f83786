package jet.dataengine.api.expression;

import jet.connect.DbValue;

/**
 * Plain stand-in for the report engine: a condition on the rows of a data set (see
 * ExpressionToolKit for the text form). accept tells whether a row meets it.
 */
public interface IExpression extends java.io.Serializable {
	/**
	 * @param columns the column names of the row
	 * @param row the row's values, in column order
	 */
	boolean accept(String[] columns, DbValue[] row);
}
