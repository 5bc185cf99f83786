package jet.report.paragraph.build;

import jet.report.JetRptObject;

/**
 * Plain stand-in for the report engine: an element of a paragraph standing for a component.
 */
public class JetRptParaReplaceElement extends JetRptObject {
	private JetRptObject object;

	public JetRptParaReplaceElement() {
	}

	public JetRptParaReplaceElement(JetRptObject object) {
		this.object = object;
	}

	public JetRptObject getObject() {
		return object;
	}
}
