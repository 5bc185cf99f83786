package jet.reportLogic.objectInfo;

import java.util.Hashtable;

/**
 * Plain stand-in for the report engine: what an edit operation creates or changes: the properties (name to text value) of a
 * component.
 */
public class ObjectInfo implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	protected Hashtable properties = new Hashtable();

	public Hashtable getProperties() {
		return properties;
	}

	public void setProperties(Hashtable properties) {
		this.properties = properties == null ? new Hashtable() : properties;
	}

	public void setProperty(String name, String value) {
		if (value == null)
			properties.remove(name);
		else
			properties.put(name, value);
	}
}
