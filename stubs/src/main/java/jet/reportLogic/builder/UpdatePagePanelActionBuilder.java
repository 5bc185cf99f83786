package jet.reportLogic.builder;

import java.util.List;
import java.util.Vector;

import jet.report.JetRptPagePanel;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;

/**
 * Plain stand-in for the report engine: replaces the page panels of a sheet. The list holds
 * three arrays of JetRptPagePanel: the header pages, the body pages and the footer pages, which
 * take the place of the sheet's pages in that order.
 */
public class UpdatePagePanelActionBuilder {
	private final JetRptReport report;
	private final List panels;

	public UpdatePagePanelActionBuilder(JetRptReport report, List panels) {
		this.report = report;
		this.panels = panels;
	}

	public ReportAction build() {
		return new ReportAction() {
			public Vector doAction() {
				Vector done = new Vector();
				if (panels.size() < 3)
					return done;
				JetRptPagePanel[] head = (JetRptPagePanel[]) panels.get(0);
				JetRptPagePanel[] body = (JetRptPagePanel[]) panels.get(1);
				JetRptPagePanel[] foot = (JetRptPagePanel[]) panels.get(2);
				Vector existing = ObjectLogicFactory.getPageLogic().getPagePanels(report);
				int at = existing.isEmpty() ? report.getChildren().size()
						: report.getChildren().indexOf(existing.get(0));
				for (int i = 0; i < existing.size(); i++)
					report.remove((JetRptPagePanel) existing.get(i));
				JetRptPagePanel[][] parts = { head, body, foot };
				for (int k = 0; k < parts.length; k++)
					for (int i = 0; i < parts[k].length; i++) {
						report.add(parts[k][i], at++);
						done.add(parts[k][i]);
					}
				return done;
			}
		};
	}
}
