package jet.report;

import jet.controls.JetNumber;
import jet.controls.JetProperty;
import jet.controls.JetBoolean;

/**
 * Plain stand-in for the report engine: a label of a document tag (a page template element),
 * whose properties are set by name.
 */
public class JRObjectTemplate extends JetRptField {
	public JetBoolean strikeOut = new JetBoolean(this, "StrikeOut", false);
	public JetNumber horizontalAlignment = new JetNumber(this, "HorizontalAlignment", 0);
	public JetNumber verticalAlignment = new JetNumber(this, "VerticalAlignment", 0);

	public JetProperty getProperty(String name) {
		return nameToProperty(name);
	}
}
