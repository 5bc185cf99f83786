/*
 * Runtime exception that carries an int error code, string parameters and an optional cause. When
 * the top bit of a code is clear, the constructor adds a high-bit prefix chosen from the class at
 * the top of this exception's stack trace. intToErrString formats a code as a short string.
 * getMessage is taken from the cause, or for a JException cause from the deepest JException below
 * it.
 */
package com.mirevo.webreport;

import com.mirevo.webreport.util.StringUtil;

import jet.JException;

public final class WRException extends RuntimeException {
	private int errorCode;
	private String[] errorParams;
	private static final long serialVersionUID = 2546699030164028572L;

	public WRException(int errorCode, String... params) {
		this(errorCode, null, params);
	}

	public WRException(int errorCode, Throwable cause, String ... params) {
		super(cause);
		initErrorCode(errorCode);
		this.errorParams = params;
	}

	public int getErrorCode() {
		return errorCode;
	}

	// Adds a prefix to the code depending on the package that raised the exception
	private void initErrorCode(int code) {
		// A code with the top bit set is treated as already prefixed and kept unchanged.
		if ((code & 0x80000000) != 0) {
			errorCode = code;
			return;
		}
		// Frame 0 is the code that created the exception; for example, code 5 raised from a class
		// in the service package becomes 0x80000005.
		StackTraceElement st = getStackTrace()[0];
		String className = st.getClassName();
		if (className.indexOf("com.mirevo.webreport.service") != -1) {
			errorCode = code | 0x80000000;
		} else if (className.indexOf("com.mirevo.webreport.client") != -1) {
			errorCode = code | 0xc0000000;
		} else {
			errorCode = code | 0xa0000000;
		}
	}

	public String[] getErrorParams() {
		return errorParams;
	}

	public static String intToErrString(int code) {
		String first = StringUtil.intToHexString(code);
		// Only the last four decimal digits of the low 16 bits are kept: 12345 gives "00012345"
		// and then "2345", while 5 gives "0005".
		String last = "000" + Integer.toString(code & 0x0000FFFF);
		return first.substring(0, 4).toUpperCase() + last.substring(last.length() - 4);
	}
	
	public String getMessage() {
		Throwable cause = getCause();
		if (cause instanceof JException) {
			cause = append((JException) cause);
		}
		// With no cause there is no message, so this returns null.
		return cause == null ? null : cause.getMessage();
	}
	
	// Returns the deepest JException in the cause chain, or the given one if there is none
	private JException append(JException ex) {
		JException jex = null;
		Throwable cause = ex.getCause();
		while (cause != null) {
			if (cause instanceof JException) {
				jex = (JException) cause;
			}
			cause = cause.getCause();
		}
		if(jex != null && jex instanceof JException) return jex;
		return ex;
	}
}
