package jet.report.onTheFlyFormula;

import jet.universe.JetUFormula;

/**
 * Plain stand-in for the report engine: a formula added to a business view on the fly. A change
 * of the formula keeps the node and gives it a new JetUFormula.
 */
public class JetRptFlyFormula {
	private JetUFormula formula;

	public JetRptFlyFormula(JetUFormula formula) {
		this.formula = formula;
	}

	public JetUFormula getJetUFormula() {
		return formula;
	}

	void setJetUFormula(JetUFormula formula) {
		this.formula = formula;
	}
}
