package com.mirevo.util;

import jet.log.JRLogger;

/**
 * Plain stand-in for the report server host: the log the Logger classes write. It writes to the
 * host log (JRLogger). Traces of level n are written only when JRLogger's debug level is below n;
 * errors are always written.
 */
public final class JDLog {
	private JDLog() {
	}

	public static boolean isTrace(int level) {
		return JRLogger.getDebugLevel() < level;
	}

	public static void trace(int level, String msg) {
		if (isTrace(level)) JRLogger.log(msg, null);
	}

	public static void error(int level, String msg) {
		JRLogger.log(msg, null);
	}

	public static void error(int level, String msg, Throwable t) {
		JRLogger.log(msg, t);
	}
}
