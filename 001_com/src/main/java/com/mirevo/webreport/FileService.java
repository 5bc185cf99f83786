/*
 * Contract for reading and writing files by context-relative path. Callers either open a Handle
 * and pass it to length, getpos, seek, read, write and close, or obtain a FileStream that offers
 * the same operations on itself. getFileStream turns an open handle into a stream, and openEx
 * opens a stream directly from a path. Modes are given as the strings in MODE_RD and MODE_WR.
 */
package com.mirevo.webreport;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;

public interface FileService {

	public static String MODE_RD = "r";
	
	public static String MODE_WR = "w";

	boolean exists(String contextRelativePath);

	FileStream openEx(String contextRelativePath, String mode) 
			throws FileNotFoundException;

	FileStream getFileStream(Handle handle)
			throws FileNotFoundException;

	Handle open(String contextRelativePath, String mode) 
			throws FileNotFoundException;

	long length(Handle handle) throws IOException;

	long getpos(Handle handle) throws IOException;
	
	void seek(Handle handle, long pos) throws IOException;
	
	byte[] read(Handle handle, int len) throws IOException;
	
	void write(Handle handle, byte[] data) throws IOException;
	
	void close(Handle handle) throws IOException;
	
	public static interface Handle extends Serializable {
		
		int hashCode();
		
		boolean equals(Object obj);
		
		String toString();
	}

	public static interface FileStream {

		void close() throws IOException;

		long length() throws IOException;

		long getpos() throws IOException;
		
		void seek(long pos) throws IOException;
		
		byte[] read(int len) throws IOException;
		
		void write(byte[] data) throws IOException;
	}
}
