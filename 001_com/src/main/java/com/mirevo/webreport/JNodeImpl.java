/*
 * Builds resource trees from Atoms whose child lists are made only on demand, writes them to JSON
 * recursively and frees them from the leaves up. toMap walks a finished tree once to index its
 * data-source nodes, so later lookups by data source, query and name need no walk.
 */
package com.mirevo.webreport;

import com.mirevo.webreport.beans.Atom;
import com.mirevo.webreport.util.json.JSONArray;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * A resource tree node. It is an {@link Atom}, so a field node also carries the SQL type,
 * mapping name and format that the actions read from the resource map.
 */
public class JNodeImpl extends Atom implements JNode {

	/**
	 * Null until a child is asked for or added; toJSONObject and destroy test for null, so leaves
	 * stay without a list.
	 */
	private List<JNode> children;

	public JNodeImpl(int type, String name) {
		super();
		setResourceType(type);
		setInstName(name);
	}

	public int getType() {
		return getResourceType();
	}

	public String getName() {
		return getInstName();
	}

	public Collection<JNode> getChildren() {
		if (children == null) {
			children = new ArrayList<JNode>();
		}
		return children;
	}

	/**
	 * @param child appended after the existing children
	 */
	public void insertChild(JNode child) {
		getChildren().add(child);
	}

	public String getObjectClass() {
		return getClass().getName();
	}

	public JSONObject toJSONObject() throws JSONException {
		JSONObject obj = super.toJSONObject();
		// getChildren is avoided here because it would create an empty list; a node with no
		// children gets no children key.
		if (children != null && children.size() > 0) {
			JSONArray arr = new JSONArray();
			for (Iterator<JNode> it = children.iterator(); it.hasNext();) {
				arr.put(it.next().toJSONObject());
			}
			obj.put("children", arr);
		}
		return obj;
	}

	public void destroy() {
		if (children != null) {
			for (Iterator<JNode> it = children.iterator(); it.hasNext();) {
				it.next().destroy();
			}
			// After destroy the list is dropped, so a later getChildren starts a new empty one.
			children.clear();
			children = null;
		}
	}

	/**
	 * Indexes every node of the tree that names a data source by (data source, query, name).
	 * When two nodes share the key the first one in depth-first order is kept.
	 * 
	 * @param root the tree, may be null
	 * @return the map, empty for a null tree
	 */
	public static ResourceMap toMap(JNode root) {
		ResourceMap map = new ResourceMap();
		fill(map, root);
		return map;
	}

	private static void fill(ResourceMap map, JNode node) {
		if (node == null) {
			return;
		}
		// A node is indexed before its children, so an ancestor wins over any descendant with the
		// same key.
		if (node instanceof Atom && node.getDataSourceName() != null && node.getInstName() != null) {
			String key = ResourceMap.key(node.getDataSourceName(), node.getQueryName(), node.getInstName());
			if (!map.containsKey(key)) {
				map.put(key, (Atom) node);
			}
		}
		for (Iterator<JNode> it = node.getChildren().iterator(); it.hasNext();) {
			fill(map, it.next());
		}
	}

	/**
	 * Resources of a tree by data source, query and name.
	 */
	public static final class ResourceMap extends HashMap<String, Atom> {

		static String key(String ds, String query, String name) {
			// The parts are joined with newlines, and string concatenation turns null into "null":
			// key("ds", null, "f") gives "ds", newline, "null", newline, "f", so a null query is
			// looked up the same way it was stored.
			return ds + '\n' + query + '\n' + name;
		}

		/**
		 * @return the resource, or null when the tree has none under these names
		 */
		public Atom get(String ds, String query, String name) {
			return super.get(key(ds, query, name));
		}

		private static final long serialVersionUID = -6043389906125829611L;
	}

	private static final long serialVersionUID = 6511180617362893005L;
}
