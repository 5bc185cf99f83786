package jet.report;

import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;

/**
 * Plain stand-in for the report engine: a page of a sheet with its margins, paper name (PageType)
 * and orientation (Portrait or Landscape); PageUsage is 0 for a header page, 1 for a body page and
 * 2 for a footer page.
 */
public class JetRptPagePanel extends JetRptObject {
	public JetUnitNumber leftmargin = new JetUnitNumber(this, "LeftMargin", 0);
	public JetUnitNumber rightmargin = new JetUnitNumber(this, "RightMargin", 0);
	public JetUnitNumber topmargin = new JetUnitNumber(this, "TopMargin", 0);
	public JetUnitNumber bottommargin = new JetUnitNumber(this, "BottomMargin", 0);
	public JetNumber pageUsage = new JetNumber(this, "PageUsage", 1);
	public JetString pageType = new JetString(this, "PageType", "Letter");
	public JetString orientation = new JetString(this, "Orientation", "Portrait");

	public int getUnitPageWidth() {
		return width.getUnit() - leftmargin.getUnit() - rightmargin.getUnit();
	}

	public int getUnitPageHeight() {
		return height.getUnit() - topmargin.getUnit() - bottommargin.getUnit();
	}
}
