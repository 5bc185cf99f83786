package jet.rptservice.api;

import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;
import jet.rptservice.api.exception.JRScheduleException;

/**
 * Plain stand-in for the report engine: the parameters of a parameter form that drives other
 * sheets: those the target sheets use, shared with the report set's parameter environment.
 */
public class ParameterFormEnv {
	private ReportSetParameterEnv env;
	private final String[] reports;

	public ParameterFormEnv(ReportSetParameterEnv env, String[] reports) {
		this.env = env;
		this.reports = reports;
	}

	public ParamDesc[] getAllParameters() throws JRScheduleException {
		if (env == null)
			throw new JRScheduleException("The parameter form is closed");
		return env.getParameters(reports);
	}

	public ParamDesc[] paramValueChanged(String name, String[] values) throws InvalidParameterException {
		return env.paramValueChanged(name, values);
	}

	public ParamDesc[] paramValueChanged(String name, String value) throws InvalidParameterException {
		return env.paramValueChanged(name, value);
	}

	public void clear() {
		env = null;
	}
}
