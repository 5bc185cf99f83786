package jet.report;

/**
 * Plain stand-in for the report engine: a label, showing its Text property.
 */
public class JetRptLabel extends JetRptField {
	public JetRptLabel() {
	}

	public JetRptLabel(String instName) {
		super(instName);
	}
}
