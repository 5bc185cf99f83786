package jet.reportLogic.builder;

import java.util.Vector;

import jet.report.tabular.JetRptTabular;
import jet.report.tabular.JetRptTabularCell;
import jet.reportLogic.objectInfo.TabularCellInfo;
import jet.reportLogic.objectInfo.TabularInfo;

/**
 * Plain stand-in for the report engine: makes a tabular and its cells from its info; the
 * tabular is as wide and high as its first row and column of cells add up to.
 */
public class CreateTabulaActionBuilder {
	private static int count;
	private final TabularInfo info;

	public CreateTabulaActionBuilder(TabularInfo info) {
		this.info = info;
	}

	public ReportAction build() {
		return new ReportAction() {
			public Vector doAction() {
				int n;
				synchronized (CreateTabulaActionBuilder.class) {
					n = ++count;
				}
				JetRptTabular t = new JetRptTabular();
				t.setInstName("Tabular" + n);
				int w = 0, h = 0;
				for (int i = 0; i < info.getCells().size(); i++) {
					TabularCellInfo ci = (TabularCellInfo) info.getCells().get(i);
					JetRptTabularCell c = new JetRptTabularCell();
					c.setInstName("Tabular" + n + "_Cell" + (i + 1));
					c.startX.set(ci.x);
					c.startY.set(ci.y);
					c.width.set(ci.width);
					c.height.set(ci.height);
					if (ci.y == 0)
						w += ci.width;
					if (ci.x == 0)
						h += ci.height;
					t.add(c);
				}
				t.width.set(w);
				t.height.set(h);
				Vector v = new Vector();
				v.add(t);
				return v;
			}
		};
	}
}
