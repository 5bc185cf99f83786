package jet.reportLogic.objectInfo;

import java.util.Hashtable;

/**
 * Plain stand-in for the report engine: an on-screen filter control to insert or change: its properties and, for a change, which
 * property was changed by which other (marks).
 */
public class FilterControlInfo extends ObjectInfo {
	private static final long serialVersionUID = 1L;
	private Hashtable propMarks = new Hashtable();

	public void setPropMarks(Hashtable marks) {
		this.propMarks = marks;
	}

	public Hashtable getPropMarks() {
		return propMarks;
	}

	public void setPropertyValue(String name, String value) {
		setProperty(name, value);
	}
}
