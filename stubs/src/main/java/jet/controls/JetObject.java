package jet.controls;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Plain stand-in for the report engine: a node of a report's component tree. A node has an
 * instance name, a parent, its children in order and its properties by name (in the order they
 * were defined). The component classes add their own typed properties as public fields.
 */
public class JetObject implements Cloneable {
	protected String instName;
	protected JetObject parent;
	protected Vector children = new Vector();
	private LinkedHashMap properties = new LinkedHashMap();

	public JetObject() {
	}

	public JetObject(String instName) {
		this.instName = instName;
	}

	void addProperty(JetProperty p) {
		properties.put(p.getName(), p);
	}

	public String getInstName() {
		return instName;
	}

	public void setInstName(String name) {
		this.instName = name;
	}

	public JetObject getParent() {
		return parent;
	}

	public Vector getChildren() {
		return children;
	}

	public void add(JetObject child) {
		add(child, children.size());
	}

	public void add(JetObject child, int index) {
		if (child.parent != null)
			child.parent.remove(child);
		child.parent = this;
		children.add(Math.max(0, Math.min(index, children.size())), child);
	}

	public boolean remove(JetObject child) {
		boolean removed = children.remove(child);
		if (removed)
			child.parent = null;
		return removed;
	}

	/**
	 * The property of this node with the given name, ignoring case; null when there is none.
	 */
	public JetProperty nameToProperty(String name) {
		JetProperty p = (JetProperty) properties.get(name);
		if (p != null || name == null)
			return p;
		for (Iterator it = properties.values().iterator(); it.hasNext();) {
			p = (JetProperty) it.next();
			if (p.getName().equalsIgnoreCase(name))
				return p;
		}
		return null;
	}

	public JetProperty getPropertyByName(String name) {
		return nameToProperty(name);
	}

	/**
	 * The value of the named property (of a size or position: a jet.convert.UnitNumberInfo), or
	 * null when this node has no such property.
	 */
	public Object getPropertyValue(String name) {
		JetProperty p = nameToProperty(name);
		if (p instanceof JetUnitNumber)
			return new jet.convert.UnitNumberInfo(((JetUnitNumber) p).getUnit());
		return p == null ? null : p.getObject();
	}

	/**
	 * Name to JetProperty, in definition order. The map is the node's own.
	 */
	public Map getProperties() {
		return properties;
	}

	/**
	 * This node or the first node below it (depth first) with the given instance name, ignoring
	 * case; null when none has it.
	 */
	public JetObject nameToObject(String name) {
		if (name == null)
			return null;
		if (name.equalsIgnoreCase(instName))
			return this;
		for (int i = 0; i < children.size(); i++) {
			JetObject o = ((JetObject) children.get(i)).nameToObject(name);
			if (o != null)
				return o;
		}
		return null;
	}

	/**
	 * A copy of this node and everything below it, with its own properties and no parent.
	 */
	public JetObject deepDup() {
		JetObject copy;
		try {
			copy = (JetObject) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
		copy.parent = null;
		copy.children = new Vector();
		copy.properties = new LinkedHashMap();
		// the typed fields of the copy still point to this node's properties: give the copy its own
		copyFields(copy);
		for (int i = 0; i < children.size(); i++)
			copy.add(((JetObject) children.get(i)).deepDup());
		return copy;
	}

	private void copyFields(JetObject copy) {
		for (Class c = getClass(); c != JetObject.class; c = c.getSuperclass()) {
			java.lang.reflect.Field[] fs = c.getDeclaredFields();
			for (int i = 0; i < fs.length; i++) {
				if (!JetProperty.class.isAssignableFrom(fs[i].getType())
						|| java.lang.reflect.Modifier.isStatic(fs[i].getModifiers()))
					continue;
				try {
					fs[i].setAccessible(true);
					JetProperty p = (JetProperty) fs[i].get(this);
					if (p == null)
						continue;
					JetProperty q = p.clone0();
					fs[i].set(copy, q);
					copy.properties.put(q.getName(), q);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		for (Iterator it = properties.values().iterator(); it.hasNext();) {
			JetProperty p = (JetProperty) it.next();
			if (!copy.properties.containsKey(p.getName()))
				copy.properties.put(p.getName(), p.clone0());
		}
		// keep the definition order of the original
		LinkedHashMap ordered = new LinkedHashMap();
		for (Iterator it = properties.keySet().iterator(); it.hasNext();) {
			Object k = it.next();
			ordered.put(k, copy.properties.get(k));
		}
		copy.properties = ordered;
	}
}
