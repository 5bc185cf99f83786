/*
 * Converts between the client's Expression trees and engine IExpression conditions in both
 * directions, and renders sort nodes as engine sort text. The forward way goes through text:
 * toText writes the tree as condition text, and transExpression has ExpressionToolKit.parse read
 * it. The backward way, transIExpression, maps Logic, Not and Condition nodes onto Expression
 * nodes directly. Column names come from the atom's mapping name, else its instance name, in both
 * toText and Expression2Sort.
 */
package com.mirevo.webreport.service.util;

import com.mirevo.webreport.ResourceTypes;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.Atom;
import com.mirevo.webreport.beans.Expression;

import java.util.List;
import java.util.Map;

import jet.connect.DbValue;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.reportset.JetRptDataSet;
import jet.rptservice.api.DrillFilterInfo;

/**
 * Turns the client's expressions into conditions of the report engine. An expression is an
 * operator node ("and", "or", "not", or a comparison such as "=", "in", "between", "like") over
 * atoms: the first atom of a comparison names a column, the others hold its values.
 */
public final class ExpressionKit {

	/**
	 * Keys of the resources an engine condition depends on (transIExpression): the data set, the
	 * data container and, in a crosstab, the names of the fields a condition may use.
	 */
	public static final String DEPEND_DATASET = "DataSet";
	public static final String DEPEND_DC = "DataContainer";
	public static final String DEPEND_ANCHORS = "Anchors";

	private ExpressionKit() {
	}

	/**
	 * @return the condition as the report engine takes it for a component it makes: with no data
	 *         set, data container or anchors given, the condition itself
	 */
	public static IExpression createIExpressionInfo(JetRptDataSet dataSet, Object dataContainer, List anchors,
			IExpression exp) {
		return exp;
	}

	/**
	 * @return the condition of a drill filter on the component of the drill filter info; for no
	 *         expression, the drill filter every row meets (the component's drill is dropped)
	 * @throws WRException 327684 when the expression is not a condition
	 */
	public static IExpression transExpression2IDrillFilter(Expression exp, DrillFilterInfo info) throws WRException {
		// A null expression gives the shared NO_DRILL condition; any other expression is converted
		// like an ordinary condition.
		return exp == null ? NO_DRILL : transExpression(exp);
	}

	/**
	 * One shared instance that accepts every row and prints as the empty text.
	 */
	private static final IExpression NO_DRILL = new IExpression() {
		public boolean accept(String[] columns, DbValue[] row) {
			return true;
		}

		public String toString() {
			return "";
		}

		private static final long serialVersionUID = 1L;
	};

