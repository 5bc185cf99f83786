/*
 * Applies an on-screen filter to a report component. The jrd_exp text is parsed as an Expression
 * that must be a single atom, and the atom's values become a list of strings sent with opcode 133
 * to the inherited doAction0. Date and time values are read with the default pattern for their SQL
 * type and rewritten in fixed layouts; other values pass through unchanged. A blank or missing
 * expression sends the operation with no value entry, and parse errors are logged and returned as
 * a result.
 */
package com.mirevo.webreport.service.action;

import com.mirevo.webreport.ActionParameter;
import com.mirevo.webreport.ActionResultImpl;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.Atom;
import com.mirevo.webreport.beans.Expression;
import com.mirevo.webreport.service.util.Logger;
import com.mirevo.webreport.util.StringUtil;
import com.mirevo.webreport.util.json.JSONException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

public class OnScreenFilterAction extends AbstractAction {

	public OnScreenFilterAction() {
	}

	public ActionResultImpl doAction(ActionParameter parameter) {
		Hashtable args = new Hashtable();
		Properties parameters = parameter.getAllParameters();
		args.put("rpt_name", structuredEngine.getWebReport().getCurrentReportSheet());
		args.put("comp_name", parameters.getProperty("jrd_component"));
		String filterExpression = parameters.getProperty("jrd_exp");
		if (filterExpression != null && filterExpression.trim().length() != 0)
			try 
			{
				args.put("value", parseFilterValues(filterExpression));
			}
			catch (WRException e) 
			{                
                // On failure the method returns before doAction0, so no operation is sent with a
                // partial or missing filter.
                Logger.logE(e);
				return new ActionResultImpl(e);
			}
		args.put("OP", new Integer(133));
		return super.doAction0(args);
	}

	private List parseFilterValues(String filterExpression) throws WRException {
		Object exp = null;
		try {
			exp = Expression.parse(filterExpression);
		} catch (JSONException e) {
			throw new WRException (196610, e);
		}

		// Compound expressions are refused; only a single atom carries values that can be
		// flattened into one list.
		if (!((Expression) exp).isAtom()) {
			StringBuffer sb = new StringBuffer();
			sb.append("Illegal on screen filter expression [").append(
					filterExpression).append(
					"] in on screen filter action.");
			throw new WRException(524289, sb.toString());
		}

		return toFilterValues(((Expression) exp).getAtom());
	}

	/**
	 * Each date/time case parses with StringUtil's default pattern for the SQL type and reformats
	 * to a fixed layout; for example, code 93 outputs yyyy-MM-dd HH:mm:ss. A null value array
	 * yields an empty list.
	 */
	private List toFilterValues(Atom atom) throws WRException {
		List filterValues = new ArrayList();
		Object realValues[] = atom.getRealValue();
		int length = 0;
		int sqltype = atom.getSqlType();
		switch (sqltype) {
		case 91:
			SimpleDateFormat isf = new SimpleDateFormat(
					StringUtil.getDefaultFormatPattern(sqltype));
			SimpleDateFormat osf = new SimpleDateFormat("yyyy-MM-dd");
			try {
				length = realValues == null ? 0 : realValues.length;
				for (int i = 0; i < length; i++) {
					// One unparsable value aborts the whole list with a WRException, so no partial
					// list is returned.
					Date d = isf.parse((String) realValues[i]);
					filterValues.add(osf.format(d));
				}

			} catch (ParseException ex) {
				throw new WRException (1, ex);
			}
			break;

		case 92:
			isf = new SimpleDateFormat(StringUtil
					.getDefaultFormatPattern(sqltype));
			osf = new SimpleDateFormat("HH:mm:ss");
			try {
				length = realValues == null ? 0 : realValues.length;
				for (int i = 0; i < length; i++) {
					Date d = isf.parse((String) realValues[i]);
					filterValues.add(osf.format(d));
				}

			} catch (ParseException ex) {
				throw new WRException (1, ex);
			}
			break;

		case 93:
			isf = new SimpleDateFormat(StringUtil
					.getDefaultFormatPattern(sqltype));
			osf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				length = realValues == null ? 0 : realValues.length;
				for (int i = 0; i < length; i++) {
					Date d = isf.parse((String) realValues[i]);
					filterValues.add(osf.format(d));
				}

			} catch (ParseException ex) {
				throw new WRException (1, ex);
			}
			break;

		default:
			length = realValues == null ? 0 : realValues.length;
			for (int i = 0; i < length; i++)
				filterValues.add((String) realValues[i]);

			break;
		}
		return filterValues;
	}
}
