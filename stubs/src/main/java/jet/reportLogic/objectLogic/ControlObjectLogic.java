/*
 * Copies a filter control's properties, as text, into a new FilterControlInfo.
 */
package jet.reportLogic.objectLogic;

import java.util.Iterator;
import java.util.Map;

import jet.controls.JetProperty;
import jet.report.JetRptFilterControl;
import jet.reportLogic.objectInfo.FilterControlInfo;

/**
 * Plain stand-in for the report engine: reads controls (on-screen filters) into infos.
 */
public class ControlObjectLogic {
	public FilterControlInfo getOnScreenFilterInfo(JetRptFilterControl control) {
		FilterControlInfo info = new FilterControlInfo();
		for (Iterator it = control.getProperties().entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			info.setProperty((String) e.getKey(), ((JetProperty) e.getValue()).toString());
		}
		return info;
	}
}
