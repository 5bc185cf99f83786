/*
 * Formats messages with a kind prefix and hands them to JDLog; info and trace lines are written
 * only while their flag is set, errors always.
 */
package com.mirevo.webreport.service.util;

import com.mirevo.util.JDLog;
import com.mirevo.webreport.WRException;

/**
 * Trace and error log of the report service. Lines are prefixed with their kind and "WRS".
 */
public final class Logger {

	/**
	 * Both flags are read from JDLog once, when the class loads; they are public and mutable, so a
	 * later change of JDLog's levels is not seen unless a flag is set again.
	 */
	public static boolean I = JDLog.isTrace(5);
	public static boolean T = JDLog.isTrace(4);

	public static void logT(StringBuilder msg) {
		logT(msg.toString());
	}

	public static void logI(String msg) {
		if (I) {
			StringBuilder buf = new StringBuilder("I-WRS-");
			buf.append(msg);
			JDLog.trace(5, buf.toString());
		}
	}

	public static void logT(String msg) {
		if (T) {
			StringBuilder buf = new StringBuilder("T-WRS-");
			buf.append(msg);
			JDLog.trace(6, buf.toString());
		}
	}

	public static void logE(WRException wrp) {
		StringBuilder buf = new StringBuilder("E-WRS-*-");
		StackTraceElement[] st = wrp.getStackTrace();
		buf.append(WRException.intToErrString(wrp.getErrorCode())).append("-");
		if (st.length > 0) {
			String className = st[0].getClassName();
			// Only the simple class name of the throwing frame is kept: "a.b.Worker" becomes
			// "Worker", and the line reads "E-WRS-*-<code>-Worker.run" followed by the error
			// parameters.
			int length = className.lastIndexOf(".");
			if (length > 0)
				className = className.substring(length + 1);
			buf.append(className).append(".").append(st[0].getMethodName());
		}
		String[] errParams = wrp.getErrorParams();
		if (errParams != null) {
			for (int i = 0, n = errParams.length; i < n; i++)
				buf.append(" ").append(errParams[i]);
		}
		JDLog.error(1, buf.toString(), wrp);
	}
}
