package jet.reportset;

import jet.controls.JetObject;
import jet.controls.JetString;
import jet.report.JetRptBnFilterCtrlContainer;
import jet.report.JetRptDataContainer;
import jet.report.JetRptReportBody;
import jet.report.mode.JetRptModeContainer;

/**
 * Plain stand-in for the report engine: one sheet of a report set. Its components are its
 * descendants; nameToObject (inherited) searches them depth first by instance name.
 * TemplateName holds the sheet's template settings as key/value JSON text. The sheet is the data
 * container of the components placed straight on it (DataSet names its data set).
 */
public class JetRptReport extends JetRptDataContainer {
	public JetString templateName = new JetString(this, "TemplateName", "");

	/** data source + "\n" + query -> (qualified name -> JetRptFlyFormula or JetRptFlyMeasure) */
	private java.util.Map flyResources = new java.util.LinkedHashMap();

	public JetRptReport() {
	}

	public JetRptReport(String instName) {
		setInstName(instName);
	}

	/**
	 * The body of the sheet: the first JetRptReportBody below it (depth first), or null.
	 */
	public JetRptReportBody getRptBody() {
		java.util.List l = new java.util.ArrayList();
		jet.reportLogic.objectLogic.ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(this,
				JetRptReportBody.class, l);
		return l.isEmpty() ? null : (JetRptReportBody) l.get(0);
	}

	/**
	 * (new) The formulas and measures added to the sheet's business views on the fly, kept per
	 * data source and query (see jet.report.onTheFlyFormula.Scope); a copy of the sheet shares
	 * them.
	 */
	public java.util.Map getFlyResources() {
		return flyResources;
	}

	public JetRptModeContainer getModeContainer() {
		return (JetRptModeContainer) firstChild(JetRptModeContainer.class);
	}

	public JetRptBnFilterCtrlContainer getBuildInFilterCtrlContainer() {
		return (JetRptBnFilterCtrlContainer) firstChild(JetRptBnFilterCtrlContainer.class);
	}

	/**
	 * The sheet has one view, named like the sheet.
	 */
	public String getCurViewName() {
		return instName;
	}

	private JetObject firstChild(Class c) {
		for (int i = 0; i < children.size(); i++)
			if (c.isInstance(children.get(i)))
				return (JetObject) children.get(i);
		return null;
	}
}
