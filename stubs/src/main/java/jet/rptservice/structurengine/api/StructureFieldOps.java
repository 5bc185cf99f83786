package jet.rptservice.structurengine.api;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.report.JetLink;
import jet.report.JetRptField;
import jet.reportLogic.objectInfo.ConditionalFormatInfo;
import jet.reportset.JetRptReport;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.StructureCompRst;
import jet.rptservice.design.StructureRptRst;

/**
 * Plain stand-in for the report engine: the operations of StructureJetEngine.doAction on a
 * field's look and links: 107 conditional formats (field_name: a JetRptField of the sheet,
 * condition_format_info: ConditionalFormatInfo[], which replace the field's ones; an empty array
 * removes them) and 135 a report link (comp_name: a component with a Link property; to_report_set:
 * the report set file, in the folder of this one; to_report: its sheet; target_component;
 * sub_link_container: a List of String[] {linked component, its column, this component's column};
 * parameter_link: a Map of linked report parameter to this report's column or parameter;
 * is_transfer_style_group, link_target_frame, customized_target_frame), kept in the component's
 * Link property as the text of a JetLink. Each tells the component changed in its look (level 1).
 */
class StructureFieldOps {
	static final int CONDITIONAL_FORMAT = 107, REPORT_LINK = 135;

	private StructureFieldOps() {
	}

	static boolean handles(int op) {
		return op == CONDITIONAL_FORMAT || op == REPORT_LINK;
	}

	static StructureRptRst apply(int op, Hashtable p, JetRptReport r) throws JRScheduleException {
		String name = (String) p.get(op == CONDITIONAL_FORMAT ? "field_name" : "comp_name");
		JetObject o = name == null ? null : r.nameToObject(name);
		if (o == null)
			throw new JRScheduleException("No component " + name + " on sheet " + r.getInstName());
		if (op == CONDITIONAL_FORMAT) {
			if (!(o instanceof JetRptField))
				throw new JRScheduleException("Component " + name + " is not a field");
			ConditionalFormatInfo[] formats = (ConditionalFormatInfo[]) p.get("condition_format_info");
			List l = ((JetRptField) o).getConditionalFormats();
			synchronized (l) {
				l.clear();
				if (formats != null)
					l.addAll(Arrays.asList(formats));
			}
		} else {
			JetProperty prop = o.nameToProperty("Link");
			if (prop == null)
				throw new JRScheduleException("Component " + name + " cannot have a link");
			prop.set(reportLink(p).toString());
		}
		StructureRptRst rst = new StructureRptRst();
		rst.add(r.getInstName(), new StructureCompRst(o.getInstName(), o.getParent() == null ? null : o.getParent()
				.getInstName(), 3, StructureEditor.LOOK, true, false, false));
		return rst;
	}

	private static JetLink reportLink(Hashtable p) throws JRScheduleException {
		String set = (String) p.get("to_report_set");
		if (set == null || set.trim().length() == 0)
			throw new JRScheduleException("A report link needs the report set to link to");
		JetLink l = new JetLink();
		l.setLinkType(0);
		l.setReportSetName(set.trim());
		l.setReportName(blankToNull((String) p.get("to_report")));
		l.setTargetComponent(blankToNull((String) p.get("target_component")));
		l.setTransferStyle(Boolean.parseBoolean((String) p.get("is_transfer_style_group")));
		try {
			String frame = (String) p.get("link_target_frame");
			l.setTargetFrame(frame == null ? 0 : Integer.parseInt(frame.trim()));
		} catch (NumberFormatException e) {
			throw new JRScheduleException("Bad target frame " + p.get("link_target_frame"));
		}
		l.setCustomizedFrame((String) p.get("customized_target_frame"));
		List conds = (List) p.get("sub_link_container");
		for (int i = 0; conds != null && i < conds.size(); i++) {
			String[] c = (String[]) conds.get(i);
			l.addCondition(c[0], c[1], c[2]);
		}
		Map params = (Map) p.get("parameter_link");
		for (Iterator it = params == null ? null : params.entrySet().iterator(); it != null && it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			l.addParameter((String) e.getKey(), (String) e.getValue());
		}
		return l;
	}

	private static String blankToNull(String s) {
		return s == null || s.trim().length() == 0 ? null : s.trim();
	}
}
