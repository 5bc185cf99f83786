package jet.reportLogic.objectInfo;

import java.util.Hashtable;

/**
 * Plain stand-in for the report engine: the property changes of one component for an edit operation: the new values, which were
 * changed by another property (and by which), and the same for the render properties.
 */
public class MultiCompPropsParamInfo implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private String compName;
	private int renderType;
	private final Hashtable properties = new Hashtable(), marks = new Hashtable(), changeBy = new Hashtable();
	private final Hashtable renderProperties = new Hashtable(), renderMarks = new Hashtable(),
			renderChangeBy = new Hashtable();

	public MultiCompPropsParamInfo() {
	}

	public void setCompName(String compName) {
		this.compName = compName;
	}

	public String getCompName() {
		return compName;
	}

	public void setRenderType(int renderType) {
		this.renderType = renderType;
	}

	/** An unset value (null) changes nothing and is left out. */
	public void putProperty(String name, String value) {
		if (value != null)
			properties.put(name, value);
	}

	public void putMark(String name, String otherType) {
		marks.put(name, otherType);
	}

	public void putChangeByFlag(String name, int flag) {
		changeBy.put(name, Integer.valueOf(flag));
	}

	public void putRender_property(String name, String value) {
		if (value != null)
			renderProperties.put(name, value);
	}

	public void putRender_mark(String name, String otherType) {
		renderMarks.put(name, otherType);
	}

	public void putRenderChangeByFlag(String name, int flag) {
		renderChangeBy.put(name, Integer.valueOf(flag));
	}

	public Hashtable getProperties() {
		return properties;
	}

	public Hashtable getRenderProperties() {
		return renderProperties;
	}
}
