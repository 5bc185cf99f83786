/*
 * Offers the two help lookups over RMI, and each call can fail with a RemoteException.
 */
package com.mirevo.webreport;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote form of {@link HelpService}.
 */
public interface RemoteHelpService extends Remote {

	public String getHelpPath(String helpId) throws RemoteException;

	public String getRealPath(String path) throws RemoteException;
}
