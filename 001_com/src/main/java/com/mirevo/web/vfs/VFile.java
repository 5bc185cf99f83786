/*
 * A tree node: each folder keeps its children in an insertion-ordered map and resolves paths one
 * name at a time through getChild. Subclasses override getChild to add children that are not
 * stored in the map. Children and attributes each have their own lock, and a child joins its
 * parent only through this constructor.
 */
package com.mirevo.web.vfs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A file or folder of the virtual file system: it has a name, attributes and, for a folder,
 * children found by name. Paths are relative and separated by '/'; empty parts are skipped, so
 * "dashboard/12/temp" and "/dashboard/12/temp/" name the same file.
 */
public abstract class VFile {

	/**
	 * Chooses files of a listing.
	 */
	public interface Filter {
		boolean accept(VFile file);
	}

	private final String name;
	private final Map<String, Object> attributes = new HashMap<String, Object>();
	private final Map<String, VFile> children = new LinkedHashMap<String, VFile>();

	/**
	 * Makes the file and, when parent is not null, puts it into parent under its name, in place of
	 * any child of that name.
	 */
	protected VFile(VFile parent, String name) {
		this.name = name;
		if (parent != null) {
			// Takes the parent's children lock, the same one getChild, delete and listFiles use.
			synchronized (parent.children) {
				parent.children.put(name, this);
			}
		}
	}

	public String getName() {
		return name;
	}

	/**
	 * Gives the attribute, or null.
	 */
	public Object getAttribute(String key) {
		synchronized (attributes) {
			return attributes.get(key);
		}
	}

	/**
	 * Sets the attribute; a null value is kept as null.
	 */
	public void setAttribute(String key, Object value) {
		synchronized (attributes) {
			attributes.put(key, value);
		}
	}

	/**
	 * Gives the file at the relative path, or null when there is none. An empty path gives this
	 * file.
	 */
	public VFile getFile(String relPath) {
		VFile f = this;
		// E.g. "/a//b/" splits into "", "a", "", "b", and only a and b are looked up; the loop
		// stops at the first missing name.
		String[] parts = relPath.split("/");
		for (int i = 0; i < parts.length && f != null; i++) {
			if (parts[i].length() > 0)
				f = f.getChild(parts[i]);
		}
		return f;
	}

	/**
	 * Gives the child of that name, or null.
	 */
	protected VFile getChild(String childName) {
		synchronized (children) {
			return children.get(childName);
		}
	}

	/**
	 * Takes the file at the relative path out of its folder and gives it, or null when there is
	 * none. The file is not destroyed.
	 */
	public VFile delete(String relPath) {
		String path = relPath;
		// Trailing slashes are dropped first, so "x/y/" takes y out of x.
		while (path.endsWith("/"))
			path = path.substring(0, path.length() - 1);
		int slash = path.lastIndexOf('/');
		VFile dir = slash == -1 ? this : getFile(path.substring(0, slash));
		if (dir == null)
			return null;
		synchronized (dir.children) {
			// Only the map entry is removed; nothing is destroyed, and nothing is deleted on the
			// host.
			return dir.children.remove(path.substring(slash + 1));
		}
	}

	/**
	 * Gives the children the filter accepts (all with a null filter), in the order they were put
	 * in, in a new list.
	 */
	public List listFiles(Filter filter) {
		List out = new ArrayList();
		synchronized (children) {
			for (Iterator<VFile> it = children.values().iterator(); it.hasNext();) {
				VFile f = it.next();
				// The filter is called while the children lock is held.
				if (filter == null || filter.accept(f))
					out.add(f);
			}
		}
		return out;
	}

	/**
	 * Destroys the children, takes them out and clears the attributes.
	 */
	public void destroy() {
		// Copies the children, empties the map, and then destroys the copies outside the lock, so
		// no child's destroy runs while this folder's lock is held.
		List files = listFiles(null);
		synchronized (children) {
			children.clear();
		}
		for (Iterator it = files.iterator(); it.hasNext();)
			((VFile) it.next()).destroy();
		synchronized (attributes) {
			attributes.clear();
		}
	}
}
