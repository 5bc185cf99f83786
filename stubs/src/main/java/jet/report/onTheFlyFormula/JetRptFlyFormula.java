package jet.report.onTheFlyFormula;

import jet.universe.JetUFormula;

/**
 * Plain stand-in for the report engine: a formula added to a business view on the fly.
 */
public class JetRptFlyFormula {
	private final JetUFormula formula;

	public JetRptFlyFormula(JetUFormula formula) {
		this.formula = formula;
	}

	public JetUFormula getJetUFormula() {
		return formula;
	}
}
