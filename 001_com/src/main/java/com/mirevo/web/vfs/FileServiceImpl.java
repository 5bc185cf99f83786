/*
 * Maps virtual paths to host files and opens them as RandomAccessFile objects. open registers the
 * file under a new FileHandle, and the methods that take a handle look it up until close removes
 * it. openEx instead gives a Stream that owns the file directly.
 */
package com.mirevo.web.vfs;

import com.mirevo.web.FileHandle;
import com.mirevo.web.FileService;
import com.mirevo.web.util.Tools;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads and writes the files of the virtual file system by path, e.g.
 * "/proc/&lt;pid&gt;/dashboard/&lt;id&gt;/temp/a.png". A path names a HostFile, or a new file in a
 * HostDir when opened for writing. Mode "r" reads; mode "w" writes the file from its start,
 * making it when missing and cutting off what it held.
 */
public final class FileServiceImpl implements FileService {

	private static FileServiceImpl instance;

	/**
	 * Open files by handle; every access happens under its lock, and a handle is valid only
	 * between open and close.
	 */
	private final Map<FileService.Handle, RandomAccessFile> files = new HashMap<FileService.Handle, RandomAccessFile>();

	private FileServiceImpl() {
	}

	public static synchronized FileService getInstance() {
		if (instance == null)
			instance = new FileServiceImpl();
		return instance;
	}

	/**
	 * Gives the host file of the path: that of a HostFile, or for a name not found, the file of
	 * that name in the HostDir of the folder part; null otherwise.
	 */
	private static File getRealFile(String path) {
		VFile root = VFileSystem.getFileSystem().getRoot();
		VFile f = root.getFile(path);
		// A path found in the tree must be a HostFile; a folder or an in-memory entry gives null.
		if (f instanceof HostFile)
			return ((HostFile) f).getRealFile();
		if (f != null)
			return null;
		// E.g. "proc/7/temp/a.png", when not found, gives the folder "proc/7/temp" and the name
		// "a.png". A path without '/' uses the root as its folder.
		String p = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
		int slash = p.lastIndexOf('/');
		String name = p.substring(slash + 1);
		VFile dir = slash == -1 ? root : root.getFile(p.substring(0, slash));
		// Rejecting empty, "." and ".." names stops the result from being the folder itself or its
		// parent.
		if (!(dir instanceof HostDir) || name.length() == 0 || name.equals("..") || name.equals("."))
			return null;
		return new File(((HostDir) dir).getRealFile(), name);
	}

	private static RandomAccessFile openFile(String path, String mode) throws FileNotFoundException {
		File f = getRealFile(path);
		// Any mode other than MODE_WR opens read-only. Reading needs an existing regular file,
		// while writing may name a new one, which "rw" creates.
		boolean write = MODE_WR.equals(mode);
		if (f == null || (!write && !f.isFile()))
			throw new FileNotFoundException(path);
		RandomAccessFile raf = new RandomAccessFile(f, write ? "rw" : "r");
		if (write) {
			try {
				// Truncating here means no old bytes are left past the new data. If it fails, the
				// file is closed first and the error is reported as FileNotFoundException to match
				// the signature.
				raf.setLength(0);
			} catch (IOException e) {
				try {
					raf.close();
				} catch (IOException ig) {
				}
				throw new FileNotFoundException(path + ": " + e.getMessage());
			}
		}
		return raf;
	}

	private RandomAccessFile get(FileService.Handle handle) throws IOException {
		// Only the lookup is locked. Threads sharing a handle share one file position.
		synchronized (files) {
			RandomAccessFile raf = files.get(handle);
			if (raf == null)
				throw new IOException("File handle " + handle + " is not open.");
			return raf;
		}
	}

	/**
	 * True when the path names a file or folder of the virtual file system.
	 */
	public boolean exists(String path) {
		return VFileSystem.getFileSystem().getRoot().getFile(path) != null;
	}

	public FileService.Handle open(String path, String mode) throws FileNotFoundException {
		RandomAccessFile raf = openFile(path, mode);
		FileService.Handle handle = new FileHandle(Tools.getUniqueID());
		synchronized (files) {
			files.put(handle, raf);
		}
		return handle;
	}

	public FileService.FileStream openEx(String path, String mode) throws FileNotFoundException {
		return new Stream(openFile(path, mode));
	}

	/**
	 * Gives a stream of the open file of the handle; closing the stream closes the handle too.
	 */
	public FileService.FileStream getFileStream(final FileService.Handle handle) throws FileNotFoundException {
		final RandomAccessFile raf;
		synchronized (files) {
			raf = files.get(handle);
		}
		if (raf == null)
			throw new FileNotFoundException("File handle " + handle + " is not open.");
		// Only close is overridden: it also removes the handle from the map, so later handle calls
		// fail with IOException.
		return new Stream(raf) {
			public void close() throws IOException {
				FileServiceImpl.this.close(handle);
			}
		};
	}

	public long length(FileService.Handle handle) throws IOException {
		return get(handle).length();
	}

	public long getpos(FileService.Handle handle) throws IOException {
		return get(handle).getFilePointer();
	}

	public void seek(FileService.Handle handle, long pos) throws IOException {
		get(handle).seek(pos);
	}

	/**
	 * Reads up to len bytes from the position; at the end of the file the array is empty.
	 */
	public byte[] read(FileService.Handle handle, int len) throws IOException {
		return read(get(handle), len);
	}

	static byte[] read(RandomAccessFile raf, int len) throws IOException {
		byte[] buf = new byte[len];
		// A short read is copied into a smaller array, e.g. len 100 with 30 bytes left gives 30
		// bytes. At the end of the file read returns -1, and Math.max turns that into an empty
		// array.
		int n = raf.read(buf);
		if (n == len)
			return buf;
		byte[] out = new byte[Math.max(n, 0)];
		System.arraycopy(buf, 0, out, 0, out.length);
		return out;
	}

	public void write(FileService.Handle handle, byte[] data) throws IOException {
		get(handle).write(data);
	}

	/**
	 * Closes the file of the handle; a handle that is not open is left alone.
	 */
	public void close(FileService.Handle handle) throws IOException {
		RandomAccessFile raf;
		synchronized (files) {
			// Removed under the lock before closing, so a second close of the same handle finds
			// nothing and returns quietly.
			raf = files.remove(handle);
		}
		if (raf != null)
			raf.close();
	}

	private static class Stream implements FileService.FileStream {
		private final RandomAccessFile raf;

		Stream(RandomAccessFile raf) {
			this.raf = raf;
		}

		public void close() throws IOException {
			raf.close();
		}

		public long length() throws IOException {
			return raf.length();
		}

		public long getpos() throws IOException {
			return raf.getFilePointer();
		}

		public void seek(long pos) throws IOException {
			raf.seek(pos);
		}

		public byte[] read(int len) throws IOException {
			return FileServiceImpl.read(raf, len);
		}

		public void write(byte[] data) throws IOException {
			raf.write(data);
		}
	}
}
