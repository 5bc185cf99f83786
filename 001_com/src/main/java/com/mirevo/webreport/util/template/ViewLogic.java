/*
 * Holds the values of one rendering, in a tree made by TemplateAssembler.createViewLogic that
 * mirrors the template's blocks. Callers find a block with getViewLogic and set its value,
 * iteration count, visibility or context values. TemplateAssembler.write then reads the same tree
 * through the package-private getters and resolve. Context names are looked up from the current
 * block upward through its parents, so a value put on an outer block can be read inside every
 * nested block.
 */
package com.mirevo.webreport.util.template;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The values of one page for a template: one ViewLogic per named block, in the nesting of the
 * template. Blocks of the same name under the same parent share one ViewLogic.
 */
public final class ViewLogic {

	/**
	 * Marks that no value has been set, so that setValue(null), which writes nothing in place of
	 * the content, can be told apart from having no value at all.
	 */
	private static final Object	UNSET		= new Object();

	private ViewLogic			parent;

	/**
	 * Insertion order is kept, so find searches children in the order they first appear in the
	 * template.
	 */
	private Map					children	= new LinkedHashMap();

	/**
	 * Created only when the first context value is put.
	 */
	private Map					context;

	private Object				value		= UNSET;

	/**
	 * -1 renders the block once, in the iteration of the enclosing block; or, when a list of the
	 * context has the block's name, once per element.
	 */
	private int					iterations	= -1;

	private boolean				visible		= true;

	ViewLogic(ViewLogic parent) {

		this.parent = parent;
	}

	/**
	 * Finds the block of that name: a direct child first, then the nested blocks. A name with '/'
	 * that is no block name is read as a path of nested blocks, e.g. "panel/page". Returns null when
	 * the template has no such block.
	 */
	public ViewLogic getViewLogic(String name) {

		ViewLogic vl = find(name);
		// The test uses indexOf > 0, so a leading "/" is not read as a path. "panel/page" runs
		// find("panel") and then a deep find("page") inside the result.
		if (vl == null && name != null && name.indexOf('/') > 0) {
			vl = this;
			String[] parts = name.split("/");
			// The walk stops at the first part that is not found and returns null.
			for (int i = 0; i < parts.length && vl != null; i++) {
				vl = vl.find(parts[i]);
			}
		}
		return vl;
	}

	private ViewLogic find(String name) {

		ViewLogic vl = (ViewLogic) this.children.get(name);
		// Search is depth first over the children in insertion order, and the first block found
		// with the name wins.
		for (Iterator it = this.children.values().iterator(); vl == null && it.hasNext();) {
			vl = ((ViewLogic) it.next()).find(name);
		}
		return vl;
	}

	/**
	 * Replaces the content of the block with the text of value, written as it is (no HTML
	 * escaping). null writes nothing.
	 */
	public void setValue(Object value) {

		this.value = value;
	}

	/**
	 * Repeats the block count times. Inside it, a list read from the context gives the element of
	 * the current iteration.
	 */
	public void setIterations(int count) {

		// A negative count becomes 0, so the block is written no times; the default of -1 cannot
		// be restored through this method.
		this.iterations = count < 0 ? 0 : count;
	}

	public void setVisible(boolean visible) {

		this.visible = visible;
	}

	/**
	 * Makes value readable by name in this block and the blocks inside it. A name not found here is
	 * looked up in the enclosing blocks.
	 */
	public void putContextValue(String name, Object value) {

		if (this.context == null) {
			this.context = new HashMap();
		}
		// A repeated name replaces the earlier value. A null value is still stored and hides the
		// same name in the enclosing blocks, because resolve checks containsKey.
		this.context.put(name, value);
	}

	public void destroy() {

		for (Iterator it = this.children.values().iterator(); it.hasNext();) {
			((ViewLogic) it.next()).destroy();
		}
		// Drops every reference in this subtree, so the tree should not be used after this call.
		this.children.clear();
		this.context = null;
		this.value = null;
		this.parent = null;
	}

