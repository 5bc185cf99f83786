package jet.controls;

/**
 * Plain stand-in for the report engine: a size or position property, kept in units
 * (see guitools.toolkit.Unit).
 */
public class JetUnitNumber extends JetNumber {
	public JetUnitNumber(JetObject owner, String name, int value) {
		super(owner, name, value);
	}

	public int getUnit() {
		return get();
	}
}
