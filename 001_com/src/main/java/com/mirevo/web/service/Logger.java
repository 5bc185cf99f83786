/*
 * Formats log messages, adds a level prefix to each one and forwards it to JDLog. Info and trace
 * output are gated by flags read once at class load, while debug, warning and error output is
 * always passed on. Warnings and errors are built from a WRException: its error string, the class
 * and method of its first stack frame, and its parameters.
 */
package com.mirevo.web.service;

import com.mirevo.util.JDLog;
import com.mirevo.web.WRException;

public final class Logger {
	
	/**
	 * Read once when the class loads, so a later change of trace level is not seen unless these
	 * are reassigned.
	 */
	public static boolean I = JDLog.isTrace(5);
	public static boolean T = JDLog.isTrace(4);

	
	public static void logI(StringBuilder msg) {
		logI(msg.toString());
	}

	public static void logT(StringBuilder msg) {
		logT(msg.toString());
	}

	public static void logD(StringBuilder msg) {
		logD(msg.toString());
	}

	public static void logI(String msg) {
		if (I) {
			StringBuilder buf = new StringBuilder("I-WOS-");
			buf.append(msg);
			JDLog.trace(5, buf.toString());
		}
	}

	public static void logT(String msg) {
		if (T) {
			StringBuilder buf = new StringBuilder("T-WOS-");
			buf.append(msg);
			JDLog.trace(6, buf.toString());
		}
	}
	
	public static void logD(String msg){
		StringBuilder buf = new StringBuilder("D-WOS-*-*-*-\n ");
		buf.append(msg);
		JDLog.trace(7, buf.toString());
	}
	
	public static void logW(WRException wrp){
		log(new StringBuilder("W-WOS-*-"), wrp, false);
	}
	
	public static void logE(WRException wrp){
		log(new StringBuilder("E-WOS-*-"), wrp, true);
	}
		
	private static void log(final StringBuilder buf, final WRException wrp, final boolean isPrintStack) {
		
		StackTraceElement sf = wrp.getStackTrace()[0];
		
		buf.append(WRException.intToErrString(wrp.getErrorCode())).append("-");

		String className = sf.getClassName();
		// Keeps only the simple class name, so "com.a.B" becomes "B". A name without a dot, or one
		// whose only dot is at the start, stays whole.
		int length = className.lastIndexOf(".");
		if (length > 0)
			className = className.substring(length + 1);
		buf.append(className).append(".");
		buf.append(sf.getMethodName());
		
		String[] errParams = wrp.getErrorParams();
		if (errParams != null) {
			for (int i = 0, n = errParams.length; i < n; i++)
				buf.append(" ").append(errParams[i]);
		}

		// Errors hand the exception itself to JDLog so its stack is logged; warnings append only
		// the message instead.
		if(isPrintStack)
			JDLog.error(1, buf.toString(), wrp);
		else{
			buf.append("\n").append(wrp.getMessage());
			JDLog.error(3, buf.toString());
		}
	}
}
