package jet.rptservice.api;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jet.controls.JetObject;
import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;
import jet.report.JetRptDataContainer;
import jet.report.JetRptParamForm;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.util.ResourceLoader;
import jet.universe.JetUParameter;
import jet.universe.JetUQueriable;
import jet.universe.JetUUniverse;

/**
 * Plain stand-in for the report engine: the parameters of a report set. A sheet uses the catalog
 * parameters that the queries of its data containers' data sets name (@NAME), those its
 * parameter forms list, and those their value queries use. The engine reads the current values
 * when it runs the report.
 */
public class ReportSetParameterEnv {
	private final JetUUniverse catalog;
	private final JetRptReportSet reportSet;
	private Map params = new LinkedHashMap(); // upper-case name -> ParamDesc

	public ReportSetParameterEnv(JetUUniverse catalog, JetRptReportSet reportSet) {
		this.catalog = catalog;
		this.reportSet = reportSet;
		for (Iterator it = catalog.getParameters().iterator(); it.hasNext();) {
			JetUParameter p = (JetUParameter) it.next();
			ParamDesc pd = new ParamDesc(catalog, p);
			pd.setEnvironment(params);
			params.put(p.getName().toUpperCase(), pd);
		}
		// keep only the parameters some sheet uses
		Map used = new LinkedHashMap();
		String[] names = reportSet.getAllReportsName();
		for (int i = 0; i < names.length; i++)
			for (Iterator it = sheetParams(names[i]).iterator(); it.hasNext();) {
				ParamDesc pd = (ParamDesc) it.next();
				used.put(pd.getName().toUpperCase(), pd);
			}
		params.keySet().retainAll(used.keySet());
	}

	/**
	 * The parameters the sheet uses, in catalog order.
	 */
	private List sheetParams(String sheet) {
		JetRptReport r = reportSet.getReport(sheet);
		List sqls = new ArrayList();
		List names = new ArrayList();
		if (r != null)
			collect(r, sqls, names);
		List out = new ArrayList();
		for (Iterator it = params.values().iterator(); it.hasNext();) {
			ParamDesc pd = (ParamDesc) it.next();
			boolean use = names.contains(pd.getName().toUpperCase());
			for (int i = 0; !use && i < sqls.size(); i++)
				use = ResourceLoader.usesParameter((String) sqls.get(i), pd.getName());
			if (use)
				out.add(pd);
		}
		// and the parameters used by the value queries of those
		for (int i = 0; i < out.size(); i++) {
			JetUParameter def = catalog.getParameter(((ParamDesc) out.get(i)).getName());
			if (def.getValueSql() == null)
				continue;
			for (Iterator it = params.values().iterator(); it.hasNext();) {
				ParamDesc pd = (ParamDesc) it.next();
				if (!out.contains(pd) && ResourceLoader.usesParameter(def.getValueSql(), pd.getName()))
					out.add(pd);
			}
		}
		return out;
	}

	private void collect(JetObject o, List sqls, List names) {
		if (o instanceof JetRptDataContainer) {
			JetRptDataSet ds = ((JetRptDataContainer) o).getDataSet();
			JetUQueriable q = ds == null ? null : catalog.getQueriableByResourceName(ds.getDataSourceName(), ds.getQueryName());
			if (q != null)
				sqls.add(q.getSql());
		}
		if (o instanceof JetRptParamForm) {
			String[] ps = ((JetRptParamForm) o).parameters.get().split(",");
			for (int i = 0; i < ps.length; i++)
				names.add(ps[i].trim().toUpperCase());
		}
		for (int i = 0; i < o.getChildren().size(); i++)
			collect((JetObject) o.getChildren().get(i), sqls, names);
	}

	public boolean haveParameters() throws JRScheduleException {
		return !params.isEmpty();
	}

	/**
	 * Sheet name to the collection of its parameters (ParamDesc); a parameter used by several
	 * sheets is the same object in each.
	 */
	public Map getReportParameters() throws JRScheduleException {
		Map m = new LinkedHashMap();
		String[] names = reportSet.getAllReportsName();
		for (int i = 0; i < names.length; i++)
			m.put(names[i], sheetParams(names[i]));
		return m;
	}

	/**
	 * Parameter name to ParamDesc, for all parameters of the report set.
	 */
	public Map getAllParameters() throws JRScheduleException {
		Map m = new LinkedHashMap();
		for (Iterator it = params.values().iterator(); it.hasNext();) {
			ParamDesc pd = (ParamDesc) it.next();
			m.put(pd.getName(), pd);
		}
		return m;
	}

	/**
	 * The parameter (ignoring case), or null.
	 */
	public ParamDesc getParamDesc(String name) {
		return name == null ? null : (ParamDesc) params.get(name.toUpperCase());
	}

	/**
	 * The upper-case name to ParamDesc map the engine binds query markers with.
	 */
	public Map getParamMap() {
		return params;
	}

	public ParamDesc[] paramValueChanged(String name, String[] values) throws InvalidParameterException {
		ParamDesc pd = getParamDesc(name);
		if (pd == null)
			throw new InvalidParameterException("No parameter " + name);
		if (pd.isAllowAll() && values.length == 1 && "\u0007".equals(values[0]))
			pd.setAllSelected(true);
		else if (pd.isMultipleValue())
			pd.setValue(values, Locale.getDefault());
		else
			pd.setValue(values.length == 0 ? "" : values[0], Locale.getDefault());
		return dependents(pd);
	}

	public ParamDesc[] paramValueChanged(String name, String value) throws InvalidParameterException {
		return paramValueChanged(name, new String[] {value});
	}

	/**
	 * The parameters whose value lists use the changed one; their lists are loaded again.
	 */
	private ParamDesc[] dependents(ParamDesc changed) {
		List out = new ArrayList();
		for (Iterator it = changed.getReferedBy().iterator(); it.hasNext();) {
			ParamDesc pd = getParamDesc((String) it.next());
			if (pd != null) {
				pd.reloadValueList();
				out.add(pd);
			}
		}
		return (ParamDesc[]) out.toArray(new ParamDesc[out.size()]);
	}

	/**
	 * Takes the current values as those of the next run (the engine reads the values when it
	 * runs, so there is nothing to copy).
	 */
	public void update() throws JRScheduleException {
	}

	public void clear() {
		params = new LinkedHashMap();
	}

	/**
	 * The parameters of the named sheets (ParamDesc), each once.
	 */
	public ParamDesc[] getParameters(String[] sheets) {
		List out = new ArrayList();
		for (int i = 0; i < sheets.length; i++)
			for (Iterator it = sheetParams(sheets[i]).iterator(); it.hasNext();) {
				Object pd = it.next();
				if (!out.contains(pd))
					out.add(pd);
			}
		return (ParamDesc[]) out.toArray(new ParamDesc[out.size()]);
	}
}
