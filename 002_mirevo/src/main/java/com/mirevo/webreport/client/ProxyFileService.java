package com.mirevo.webreport.client;

import com.mirevo.webreport.FileService;
import com.mirevo.webreport.RemoteFileService;
import com.mirevo.webreport.WRException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.rmi.RemoteException;

import jet.JException;
import jet.server.service.ProxyManagedService;
import jet.server.service.ServiceEnv;
import jet.server.service.ServiceSummary;
import jet.server.service.rmi.RemoteManagedService;

/**
 * This service handles file operations.
 */
public final class ProxyFileService implements FileService, ProxyManagedService {
	
	/**
	 * Set only by setRemoteManagedService; calls made before it throw NullPointerException, which
	 * is not translated.
	 */
	private RemoteFileService remoteService;
	
	
	/**
	 * Check if a file that is input by filePath exists.
	 * @param filePath
	 * @return
	 */
	public boolean exists(String filePath) {
		// exists declares no checked exception, so WRException is unchecked; every method here
		// turns RemoteException into it with code 131074.
		try {
			return remoteService.exists(filePath);
		} catch (RemoteException re) {
			throw new WRException(131074, re);
		}
	}

	
	/**
	 * Open a file by file name, read mode and return a <code>FileHandle</code>.
	 * @param filePath
	 * @param mode
	 * @return
	 * @throws FileNotFoundException
	 */
	public Handle open(String filePath, String mode) throws FileNotFoundException {
		try {
			return remoteService.open(filePath, mode);
		} catch (RemoteException re) {
			throw new WRException(131074, re);
		}
	}

	
	/**
	 * Returns the length of the specified file.
	 * @param file
	 * @return
	 * @throws IOException
	 */
	public long length(Handle file) throws IOException {
		// Only RemoteException is translated; other IOExceptions from the remote call propagate
		// unchanged.
		try {
			return remoteService.length(file);
		} catch (RemoteException re) {
			throw new WRException(131074, re);
		}
	}
	
	
	/**
	 * Returns the current file pointer in the file.
	 * @param file
	 * @return
	 * @throws IOException
	 */
	public long getpos(Handle file) throws IOException {
		try {
			return remoteService.getpos(file);
		} catch (RemoteException re) {
			throw new WRException(131074, re);
		}
	}

	
	/**
	 * Set the file pointer in the file.
	 * @param file
	 * @param offset
	 * @throws IOException
	 */
	public void seek(Handle file, long offset) throws IOException {
		try {
			remoteService.seek(file, offset);
		} catch (RemoteException re) {
			throw new WRException(131074, re);
		}
	}
	
	
	/**
	 * Read number of bytes data from the file.
	 * @param file
	 * @param bytesCount
	 * @return
	 * @throws IOException
	 */
	public byte[] read(Handle file, int bytesCount) throws IOException {
		try {
			return remoteService.read(file, bytesCount);
		} catch (RemoteException re) {
			throw new WRException(131074, re);
		}
	}
	
	
	/**
	 * Write data to the file. 
	 * @param file
	 * @param data
	 * @throws IOException
	 */
	public void write(Handle file, byte[] data) throws IOException {
		try {
			remoteService.write(file, data);
		} catch (RemoteException re) {
			throw new WRException(131074, re);
		}
	}
	
	
	/**
	 * Close the file.
	 * @param file
	 * @throws IOException
	 */
	public void close(Handle file) throws IOException {
		try {
			remoteService.close(file);
		} catch (RemoteException re) {
			throw new WRException(131074, re);
		}
	}
	
	
	/**
	 * Stream access is not offered by this proxy; both stream methods always throw.
	 */
	public FileStream getFileStream(Handle file) throws FileNotFoundException {
		throw new UnsupportedOperationException();
	}
	
	
	public FileStream openEx(String filePath, String mode) throws FileNotFoundException {
		throw new UnsupportedOperationException();
	}
	
	
	/**
	 * Lifecycle hooks do nothing: the proxy keeps no state beyond the remote reference.
	 */
	public void init(ServiceEnv env) throws JException {
	}

	
	public void start() {
	}

	
	public void stop() {
	}

	
	/**
	 * Callers must accept a null summary and type from this proxy.
	 */
	public ServiceSummary getSummary() {
		return null;
	}

	
	public String getType() {
		return null;
	}
	
	
	public void setRemoteManagedService(RemoteManagedService rs) {
		// Throws ClassCastException unless rs is a RemoteFileService.
		remoteService = (RemoteFileService)rs;
	}
}