	ViewLogic child(String name) {

		// Used only while the tree is built, so that repeated block names reuse one entry.
		ViewLogic vl = (ViewLogic) this.children.get(name);
		if (vl == null) {
			vl = new ViewLogic(this);
			this.children.put(name, vl);
		}
		return vl;
	}

	ViewLogic getChild(String name) {

		return (ViewLogic) this.children.get(name);
	}

	boolean hasValue() {

		return this.value != UNSET;
	}

	Object getValue() {

		return this.value;
	}

	int getIterations() {

		return this.iterations;
	}

	boolean isVisible() {

		return this.visible;
	}

	/**
	 * Reads a context value and its members. The first list, collection or array met on the way
	 * gives its element at index when the block is iterated (index >= 0).
	 */
	Object resolve(String[] path, int index) {

		ViewLogic vl = this;
		// The walk stops at the first block whose context holds the name, even when the value
		// stored there is null.
		while (vl != null && (vl.context == null || !vl.context.containsKey(path[0]))) {
			vl = vl.parent;
		}
		if (vl == null) {
			return null;
		}
		Object o = vl.context.get(path[0]);
		// indexed starts as true when there is no iteration, so lists are then returned whole.
		boolean indexed = index < 0;
		for (int i = 1;; i++) {
			// Only the first list on the path is indexed. For example, with "rows" = [a, b], the
			// path {"rows", "name"} and index 1 give b first and then b's name.
			if (!indexed && o != null && (o instanceof Collection || o.getClass().isArray())) {
				o = element(o, index);
				indexed = true;
			}
			if (i >= path.length || o == null) {
				return o;
			}
			o = member(o, path[i]);
		}
	}

	private static Object element(Object o, int index) {

		if (o instanceof List) {
			List l = (List) o;
			// An index past the end gives null, so iterations beyond the length of the list write
			// nothing.
			return index < l.size() ? l.get(index) : null;
		}
		if (o instanceof Collection) {
			// Other collections are indexed in the order of their toArray.
			Object[] a = ((Collection) o).toArray();
			return index < a.length ? a[index] : null;
		}
		// Arrays, including primitive ones, are read through reflection, and primitive elements
		// are boxed.
		return index < Array.getLength(o) ? Array.get(o, index) : null;
	}

	/** A map entry, a public field, a getter (getX, isX, x()) or a public get(String), in this order. */
	private static Object member(Object o, String name) {

		if (o instanceof Map) {
			// A map only looks up the key; a missing key gives null, and no getter is tried.
			return ((Map) o).get(name);
		}
		Class c = o.getClass();
		try {
			Field f = c.getField(name);
			// getField finds only public fields, inherited ones included; a static field is
			// skipped, and the getters are tried instead.
			if (!Modifier.isStatic(f.getModifiers())) {
				if (!f.canAccess(o)) {
					f.trySetAccessible();
				}
				return f.get(o);
			}
		} catch (NoSuchFieldException ex) {
			// no such field, try the getters
		} catch (IllegalAccessException ex) {
			return null;
		}
		// For example, "name" gives the forms getName, isName and name.
		String cap = Character.toUpperCase(name.charAt(0)) + name.substring(1);
		String[] names = { "get" + cap, "is" + cap, name };
		for (int i = 0; i < names.length; i++) {
			try {
				// getMethod finds only public methods with no arguments. The first form that
				// exists is called, and a later form is not tried even when that call returns
				// null.
				return invoke(o, c.getMethod(names[i]));
			} catch (NoSuchMethodException ex) {
				// try the next form
			}
		}
		try {
			// The last form tried is a public get(String), which is called with the member name.
			return invoke(o, c.getMethod("get", String.class), name);
		} catch (NoSuchMethodException ex) {
			return null;
		}
	}

	private static Object invoke(Object o, Method m, Object... args) {

		try {
			// a public member of a non-public class is not accessible without this
			if (!m.canAccess(o)) {
				m.trySetAccessible();
			}
			return m.invoke(o, args);
		} catch (Exception ex) {
			// Every failure, including an exception thrown by the member itself, gives null, so
			// the value writes nothing.
			return null;
		}
	}

}
