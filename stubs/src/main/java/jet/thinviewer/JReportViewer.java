package jet.thinviewer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import guitools.toolkit.Unit;
import jet.JRStopEngineException;
import jet.controls.JetObject;
import jet.datastream.Communicator;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.reportset.JetRptReport;
import jet.util.TreeIterater;

/**
 * Plain stand-in for the report engine: shows a page of a report that ran: a Letter page (in
 * pixels) with the text of the current sheet's text components at their places and the
 * outlines of the other components.
 */
public class JReportViewer {
	private final Communicator communicator;
	private int page = 1;

	public JReportViewer(Communicator communicator) {
		this.communicator = communicator;
	}

	public void setUsingThread(boolean usingThread) {
	}

	/**
	 * Goes to the page; a run that failed throws JRStopEngineException.
	 */
	public void gotoPage(int page, boolean wait) throws JRStopEngineException {
		if (wait)
			communicator.waitFinished();
		if (communicator.getFailure() != null)
			throw new JRStopEngineException("The report stopped: " + communicator.getFailure().getMessage());
		this.page = page;
	}

	public Rectangle getBounds() {
		return new Rectangle(0, 0, (int) Unit.convertInchToPixel(8.5), (int) Unit.convertInchToPixel(11));
	}

	public void paint(Graphics g) {
		Rectangle r = getBounds();
		g.setColor(Color.white);
		g.fillRect(0, 0, r.width, r.height);
		JetRptReport sheet = communicator.getReportSet() == null ? null : communicator.getReportSet().getCurReport();
		if (sheet == null)
			return;
		TreeIterater it = new TreeIterater(sheet, true);
		for (Object o = it.next(); o != null; o = it.next()) {
			if (!(o instanceof JetRptObject))
				continue;
			JetRptObject c = (JetRptObject) o;
			int x = offset(c, true), y = offset(c, false);
			int w = Unit.convertUnitToPixel(c.width.getUnit()), h = Unit.convertUnitToPixel(c.height.getUnit());
			g.setColor(Color.black);
			if (o instanceof JetRptField)
				g.drawString(((JetRptField) o).text.get(), x, y + Math.max(10, h / 2));
			else if (w > 0 && h > 0)
				g.drawRect(x, y, w, h);
		}
	}

	private static int offset(JetObject o, boolean x) {
		int units = 0;
		for (JetObject p = o; p instanceof JetRptObject && !(p instanceof JetRptReport); p = p.getParent())
			units += x ? ((JetRptObject) p).x.getUnit() : ((JetRptObject) p).y.getUnit();
		return Unit.convertUnitToPixel(units);
	}
}
