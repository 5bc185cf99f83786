/*
 * Represents a condition tree in which each node is either a leaf wrapping an Atom or an operator
 * node with an op string and an ordered list of child Expressions. In JSON, a leaf is its atom's
 * JSON object and an operator node is an array whose first element is the op and whose remaining
 * elements are the children, for example ["and", {...}, ["or", {...}, {...}]]. parse dispatches on
 * the runtime type and recurses through the arrays, toJSONObject rebuilds the same shape, and
 * destroy tears the tree down from the bottom.
 */
package com.mirevo.webreport.beans;

import com.mirevo.webreport.ResultObject;
import com.mirevo.webreport.util.json.JSONArray;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class Expression implements ResultObject {
	private String op;
	private List expressions;
	private Atom atom;
	
	public Expression(String op) {
		this.op = op;
		this.expressions = new ArrayList();
	}
	
	/**
	 * A leaf keeps its child list null, so getExpressions returns null for it.
	 */
	public Expression(Atom atom) {
		this.atom = atom;
	}
	
	public String getOP() {
		return op;
	}
	
	public boolean isAtom() {
		return atom != null;
	}
	
	public Atom getAtom() {
		return atom;
	}
	
	public List getExpressions() {
		return this.expressions;
	}
	
	public Expression addExpression(Expression expr) {
		if (isAtom()) {
			// Leaves cannot take children; only operator nodes accept them.
			throw new UnsupportedOperationException();
		}		
		this.expressions.add(expr);
		
		return this;
	}
	
	public String toString() {
		try {
			return toJSONObject().toString();
		} catch (Exception ex) {
			return getClass().getName() + "@" + Integer.toHexString(hashCode());
		}
	}
	
	public Object toJSONObject() throws JSONException {
		return isAtom() ? atom.toJSONObject() : toJSONArray();
	}
	
	public String getObjectClass() {
		return getClass().getName();
	}
	
	private JSONArray toJSONArray() throws JSONException {
		JSONArray expr = new JSONArray();

		// The op goes first, so index 0 is what parseArray reads back as the operator.
		expr.put(op);

		Expression current;
		for (Iterator iterator = this.expressions.iterator(); iterator.hasNext(); expr.put(current.toJSONObject())) {
			current = (Expression) iterator.next();
		}
		
		return expr;
	}
	
	public static Expression parse(Object expr) throws JSONException {
		if (expr instanceof JSONObject) {
			return parseAtom((JSONObject) expr);
		} else if (expr instanceof JSONArray) {
			return parseArray((JSONArray) expr);
		} else if (expr instanceof String) {
			// A string is trimmed and parsed as an object or an array according to its first
			// character; any other string falls through to the exception.
			String str = ((String) expr).trim();
			if (str.startsWith("{")) {
				return parseAtom(new JSONObject(str));
			} else if (str.startsWith("[")) {
				return parseArray(new JSONArray(str));
			}
		} else if (expr instanceof Expression) {
			// The same instance is returned, not a copy.
			return (Expression) expr;
		} else if (expr instanceof Atom) {
			return new Expression((Atom) expr);
		}
		
		// A null or an unsupported type ends here; for example, the Integer 5 gives "5 is not a
		// valid expression."
		throw new RuntimeException(expr + " is not a valid expression.");
	}
	
	private static Expression parseAtom(JSONObject atom) throws JSONException {
		return new Expression(Atom.parse(atom));
	}
	
	private static Expression parseArray(JSONArray array) throws JSONException {
		// Index 0 gives the op and each later element is parsed recursively, so nested arrays
		// become subtrees and objects become leaves.
		Expression expression = new Expression(array.optString(0));
		int l = array.length();
		for (int i = 1; i < l; i++) {
			expression.addExpression(parse(array.opt(i)));
		}
		return expression;
	}
	
	public void destroy() {
		if (this.expressions != null) {
			Expression expr;
			// Each child is destroyed before it is removed, so the whole subtree is cleared;
			// afterwards both the child list and the atom are null.
			for (Iterator iterator = this.expressions.iterator(); iterator.hasNext(); iterator.remove()) {
				expr = (Expression) iterator.next();
				expr.destroy();
			}
			this.expressions = null;
		}
		if (this.atom != null) {
			this.atom = null;
		}
	}
	
	private static final long serialVersionUID = 8406345085445742774L;
}
