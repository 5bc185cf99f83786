/*
 * Makes the help service reachable over RMI by forwarding help-path and real-path lookups to a
 * HelpService that the server injects through setManagedService before use.
 */
package com.mirevo.webreport.service;

import com.mirevo.webreport.HelpService;
import com.mirevo.webreport.RemoteHelpService;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import jet.server.service.ManagedService;
import jet.server.service.rmi.RemoteManagedService;

/**
 * The remote help service, delegating to the managed help service.
 * 
 */
public class RemoteHelpServiceImpl extends UnicastRemoteObject implements RemoteHelpService, RemoteManagedService {
	private static final long serialVersionUID = -8488856942873569701L;
	private transient HelpService helpService;
	
    public RemoteHelpServiceImpl() throws RemoteException {
        super();
    }

	public String getHelpPath(String rptPath) throws RemoteException {
		return helpService.getHelpPath(rptPath);
	}

	public String getRealPath(String filePath) throws RemoteException {
		return helpService.getRealPath(filePath);
	}

	public void setManagedService(ManagedService helpService) {
		// The injected service must be a HelpServiceImpl; any other type makes the cast throw
		// ClassCastException.
		this.helpService = (HelpServiceImpl)helpService;
	}
	public String getProxyClass() throws RemoteException {
        // Client proxy class name, given as a string.
        return "com.mirevo.webreport.client.ProxyHelpService";
    }
}
