package jet.dataengine.api.query;

import jet.dataengine.api.DSException;
import jet.formula.JavaFormulaContainer;
import jet.server.api.SecurityContext;

/**
 * Plain stand-in for the report engine: a query for the raw rows of a data source, with the
 * special field values, parameter values, security context and options it runs with.
 */
public class JRawDataQuery {
	protected SpecialFields specialFields;
	protected JavaFormulaContainer javaFormula;
	protected ParameterValueList parameterValues;
	protected SecurityContext securityContext;
	protected RawDataQueryOption option;

	public void setSpecialFields(SpecialFields specialFields) {
		this.specialFields = specialFields;
	}

	public void setJavaFormula(JavaFormulaContainer javaFormula) {
		this.javaFormula = javaFormula;
	}

	public void setParameterValues(ParameterValueList values) {
		this.parameterValues = values;
	}

	public void setSecurityContext(SecurityContext context) {
		this.securityContext = context;
	}

	public void setOption(RawDataQueryOption option) throws DSException {
		if (option == null)
			throw new DSException("No query option");
		this.option = option;
	}
}
