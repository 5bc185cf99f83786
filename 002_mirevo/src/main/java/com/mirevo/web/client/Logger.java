/*
 * Adds a severity tag to each message and passes it to JDLog at a fixed level. Info and trace
 * output is gated by flags read once at class load, so a later change to JDLog's trace level is
 * not seen unless the public flags are reassigned. Warnings and errors get a tag built from the
 * error code string and the simple class and method name of the exception's top stack frame.
 * Errors also pass the exception object to JDLog, while warnings append only its message.
 */
package com.mirevo.web.client;

import com.mirevo.util.JDLog;
import com.mirevo.web.WRException;

/**
 * Internal logger.
 */
public final class Logger {

	/**
	 * Set at class load from JDLog.isTrace(5); when false, logI builds no string and writes
	 * nothing.
	 */
	public static boolean I;
	public static boolean T;
	
	static {
		I = JDLog.isTrace(5);
		T = JDLog.isTrace(4);
	}
	
	public static void logI(StringBuilder msgBuf) {
		logI(msgBuf.toString());
	}
	public static void logT(StringBuilder msgBuf) {
		logT(msgBuf.toString());
	}
	public static void logD(StringBuilder msgBuf) {
		logD(msgBuf.toString());
	}

	public static void logI(String msg) {
		if (I) {
			StringBuilder buf = new StringBuilder("I-WOC-").append(msg);
			JDLog.trace(5, buf.toString());
		}
	}

	public static void logT(String msg) {
		if (T) {
			StringBuilder buf = new StringBuilder("T-WOC-").append(msg);
			JDLog.trace(4, buf.toString());
		}
	}

	/**
	 * Writes at level 5 without checking I, so the debug text is passed to JDLog whatever the
	 * flags say.
	 */
	public static void logD(String msg) {
		StringBuilder buf = new StringBuilder("D-WOC-*-*-*-\n ").append(msg);
		JDLog.trace(5, buf.toString());
	}

	public static void logW(WRException e) {
		logException(new StringBuilder("W-WOC-*-"), e, false);
	}
	public static void logE(WRException e) {
		logException(new StringBuilder("E-WOC-*-"), e, true);
	}
	
	/**
	 * e must include its stack trace.
	 */
	private static void logException(StringBuilder buf, WRException e, boolean detail) {
		StackTraceElement errSte = e.getStackTrace()[0];
		buf.append(WRException.intToErrString(e.getErrorCode())).append("-");
		String path = errSte.getClassName();
		// Keeps only the simple class name: "com.mirevo.web.client.Message" becomes "Message",
		// while a name with no dot is used as is.
		int index = path.lastIndexOf(".");
		if (index > 0) {
			path = path.substring(index + 1);
		}
		buf.append(path).append(".");
		buf.append(errSte.getMethodName());
		// The error path passes e to level 1; the warning path appends the message text on a new
		// line and logs at level 3 without e.
		if (detail) {
			JDLog.error(1, buf.toString(), e);
		} else {
			buf.append("\n").append(e.getMessage());
			JDLog.error(3, buf.toString());
		}
	}
}
