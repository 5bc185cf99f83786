package jet.reportLogic.objectLogic;

import java.util.ArrayList;
import java.util.List;

import jet.controls.JetObject;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptField;

/**
 * Plain stand-in for the report engine: reads crosstabs.
 */
public class CrosstabLogic {
	/**
	 * The names of the crosstab fields a field of the crosstab can refer to (link anchors): the
	 * row, column and measure fields of its crosstab; with includeSelf, the field too.
	 */
	public List getAvailableRscListForLink(JetRptField field, boolean includeSelf) {
		List out = new ArrayList();
		JetObject o = field;
		while (o != null && !(o instanceof JetRptCTCrossTab))
			o = o.getParent();
		if (o != null) {
			JetRptCTCrossTab ct = (JetRptCTCrossTab) o;
			out.add(ct.rowField.get());
			out.add(ct.columnField.get());
			out.add(ct.measure.get());
		}
		if (includeSelf)
			out.add(field.getInstName());
		return out;
	}
}
