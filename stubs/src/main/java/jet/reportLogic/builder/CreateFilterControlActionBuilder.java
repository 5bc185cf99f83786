package jet.reportLogic.builder;

import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetProperty;
import jet.report.JetRptFilterControl;
import jet.reportLogic.objectInfo.FilterControlInfo;

/**
 * Plain stand-in for the report engine: makes an on-screen filter control from its info (the
 * properties it has are set; an InstName property names it).
 */
public class CreateFilterControlActionBuilder {
	private static int count;
	private final FilterControlInfo info;

	public CreateFilterControlActionBuilder(FilterControlInfo info) {
		this.info = info;
	}

	public ReportAction build() {
		return new ReportAction() {
			public Vector doAction() {
				JetRptFilterControl fc = new JetRptFilterControl();
				String name = (String) info.getProperties().get("InstName");
				synchronized (CreateFilterControlActionBuilder.class) {
					fc.setInstName(name != null ? name : "FilterControl" + (++count));
				}
				for (Iterator it = info.getProperties().entrySet().iterator(); it.hasNext();) {
					Map.Entry e = (Map.Entry) it.next();
					JetProperty p = fc.nameToProperty((String) e.getKey());
					if (p != null)
						p.set(String.valueOf(e.getValue()));
				}
				Vector v = new Vector();
				v.add(fc);
				return v;
			}
		};
	}
}
