/*
 * Exposes a file service over RMI. Each remote call forwards unchanged to a FileService that the
 * server injects through setManagedService, so calls made before that injection have no delegate.
 * A handle returned by open identifies the file in the later length, getpos, seek, read, write and
 * close calls.
 */
package com.mirevo.webreport.service;

import com.mirevo.webreport.FileService;
import com.mirevo.webreport.RemoteFileService;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import jet.server.service.ManagedService;
import jet.server.service.rmi.RemoteManagedService;

/**
 * The remote file service, delegating to the managed file service.
 * 
 */
public final class RemoteFileServiceImpl extends UnicastRemoteObject implements RemoteFileService, RemoteManagedService {
	private static final long serialVersionUID = -9120486501615242900L;
	/**
	 * Marked transient so it stays out of serialized state; setManagedService is its only setter.
	 */
	private transient FileService fileService;
	
    public RemoteFileServiceImpl() throws RemoteException {
        super();
    }

	/**
	 * check if the file identifed by the given path exists
	 */
	public boolean exists(String filePath) throws RemoteException {
		return fileService.exists(filePath);
	}

	/**
	 * open a file.
	 * 
	 * @param filePath the file path 
	 * @param mode the open mode.
	 */
	public FileService.Handle open(String filePath, String mode) throws FileNotFoundException, RemoteException {
		return fileService.open(filePath, mode);
	}

	public long length(FileService.Handle handle) throws IOException, RemoteException {
		return fileService.length(handle);
	}

	public long getpos(FileService.Handle handle) throws IOException, RemoteException {
		return fileService.getpos(handle);
	}

	public void seek(FileService.Handle handle, long pos) throws IOException, RemoteException {
		fileService.seek(handle, pos);
	}

	public byte[] read(FileService.Handle handle, int bytelen) throws IOException, RemoteException {
		return fileService.read(handle, bytelen);
	}

	public void write(FileService.Handle handle, byte[] buf) throws IOException, RemoteException {
		fileService.write(handle, buf);
	}

	public void close(FileService.Handle handle) throws IOException, RemoteException {
		fileService.close(handle);
	}

	public void setManagedService(ManagedService mService) {
		// The cast requires the injected service to be a FileServiceImpl; any other type throws
		// ClassCastException.
		fileService = (FileServiceImpl)mService;
	}

	public String getProxyClass() throws RemoteException {
		// Client-side proxy class name, returned as a plain string.
		return "com.mirevo.webreport.client.ProxyFileService";
	}
}
