package com.mirevo.webreport.service.util;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.Atom;
import com.mirevo.webreport.beans.Expression;

import java.util.List;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;

/**
 * Turns the client's expressions into conditions of the report engine. An expression is an
 * operator node ("and", "or", "not", or a comparison such as "=", "in", "between", "like") over
 * atoms: the first atom of a comparison names a column, the others hold its values.
 */
public final class ExpressionKit {

	private ExpressionKit() {
	}

	/**
	 * @throws WRException 327684 when the expression is not a condition
	 */
	public static IExpression transExpression(Expression exp) throws WRException {
		String text = toText(exp);
		try {
			return ExpressionToolKit.parse(text);
		} catch (ConditionException e) {
			throw new WRException(327684, e, text);
		}
	}

	/**
	 * @param exp an operator node whose children are "asc" or "dsc" nodes over a column atom
	 * @return the sort of the report engine, such as "COL asc, COL2 desc"
	 */
	public static String Expression2Sort(Expression exp) {
		StringBuilder sb = new StringBuilder();
		List children = exp.getExpressions();
		for (int i = 0, n = children == null ? 0 : children.size(); i < n; i++) {
			Expression e = (Expression) children.get(i);
			Atom column = ((Expression) e.getExpressions().get(0)).getAtom();
			if (sb.length() > 0)
				sb.append(", ");
			sb.append(column(column)).append(e.getOP().equalsIgnoreCase("dsc") ? " desc" : " asc");
		}
		return sb.toString();
	}

	static String toText(Expression exp) {
		if (exp.isAtom())
			return column(exp.getAtom());
		String op = exp.getOP().trim();
		List children = exp.getExpressions();
		StringBuilder sb = new StringBuilder();
		if (op.equalsIgnoreCase("and") || op.equalsIgnoreCase("or")) {
			for (int i = 0; i < children.size(); i++) {
				if (i > 0)
					sb.append(' ').append(op.toLowerCase()).append(' ');
				sb.append('(').append(toText((Expression) children.get(i))).append(')');
			}
			return sb.toString();
		}
		if (op.equalsIgnoreCase("not"))
			return "not (" + toText((Expression) children.get(0)) + ")";
		sb.append(toText((Expression) children.get(0))).append(' ').append(op).append(' ');
		boolean list = op.toLowerCase().endsWith("in");
		boolean between = op.toLowerCase().endsWith("between");
		if (list)
			sb.append('(');
		int n = 0;
		for (int i = 1; i < children.size(); i++) {
			Object[] values = ((Expression) children.get(i)).getAtom().getRealValue();
			for (int j = 0; values != null && j < values.length; j++, n++) {
				if (n > 0)
					sb.append(between ? " and " : ", ");
				sb.append(literal(values[j]));
			}
		}
		if (list)
			sb.append(')');
		return sb.toString();
	}

	private static String column(Atom atom) {
		return atom.getMappingName() != null ? atom.getMappingName() : atom.getInstName();
	}

	private static String literal(Object value) {
		if (value instanceof Number)
			return value.toString();
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}
}
