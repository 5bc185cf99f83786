package jet.reportLogic.builder;

import java.util.List;
import java.util.Vector;

import jet.report.JetRptPagePanel;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;

/**
 * Plain stand-in for the report engine: replaces the page panels of a sheet. The list holds
 * three arrays of JetRptPagePanel: the header pages (put before the sheet's first page), the body
 * pages (added after the sheet's pages) and the footer pages (put after all).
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
				int first = existing.isEmpty() ? report.getChildren().size()
						: report.getChildren().indexOf(existing.get(0));
				for (int i = head.length - 1; i >= 0; i--) {
					report.add(head[i], Math.max(0, first));
					done.add(head[i]);
				}
				for (int i = 0; i < body.length; i++) {
					report.add(body[i]);
					done.add(body[i]);
				}
				for (int i = 0; i < foot.length; i++) {
					report.add(foot[i]);
					done.add(foot[i]);
				}
				return done;
			}
		};
	}
}
