package jet.reportLogic.objectInfo;

import java.util.List;
import java.util.Map;

/**
 * Plain stand-in for the report engine: a parameter form to insert: its parameters (in order) with their data sources and
 * prompts, the sheets it targets (if any) and its submit button.
 */
public class ParamFormInfo extends ObjectInfo {
	private static final long serialVersionUID = 1L;
	private final Object reports;
	private final Map resourceToParams;
	private final Map dataSources;
	private final Map displays;
	private final List parameters;
	private DisplayFieldInfo submit;

	public ParamFormInfo(Object reports, Map resourceToParams, Map dataSources, Map displays, List parameters) {
		this.reports = reports;
		this.resourceToParams = resourceToParams;
		this.dataSources = dataSources;
		this.displays = displays;
		this.parameters = parameters;
	}

	public ParamFormInfo(Map dataSources, Map displays, List parameters) {
		this(null, null, dataSources, displays, parameters);
	}

	public List getParameters() {
		return parameters;
	}

	/**
	 * The sheets the form targets (a List of names), or null when it targets its own sheet.
	 */
	public Object getReports() {
		return reports;
	}

	public void setSubmitButton(DisplayFieldInfo submit) {
		this.submit = submit;
	}
}
