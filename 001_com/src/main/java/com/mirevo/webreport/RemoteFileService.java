/*
 * Exposes file access over RMI through handles: open gives a FileService.Handle that the caller
 * passes to length, getpos, seek, read and write, and then hands to close when done. Each call may
 * fail with a RemoteException on top of the file errors.
 */
package com.mirevo.webreport;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote form of {@link FileService}; the local-only stream methods are left out.
 */
public interface RemoteFileService extends Remote {

	boolean exists(String filePath) throws RemoteException;

	FileService.Handle open(String filePath, String mode) throws FileNotFoundException, RemoteException;

	long length(FileService.Handle handle) throws IOException, RemoteException;

	long getpos(FileService.Handle handle) throws IOException, RemoteException;

	void seek(FileService.Handle handle, long pos) throws IOException, RemoteException;

	byte[] read(FileService.Handle handle, int len) throws IOException, RemoteException;

	void write(FileService.Handle handle, byte[] data) throws IOException, RemoteException;

	void close(FileService.Handle handle) throws IOException, RemoteException;
}