	/**
	 * The client's expression of an engine condition: "and"/"or" nodes (nested ones of the same
	 * operator joined), "not" nodes, and comparisons (the operator's engine text, as
	 * transExpression reads it) of a column atom (a field of the data set's query, or in a
	 * crosstab one of its fields) with one atom holding the values.
	 * 
	 * @param deps DEPEND_DATASET: the data set the condition is on (DEPEND_DC and DEPEND_ANCHORS
	 *            are not needed for the atoms)
	 * @return null for no condition
	 * @throws WRException 327684 when the condition is none the report engine makes
	 */
	public static Expression transIExpression(IExpression exp, Map deps) throws WRException {
		if (exp == null)
			return null;
		if (exp instanceof ExpressionToolKit.Logic) {
			ExpressionToolKit.Logic l = (ExpressionToolKit.Logic) exp;
			Expression e = new Expression(l.isAnd() ? "and" : "or");
			// Both sides go through addJoined, so a nested chain of one operator becomes one flat
			// node. For example, a and (b and c) gives an "and" node with three children, while a
			// and (b or c) keeps the "or" as a child.
			addJoined(e, l.getLeft(), l.isAnd(), deps);
			addJoined(e, l.getRight(), l.isAnd(), deps);
			return e;
		}
		if (exp instanceof ExpressionToolKit.Not)
			return new Expression("not").addExpression(transIExpression(((ExpressionToolKit.Not) exp).getOperand(), deps));
		if (!(exp instanceof ExpressionToolKit.Condition))
			throw new WRException(327684, String.valueOf(exp));
		ExpressionToolKit.Condition c = (ExpressionToolKit.Condition) exp;
		// Without deps or a data set, the column atom gets only its name and no data source or
		// query.
		JetRptDataSet ds = deps == null ? null : (JetRptDataSet) deps.get(DEPEND_DATASET);
		Atom column = new Atom();
		column.setResourceType(ResourceTypes.REFERENCE.intType());
		column.setInstName(c.getColumn());
		column.setMappingName(c.getColumn());
		if (ds != null) {
			column.setDataSourceName(ds.getDataSourceName());
			column.setQueryName(ds.getQueryName());
		}
		Expression e = new Expression(c.getOperator()).addExpression(new Expression(column));
		Object[] values = c.getValues();
		// A condition without values gets no value atom, so its node has only the column child.
		if (values.length > 0) {
			Atom value = new Atom();
			value.setResourceType(ResourceTypes.CONSTANT.intType());
			// All values go into one constant atom. Its display values are their String.valueOf
			// texts, so a null value shows as "null".
			value.setRealValue(values);
			String[] disp = new String[values.length];
			for (int i = 0; i < values.length; i++)
				disp[i] = String.valueOf(values[i]);
			value.setDispValue(disp);
			e.addExpression(new Expression(value));
		}
		return e;
	}

	private static void addJoined(Expression e, IExpression part, boolean and, Map deps) throws WRException {
		if (part instanceof ExpressionToolKit.Logic && ((ExpressionToolKit.Logic) part).isAnd() == and) {
			addJoined(e, ((ExpressionToolKit.Logic) part).getLeft(), and, deps);
			addJoined(e, ((ExpressionToolKit.Logic) part).getRight(), and, deps);
		} else
			e.addExpression(transIExpression(part, deps));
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
		// A node without children gives the empty text.
		for (int i = 0, n = children == null ? 0 : children.size(); i < n; i++) {
			Expression e = (Expression) children.get(i);
			Atom column = ((Expression) e.getExpressions().get(0)).getAtom();
			if (sb.length() > 0)
				sb.append(", ");
			// Only "dsc", in any case, sorts descending; every other child operator gives asc.
			// Children AMOUNT dsc and NAME asc give "AMOUNT desc, NAME asc".
			sb.append(column(column)).append(e.getOP().equalsIgnoreCase("dsc") ? " desc" : " asc");
		}
		return sb.toString();
	}

	static String toText(Expression exp) {
		// An atom reached here is written as a column name; values are read only from the children
		// after the first, in the comparison branch below.
		if (exp.isAtom())
			return column(exp.getAtom());
		String op = exp.getOP().trim();
		List children = exp.getExpressions();
		StringBuilder sb = new StringBuilder();
		// Each child of "and" or "or" is put in parentheses, so "A = 1" and "B = 2" under "or"
		// give "(A = 1) or (B = 2)".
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
		// A comparison writes the column, the operator as given, then the values of every later
		// child, counted across all children by n.
		sb.append(toText((Expression) children.get(0))).append(' ').append(op).append(' ');
		// Any operator ending in "in", such as "not in", wraps its values in parentheses, and one
		// ending in "between" joins them with " and ". This gives "AGE between 18 and 65" or "CITY
		// in ('Rome', 'Oslo')".
		boolean list = op.toLowerCase().endsWith("in");
		boolean between = op.toLowerCase().endsWith("between");
		if (list)
			sb.append('(');
		int n = 0;
		for (int i = 1; i < children.size(); i++) {
			Object[] values = ((Expression) children.get(i)).getAtom().getRealValue();
			// A value child without real values adds nothing.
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
		// Numbers are written bare. Anything else is quoted with its inner quotes doubled, so
		// O'Neil becomes 'O''Neil' and a null value becomes 'null'.
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}
}
