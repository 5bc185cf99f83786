/*
 * Applies a style file to a report component and its whole subtree. apply0 resolves the target,
 * which is the sheet when comp_name is absent, and reads the file as UTF-8. parse turns the file
 * into rules, each a selector class with property names and values. The recursive apply sets each
 * matching property in file order and collects, in insertion order, every component whose property
 * text changed. Each changed component becomes one StructureCompRst with operation 3 and level 1,
 * and runtime failures are rethrown as JRScheduleException.
 */
package jet.rptservice.structurengine.api;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import jet.controls.JetColor;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.reportset.JetRptReport;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.StructureRptRst;
import jet.rptservice.design.StructureCompRst;
import jet.rptservice.util.ResourceLoader;

/**
 * Plain stand-in for the report engine: operation 88 of StructureJetEngine.doAction, applying a
 * report style (style_name: the style file) to a component (comp_name, the sheet when absent)
 * and every component under it.
 * <p>
 * A style file holds rules <code>SELECTOR { Property: value; ... }</code> (comments in
 * <code>/* *&#47;</code>). SELECTOR is <code>*</code> (every component) or a type name of the report
 * set file (ResourceLoader.TYPES: label, field, dbfield, table, ...), which also matches the
 * subclasses of its type. Rules apply in file order; a property a component does not have is
 * skipped. Colors may be written <code>#RRGGBB</code>. Each component whose properties changed is
 * reported as changed in its look (operation 3, level 1).
 */
class StructureStyler {
	static final int APPLY_STYLE = 88;
	private static final int CHANGED = 3, LOOK = 1;

	static StructureRptRst apply(JetRptReport report, Hashtable params) throws JRScheduleException {
		try {
			return apply0(report, params);
		} catch (RuntimeException e) {
			throw new JRScheduleException("Operation 88: " + e.getMessage(), e);
		}
	}

	private static StructureRptRst apply0(JetRptReport report, Hashtable params) throws JRScheduleException {
		String compName = (String) params.get("comp_name");
		JetObject target = compName == null ? report : report.nameToObject(compName);
		if (target == null)
			throw new JRScheduleException("No component " + compName + " in sheet " + report.getInstName());
		String path = String.valueOf(params.get("style_name"));
		List rules;
		try {
			rules = parse(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new JRScheduleException("No style " + path, e);
		}
		Set changed = new LinkedHashSet();
		apply(target, rules, changed);
		StructureRptRst rst = new StructureRptRst();
		for (Object o : changed) {
			JetObject c = (JetObject) o;
			rst.add(report.getInstName(), new StructureCompRst(c.getInstName(),
					c.getParent() == null ? null : c.getParent().getInstName(), CHANGED, LOOK, true, false, false));
		}
		return rst;
	}

	/** Each rule: {selector class or null for any, property names[], values[]}. */
	private static List parse(String text) throws JRScheduleException {
		text = text.replaceAll("(?s)/\\*.*?\\*/", " ");
		List rules = new ArrayList();
		int from = 0;
		for (int open; (open = text.indexOf('{', from)) >= 0;) {
			int close = text.indexOf('}', open);
			if (close < 0)
				throw new JRScheduleException("Style rule without }: " + text.substring(open));
			String selector = text.substring(from, open).trim();
			Class type = null;
			if (!selector.equals("*")) {
				String className = (String) ResourceLoader.TYPES.get(selector.toLowerCase());
				try {
					type = Class.forName(className == null ? selector : className);
				} catch (ClassNotFoundException e) {
					throw new JRScheduleException("Unknown style selector " + selector, e);
				}
			}
			List names = new ArrayList(), values = new ArrayList();
			String[] decls = text.substring(open + 1, close).split(";");
			for (int i = 0; i < decls.length; i++) {
				int colon = decls[i].indexOf(':');
				if (decls[i].trim().length() == 0)
					continue;
				if (colon < 0)
					throw new JRScheduleException("Bad style declaration: " + decls[i].trim());
				names.add(decls[i].substring(0, colon).trim());
				values.add(decls[i].substring(colon + 1).trim());
			}
			rules.add(new Object[] {type, names, values});
			from = close + 1;
		}
		return rules;
	}

	private static void apply(JetObject o, List rules, Set changed) {
		for (int r = 0; r < rules.size(); r++) {
			Object[] rule = (Object[]) rules.get(r);
			if (rule[0] != null && !((Class) rule[0]).isInstance(o))
				continue;
			List names = (List) rule[1], values = (List) rule[2];
			for (int i = 0; i < names.size(); i++) {
				JetProperty p = o.nameToProperty((String) names.get(i));
				if (p == null)
					continue;
				String v = (String) values.get(i);
				if (p instanceof JetColor && v.startsWith("#"))
					v = String.valueOf(0xFF000000 | Integer.parseInt(v.substring(1), 16));
				String before = p.toString();
				p.set(v);
				if (!before.equals(p.toString()))
					changed.add(o);
			}
		}
		for (int i = 0; i < o.getChildren().size(); i++)
			apply((JetObject) o.getChildren().get(i), rules, changed);
	}
}
