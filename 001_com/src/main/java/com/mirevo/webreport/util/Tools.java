/*
 * Creates IDs in three ways: from given text, at random, and as a digest of strings. It also finds
 * stack frames and reads class path resources through this class's class loader.
 */
package com.mirevo.webreport.util;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Properties;
import java.util.UUID;

/**
 * Makes and parses IDs, and reads resources from the class path.
 */
public final class Tools {

	private Tools() {
	}

	/**
	 * Gives the ID whose text is <code>id</code>; null gives null.
	 */
	public static ID parseID(String id) {
		return id == null ? null : new ID(id);
	}

	/**
	 * Gives a new ID, different from every other one made.
	 */
	public static ID getUniqueID() {
		// A random UUID without its dashes gives 32 hex digits.
		return new ID(UUID.randomUUID().toString().replace("-", ""));
	}

	/**
	 * Gives an ID made from the strings (null elements allowed): the same strings in the same
	 * order always give the same ID.
	 */
	public static ID getUniqueID(String[] strs) {
		MessageDigest md;
		try {
			md = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
		for (int i = 0; i < strs.length; i++) {
			// A length prefix keeps {"ab","c"} apart from {"a","bc"}; -1 marks a null element.
			String s = strs[i];
			md.update(Integer.toString(s == null ? -1 : s.length()).getBytes(StandardCharsets.UTF_8));
			md.update((byte) ':');
			if (s != null)
				md.update(s.getBytes(StandardCharsets.UTF_8));
		}
		StringBuilder sb = new StringBuilder();
		// Each byte gives two lower-case hex digits, high nibble first; the masks drop the byte's
		// sign extension, so 0xAB gives "ab", and the 16-byte MD5 digest gives 32 digits, the same
		// length as a random ID.
		for (byte b : md.digest())
			sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
		return new ID(sb.toString());
	}

	/**
	 * Gives the stack frame <code>depth</code> levels up: 1 is the method calling this one, 2 its
	 * caller, and so on (0 is this method). A depth beyond the stack gives the outermost frame.
	 */
	public static StackTraceElement getCaller(int depth) {
		// A new Throwable records the stack from this point, so index 0 is this method itself.
		StackTraceElement[] trace = new Throwable().getStackTrace();
		return trace[Math.min(depth, trace.length - 1)];
	}

	/**
	 * Loads the named properties file from the class path. A file that is not there gives empty
	 * properties.
	 */
	public static Properties getProperties(String name) {
		Properties props = new Properties();
		InputStream in = Tools.class.getClassLoader().getResourceAsStream(name);
		if (in == null)
			return props;
		try {
			props.load(in);
		} catch (IOException e) {
			throw new UncheckedIOException(name, e);
		} finally {
			// A failing close is ignored, because by then the properties are already read or the
			// load error is already being thrown.
			try {
				in.close();
			} catch (IOException e) {
			}
		}
		return props;
	}

	/**
	 * Opens the named resource of the class path.
	 * 
	 * @throws FileNotFoundException when there is no such resource
	 */
	public static InputStream getResourceAsStream(String name) throws IOException {
		// Class loader names have no leading '/'; the caller must close the returned stream.
		InputStream in = Tools.class.getClassLoader().getResourceAsStream(name);
		if (in == null)
			throw new FileNotFoundException(name);
		return in;
	}
}
