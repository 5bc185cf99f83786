/*
 * Forwards help-path lookups to a remote help service and turns each RemoteException into a
 * WRException with code 131074, keeping the original as cause. The remote object comes from
 * setRemoteManagedService, which must run before either lookup because both read the field. The
 * lifecycle methods do nothing, and getSummary and getType return null.
 */
package com.mirevo.webreport.client;

import com.mirevo.webreport.HelpService;
import com.mirevo.webreport.RemoteHelpService;
import com.mirevo.webreport.WRException;

import java.rmi.RemoteException;

import jet.JException;
import jet.server.service.ProxyManagedService;
import jet.server.service.ServiceEnv;
import jet.server.service.ServiceSummary;
import jet.server.service.rmi.RemoteManagedService;

/**
 * This is the proxy class which encapsulates the remote help services.
 * 
 */
public final class ProxyHelpService implements HelpService, ProxyManagedService {

	private RemoteHelpService remoteService;
	
	
	public String getHelpPath(String topic) {
		try {
			return remoteService.getHelpPath(topic);
		} catch (RemoteException re) {
			throw new WRException(131074, re);
		}
	}

	
	public String getRealPath(String helpPath) {
		try {
			return remoteService.getRealPath(helpPath);
		} catch (RemoteException re) {
			throw new WRException(131074, re);
		}
	}
	
	
	public void init(ServiceEnv env) throws JException {
	}

	
	public void start() {
	}

	
	public void stop() {
	}

	
	public ServiceSummary getSummary() {
		return null;
	}

	
	public String getType() {
		return null;
	}
	

	public void setRemoteManagedService(RemoteManagedService rs) {
		this.remoteService = (RemoteHelpService)rs;
	}
}
