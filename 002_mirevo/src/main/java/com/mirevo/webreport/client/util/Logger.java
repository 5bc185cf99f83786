/*
 * Prefixes each message with a level tag and "WRC" and writes it to JDLog. Info and trace messages
 * go to trace levels 5 and 4, warnings to error level 3 and errors to error level 1. logW and logE
 * also name the error code and the class and method where the exception was made.
 */
package com.mirevo.webreport.client.util;

import com.mirevo.util.JDLog;
import com.mirevo.webreport.WRException;

/**
 * Internal logger of the web report client.
 */
public final class Logger {

	/**
	 * Read once at class load from JDLog trace levels 5 and 4; logI and logT write only while
	 * these are set.
	 */
	private static boolean I;
	public static boolean T;

	static {
		I = JDLog.isTrace(5);
		T = JDLog.isTrace(4);
	}

	public static void logI(String msg) {
		if (I) {
			// The string is built only inside the check, so a disabled level costs no string work.
			StringBuilder buf = new StringBuilder("I-WRC-").append(msg);
			JDLog.trace(5, buf.toString());
		}
	}

	public static void logT(String msg) {
		if (T) {
			StringBuilder buf = new StringBuilder("T-WRC-").append(msg);
			JDLog.trace(4, buf.toString());
		}
	}

	public static void logW(WRException e) {
		logException(new StringBuilder("W-WRC-*-"), e, false);
	}

	public static void logE(WRException e) {
		logException(new StringBuilder("E-WRC-*-"), e, true);
	}

	/**
	 * Names the error code and the class and method where e was made; logE adds the stack trace,
	 * logW only the message.
	 */
	private static void logException(StringBuilder buf, WRException e, boolean detail) {
		// The top stack frame is where the exception was created; class "com.a.Foo" with method
		// "bar" gives "E-WRC-*-<code>-Foo.bar".
		StackTraceElement errSte = e.getStackTrace()[0];
		buf.append(WRException.intToErrString(e.getErrorCode())).append("-");
		String path = errSte.getClassName();
		// A class name with no dot (index -1) is kept whole.
		int index = path.lastIndexOf(".");
		if (index > 0) {
			path = path.substring(index + 1);
		}
		buf.append(path).append(".");
		buf.append(errSte.getMethodName());
		if (detail) {
			JDLog.error(1, buf.toString(), e);
		} else {
			buf.append("\n").append(e.getMessage());
			JDLog.error(3, buf.toString());
		}
	}
}
