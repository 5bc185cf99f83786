/*
 * Validates a filter expression sent by the client and fills in the real values of its atom.
 * doAction checks the environment, reads jrd_exp and passes it to isValid. isValid parses the
 * expression, walks to the atom, unformats each display value by the atom's SQL type and the
 * request locale, and stores the results. Any failure is answered with an error message. On
 * success the whole parsed expression goes back under the key "exp".
 */
package com.mirevo.webreport.client.action;

import com.mirevo.webreport.ResultObjectImpl;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.Atom;
import com.mirevo.webreport.beans.Expression;
import com.mirevo.webreport.client.Message;
import com.mirevo.webreport.client.util.Logger;
import com.mirevo.webreport.util.StringUtil;
import com.mirevo.webreport.util.json.JSONException;

import java.text.ParseException;
import java.util.Locale;
import java.util.Vector;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public final class ValueValidAction extends AbstractAction {
	@Override
	public int doAction(ServletRequest request, ServletResponse response) {
		// Check whether the action environment is ready.
		try {
			checkActionEnv(request);
		} catch (WRException e) {
			return writeErrorMessage(response, e, locale);
		}

		// Read parameters
		String jrd_exp = (String) reqParams.get("jrd_exp");

		// Validate the expression
		Expression exp = null;
		try {
			exp = isValid(jrd_exp, locale);
		} catch (WRException e) {
			Logger.logE(e);
			return writeErrorMessage(response, e, locale);
		}

		// Feed back the message to client
		ResultObjectImpl cdata = new ResultObjectImpl("exp", exp);
		Message message = new Message(cdata, locale);
		return super.writeMessage(response, message);
	}

	/**
	 * Converts the display values of the expression's atom into real values.
	 */
	private Expression isValid(String exp, Locale locale) throws WRException {
		Expression filterExp = null;
		try {
			filterExp = Expression.parse(exp);
		} catch (JSONException e) {
			throw new WRException(196610, e);
		}
		// The atom is reached by a fixed path: the first child of the parsed root, then that
		// child's second child, so the client's expression must have this shape.
		Expression _exp = (Expression) filterExp.getExpressions().get(0);
		_exp = (Expression) _exp.getExpressions().get(1);
		Atom valuator = _exp.getAtom();

		int sqlType = valuator.getSqlType();
		String[] values = valuator.getDispValue();
		Vector rv = new Vector();
		for (int i = 0; i < values.length; i++) {
			try {
				// Each display string is turned into its stored form according to sqlType and
				// locale. The first string that cannot be parsed aborts the whole validation, so
				// real values are set only when every string succeeds.
				rv.add(StringUtil.unformat(sqlType, values[i], locale, null));
			} catch (ParseException e) {
				throw new WRException(1, "Cannot unformat value " + values[i]);
			}
		}
		if (values.length != rv.size()) {
			throw new WRException(16711681, "Invalid expression: " + exp);
		}
		valuator.setRealValue((String[]) rv.toArray(new String[rv.size()]));
		return filterExp;
	}

}
