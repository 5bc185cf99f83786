/*
 * Acts as a client-side WebOSService that forwards each action, login, file and preference call to
 * a RemoteWebOSService over RMI. setRemoteManagedService must run before any forwarding call,
 * because remoteService starts out null. Each forwarding method turns a RemoteException into a
 * WRException with code 131074 that keeps the original as its cause. Other exceptions the remote
 * call throws, such as FileNotFoundException or IOException, pass through unchanged. The lifecycle
 * methods do nothing, the summary and type are null, and the two stream methods are unsupported,
 * so file access goes through handles with open, read, write, seek, getpos and length.
 */
package com.mirevo.web.client;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.FileService;
import com.mirevo.web.RemoteWebOSService;
import com.mirevo.web.UserInfo;
import com.mirevo.web.WRException;
import com.mirevo.web.WebOSService;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.util.ID;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.rmi.RemoteException;

import jet.JException;
import jet.server.service.ProxyManagedService;
import jet.server.service.ServiceEnv;
import jet.server.service.ServiceSummary;
import jet.server.service.rmi.RemoteManagedService;

public final class ProxyWebOSService implements WebOSService, ProxyManagedService {

	private RemoteWebOSService remoteService;

	public ProxyWebOSService() {
		// do nothing
	}

	public void setRemoteManagedService(RemoteManagedService service) {
		// The cast throws ClassCastException if the managed service is not a RemoteWebOSService.
		this.remoteService = (RemoteWebOSService) service;
	}

	/**
	 * Returns null, so callers must not assume a summary exists.
	 */
	public ServiceSummary getSummary() {
		return null;
	}

	public String getType() {
		return null;
	}

	public void init(ServiceEnv env) throws JException {
	}

	public void start() {
		//nothing to do
	}

	public void stop() {
		//nothing to do
	}

	/**
	 * The action runs on the remote side; pid and param must be serializable for RMI to send them.
	 */
	public ActionResult doAction(ID pid, String moduleName, ActionParameter param) {
		try {
			return remoteService.doAction(pid, moduleName, param);
		} catch (RemoteException e) {
			// doAction declares no checked exceptions, so WRException must be unchecked, and
			// callers must catch it themselves.
			throw new WRException(131074, e);
		}
	}

	public ID login(UserInfo userInfo) {
		try {
			return remoteService.login(userInfo);
		} catch (RemoteException e) {
			throw new WRException(131074, e);
		}
	}

	public void logout(ID pid) {
		try {
			remoteService.logout(pid);
		} catch (RemoteException e) {
			throw new WRException(131074, e);
		}
	}

	/**
	 * Closes a handle that an earlier open returned; the handle is only meaningful to the remote
	 * service that issued it.
	 */
	public void close(FileService.Handle file) throws IOException {
		try {
			remoteService.close(file);
		} catch (RemoteException e) {
			throw new WRException(131074, e);
		}
	}

	public boolean exists(String filename) {
		try {
			return remoteService.exists(filename);
		} catch (RemoteException e) {
			throw new WRException(131074, e);
		}
	}

	/**
	 * Streams cannot cross this proxy; use open and then read or write with the returned handle.
	 */
	public FileService.FileStream getFileStream(FileService.Handle file) throws FileNotFoundException {
		throw new UnsupportedOperationException();
	}

	public long getpos(FileService.Handle file) throws IOException {
		try {
			return remoteService.getpos(file);
		} catch (RemoteException e) {
			throw new WRException(131074, e);
		}
	}

	public long length(FileService.Handle file) throws IOException {
		try {
			return remoteService.length(file);
		} catch (RemoteException e) {
			throw new WRException(131074, e);
		}
	}

	public FileService.Handle open(String filename, String mode) throws FileNotFoundException {
		try {
			return remoteService.open(filename, mode);
		} catch (RemoteException e) {
			throw new WRException(131074, e);
		}
	}

	public FileService.FileStream openEx(String filename, String mode) throws FileNotFoundException {
		throw new UnsupportedOperationException();
	}

	/**
	 * Each call is one remote round trip returning up to len bytes, so small reads cost one
	 * network hop each.
	 */
	public byte[] read(FileService.Handle file, int len) throws IOException {
		try {
			return remoteService.read(file, len);
		} catch (RemoteException e) {
			throw new WRException(131074, e);
		}
	}

	/**
	 * The position is kept by the remote service per handle, so getpos reflects seeks and reads
	 * made through this proxy.
	 */
	public void seek(FileService.Handle file, long pos) throws IOException {
		try {
			remoteService.seek(file, pos);
		} catch (RemoteException e) {
			throw new WRException(131074, e);
		}
	}

	public void write(FileService.Handle file, byte[] data) throws IOException {
		try {
			remoteService.write(file, data);
		} catch (RemoteException e) {
			throw new WRException(131074, e);
		}
	}

	/**
	 * The path is resolved on the remote host's file system, which may differ from this one.
	 */
	public String getRealPath(String virtual) {
		try {
			return remoteService.getRealPath(virtual);
		} catch (RemoteException e) {
			throw new WRException(131074, e);
		}
	}

	/**
	 * Preferences are read and stored remotely per module and user id.
	 */
	public KVMapDef getUserPreference(String module, String userId) {
		try {
			return remoteService.getUserPreference(module, userId);
		} catch (RemoteException e) {
			throw new WRException(131074, e);
		}
	}

	public void setUserPreference(String module, String userId, KVMapDef pref) {
		try {
			remoteService.setUserPreference(module, userId, pref);
		} catch (RemoteException e) {
			throw new WRException(131074, e);
		}
	}
}
