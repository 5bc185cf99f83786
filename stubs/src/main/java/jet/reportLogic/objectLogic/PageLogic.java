package jet.reportLogic.objectLogic;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import jet.report.JetRptPagePanel;
import jet.reportset.JetRptReport;

/**
 * Plain stand-in for the report engine: the pages of a sheet.
 */
public class PageLogic {
	/**
	 * The page panels of the sheet, in order.
	 */
	public Vector getPagePanels(JetRptReport report) {
		List l = new ArrayList();
		ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(report, JetRptPagePanel.class, l);
		return new Vector(l);
	}
}
