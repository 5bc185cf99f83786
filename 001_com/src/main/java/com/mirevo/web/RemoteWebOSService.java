/*
 * RMI form of the web service: the login, logout, path, preference and action calls of
 * WebOSService plus a file API, each able to throw RemoteException.
 */
package com.mirevo.web;

import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.util.ID;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RemoteWebOSService extends Remote
{
	//////////////////////////////
	////////   File API  /////////
	//////////////////////////////
	public boolean exists (String path) 
									throws RemoteException;
	/**
	 * The handle returned by open is what length, getpos, seek, read, write and close take.
	 */
	public FileService.Handle open (String path, String mode)
									throws FileNotFoundException, RemoteException;
	public long length (FileService.Handle fh)
									throws IOException, RemoteException;
	public long getpos (FileService.Handle fh)
									throws IOException, RemoteException;
	public void seek (FileService.Handle fh, long pos)
							throws IOException, RemoteException;
	public byte[] read (FileService.Handle fh, int len)
							throws IOException, RemoteException;
	public void write (FileService.Handle fh, byte[] data)
							throws IOException, RemoteException;
	public void close (FileService.Handle fh)
									throws IOException, RemoteException;			
	/**
	 * Returns the session ID that logout and doAction expect.
	 */
	public ID login (UserInfo user)
									throws RemoteException;		
	public void logout (ID sessionID)
									throws RemoteException;
	public String getRealPath (String vpath)
									throws RemoteException;
	public KVMapDef getUserPreference (String path, String key)
									throws RemoteException;
	public void setUserPreference (String path, String key, KVMapDef pref)
									throws RemoteException;
	/**
	 * Runs the named action for a session and returns its result across RMI, so the parameter and
	 * result objects must be serializable.
	 */
	public ActionResult doAction (ID sessionID, String name, ActionParameter param)
									throws RemoteException;
}
