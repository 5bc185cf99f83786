package com.mirevo.util;

/**
 * Plain stand-in for the report server host: registers the client's log with a remote report
 * server. This host runs in the same process as the client (HttpUtil.isRemoteServer() is false),
 * so JDLog already writes the host log and there is nothing to register.
 */
public final class JRLoggerReg {
	private JRLoggerReg() {
	}

	public static void registerRMI() {
	}
}
