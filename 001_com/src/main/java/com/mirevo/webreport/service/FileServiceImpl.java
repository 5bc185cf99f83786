/*
 * Serves file access by handle: open makes a RandomAccessFile and keys it by a new FileHandle.
 * Every later call looks the handle up and works on that file, and close or stop closes the file
 * and forgets the handle. The map is always touched under its lock, while the file I/O itself runs
 * outside it. getFileStream wraps a handle in a stream whose methods call the handle methods here.
 */
package com.mirevo.webreport.service;

import com.mirevo.webreport.FileHandle;
import com.mirevo.webreport.FileService;
import com.mirevo.webreport.service.util.Logger;
import com.mirevo.webreport.util.Tools;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import jet.JException;
import jet.server.service.ManagedService;
import jet.server.service.ServiceEnv;
import jet.server.service.ServiceSummary;

/**
 * Reads and writes files of the server for clients, by handle. Paths are real paths of the
 * server, such as the report service and the help service give.
 */
public final class FileServiceImpl implements FileService, ManagedService {

	/** open files by handle */
	private final Map files = new HashMap();

	/**
	 * There is nothing to set up; the service keeps no settings of its own.
	 */
	public void init(ServiceEnv env) throws JException {
	}

	public void start() {
		Logger.logI("A-0-FileService.start...");
	}

	/**
	 * Closes every open file.
	 */
	public void stop() {
		synchronized (files) {
			for (Iterator it = files.values().iterator(); it.hasNext();) {
				// Close errors are ignored, so one failing file does not stop the rest from
				// closing.
				try {
					((RandomAccessFile) it.next()).close();
				} catch (IOException e) {
				}
			}
			files.clear();
		}
	}

	public ServiceSummary getSummary() {
		return null;
	}

	public String getType() {
		return FileService.class.getName();
	}

	public String getRemoteClass() {
		return "com.mirevo.webreport.service.RemoteFileServiceImpl";
	}

	public boolean exists(String path) {
		return new File(path).exists();
	}

	/**
	 * @param mode MODE_RD to read, MODE_WR to write the file anew
	 */
	public Handle open(String path, String mode) throws FileNotFoundException {
		RandomAccessFile raf;
		if (MODE_WR.equals(mode)) {
			// Opening with "rw" creates a missing file, and setLength(0) then drops any old
			// content, so writing starts on an empty file.
			raf = new RandomAccessFile(path, "rw");
			try {
				raf.setLength(0);
			} catch (IOException e) {
				// The file is closed and the error turned into a FileNotFoundException, so open
				// declares one exception both for a bad path and for a failed truncate.
				try {
					raf.close();
				} catch (IOException e1) {
				}
				throw new FileNotFoundException(path + ": " + e.getMessage());
			}
		} else {
			// Any mode other than MODE_WR, null included, opens the file read only.
			raf = new RandomAccessFile(path, "r");
		}
		Handle h = new FileHandle(Tools.getUniqueID());
		synchronized (files) {
			files.put(h, raf);
		}
		return h;
	}

	private RandomAccessFile file(Handle handle) throws IOException {
		RandomAccessFile raf;
		synchronized (files) {
			raf = (RandomAccessFile) files.get(handle);
		}
		// A closed or unknown handle gives an IOException, not a null return.
		if (raf == null)
			throw new IOException("File handle is closed: " + handle);
		return raf;
	}

	public long length(Handle handle) throws IOException {
		return file(handle).length();
	}

	public long getpos(Handle handle) throws IOException {
		return file(handle).getFilePointer();
	}

	public void seek(Handle handle, long pos) throws IOException {
		file(handle).seek(pos);
	}

	/**
	 * @return up to len bytes from the current position; an empty array at the end of the file
	 */
	public byte[] read(Handle handle, int len) throws IOException {
		RandomAccessFile raf = file(handle);
		byte[] buf = new byte[len];
		// A single read call may return fewer bytes than asked.
		int n = raf.read(buf);
		// Both -1 at the end of the file and 0 when len is 0 give an empty array.
		if (n <= 0)
			return new byte[0];
		if (n == len)
			return buf;
		// A short read is copied into an exact-size array: with len 100 and 40 bytes left, a
		// 40-byte array comes back.
		byte[] ret = new byte[n];
		System.arraycopy(buf, 0, ret, 0, n);
		return ret;
	}

	public void write(Handle handle, byte[] data) throws IOException {
		file(handle).write(data);
	}

	public void close(Handle handle) throws IOException {
		RandomAccessFile raf;
		synchronized (files) {
			raf = (RandomAccessFile) files.remove(handle);
		}
		// Closing a handle twice does nothing the second time.
		if (raf != null)
			raf.close();
	}

	/**
	 * @return a stream on the file, which has no handle
	 */
	public FileStream openEx(String path, String mode) throws FileNotFoundException {
		final Handle h = open(path, mode);
		return getFileStream(h);
	}

	/**
	 * @return a stream on the file of the handle; closing the stream closes the handle
	 */
	public FileStream getFileStream(final Handle handle) throws FileNotFoundException {
		synchronized (files) {
			// The handle must be open now; later stream calls check again through file(), so after
			// close they throw IOException.
			if (!files.containsKey(handle))
				throw new FileNotFoundException(String.valueOf(handle));
		}
		return new FileStream() {
			public void close() throws IOException {
				FileServiceImpl.this.close(handle);
			}

			public long length() throws IOException {
				return FileServiceImpl.this.length(handle);
			}

			public long getpos() throws IOException {
				return FileServiceImpl.this.getpos(handle);
			}

			public void seek(long pos) throws IOException {
				FileServiceImpl.this.seek(handle, pos);
			}

			public byte[] read(int len) throws IOException {
				return FileServiceImpl.this.read(handle, len);
			}

			public void write(byte[] data) throws IOException {
				FileServiceImpl.this.write(handle, data);
			}
		};
	}
}
