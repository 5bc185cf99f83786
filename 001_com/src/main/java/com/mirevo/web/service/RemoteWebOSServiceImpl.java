/*
 * Exposes the WebOS service over RMI. The exported object forwards every remote call to the
 * managed service it is given and returns that service's result unchanged. The server must call
 * setManagedService before any client call, since each method dereferences that field. Login,
 * logout and module actions go through the same delegate as the handle-based file operations and
 * the user preference calls.
 */
package com.mirevo.web.service;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.FileService;
import com.mirevo.web.RemoteWebOSService;
import com.mirevo.web.UserInfo;
import com.mirevo.web.WebOSService;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.util.ID;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import jet.server.service.ManagedService;
import jet.server.service.rmi.RemoteManagedService;

public final class RemoteWebOSServiceImpl extends UnicastRemoteObject implements RemoteWebOSService, RemoteManagedService{

	private static final long serialVersionUID = 4148387745935306576L;
	
	/**
	 * Transient because the live service stays on the server; only the exported stub reaches
	 * clients.
	 */
	private transient WebOSService service;
	
	public RemoteWebOSServiceImpl() throws RemoteException {
		super();
	}

	/**
	 * Tells clients which class wraps the remote stub on their side.
	 */
	public String getProxyClass() throws RemoteException {
		return "com.mirevo.web.client.ProxyWebOSService";
	}

	public void setManagedService(ManagedService service)
			throws RemoteException {
		// The cast requires the managed service to implement WebOSService; anything else fails
		// here with a ClassCastException.
		this.service = (WebOSService)service;
	}

	public ActionResult doAction(ID pid, String moduleName,
			ActionParameter actionParameter) throws RemoteException {
		return service.doAction(pid, moduleName, actionParameter);
	}

	public ID login(UserInfo userInfo) throws RemoteException {
		return service.login(userInfo);
	}

	public void logout(ID pid) throws RemoteException {
		service.logout(pid);
	}

	public void close(FileService.Handle fileHandle) throws IOException, RemoteException {
		service.close(fileHandle);
	}

	public boolean exists(String filename) throws RemoteException {
		return service.exists(filename);
	}

	public long getpos(FileService.Handle fileHandle) throws IOException, RemoteException {
		return service.getpos(fileHandle);
	}

	public long length(FileService.Handle fileHandle) throws IOException, RemoteException {
		return service.length(fileHandle);
	}

	/**
	 * The returned handle is what the later read, write, seek, getpos, length and close calls
	 * take.
	 */
	public FileService.Handle open(String filename, String modeStr)
			throws FileNotFoundException, RemoteException {
		return service.open(filename, modeStr);
	}

	public byte[] read(FileService.Handle fileHandle, int length) throws IOException, RemoteException {
		return service.read(fileHandle, length);
	}

	public void seek(FileService.Handle fileHandle, long pos) throws IOException, RemoteException {
		service.seek(fileHandle, pos);
	}

	public void write(FileService.Handle fileHandle, byte[] buf) throws IOException, RemoteException {
		service.write(fileHandle, buf);
	}

	public String getRealPath(String vfsPath) throws RemoteException {
		return service.getRealPath(vfsPath);
	}

	/**
	 * The KVMapDef crosses the RMI boundary, so it travels as a serialized copy, and changes the
	 * client makes to it do not reach the server.
	 */
	public KVMapDef getUserPreference(String userid, String module) throws RemoteException {
		return service.getUserPreference(userid, module);
	}

	public void setUserPreference(String userid, String module, KVMapDef prefer) throws RemoteException {
		service.setUserPreference(userid, module, prefer);
	}
	
}
