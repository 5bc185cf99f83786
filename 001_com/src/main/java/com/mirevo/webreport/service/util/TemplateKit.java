/*
 * Converts between the report engine's objects (report sets, sheets, page panels, parameter
 * descriptors, link and detail properties) and the service's definition beans. Page methods find
 * panels through getPagePanels and convert between report units and inches. getLinkDef parses a
 * component's Link or chart hyperlink text into a LinkDef, and buildLinkSubLinkContainers and
 * buildLinkParameters flatten a LinkDef back into arrays and maps through the shared comparisons
 * walk. Detail methods find the enclosing data container with getMatchedParentComponent and build
 * a one-table report set over DETAIL_DATASOURCE. Every member is static, and the only shared state
 * is constants.
 */
package com.mirevo.webreport.service.util;

import chart.ChartDefinition;

import com.mirevo.webreport.JNodeImpl;
import com.mirevo.webreport.PageSizeInfo;
import com.mirevo.webreport.PageTypes;
import com.mirevo.webreport.ParameterInfoImpl;
import com.mirevo.webreport.ReportInfoImpl;
import com.mirevo.webreport.ReportParameter;
import com.mirevo.webreport.ReportParameterImpl;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.Atom;
import com.mirevo.webreport.beans.DetailDef;
import com.mirevo.webreport.beans.Expression;
import com.mirevo.webreport.beans.FieldDef;
import com.mirevo.webreport.beans.FilterControlDef;
import com.mirevo.webreport.beans.KVMapDef;
import com.mirevo.webreport.beans.LinkAnchorDef;
import com.mirevo.webreport.beans.LinkConditionDef;
import com.mirevo.webreport.beans.LinkDef;
import com.mirevo.webreport.beans.PageDef;
import com.mirevo.webreport.beans.ResourceDef;
import com.mirevo.webreport.beans.StringArray;
import com.mirevo.webreport.beans.TargetDef;
import com.mirevo.webreport.service.AbstractEngine;
import com.mirevo.webreport.service.ParameterFormEngineImpl;
import com.mirevo.webreport.service.StudioEngine;
import com.mirevo.webreport.util.Pair;
import com.mirevo.webreport.util.StringUtil;
import com.mirevo.webreport.util.json.JSONException;

import guitools.toolkit.Unit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import jet.connect.DbValue;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.formula.ParamDesc;
import jet.report.JRObjectTemplate;
import jet.report.JetLink;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDataContainer;
import jet.report.JetRptField;
import jet.report.JetRptLabel;
import jet.report.JetRptObject;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptPageHeaderPanel;
import jet.report.JetRptPagePanel;
import jet.report.JetRptPicture;
import jet.report.JetRptReportBody;
import jet.report.JetRptSpecialField;
import jet.report.chart.JetRptChartPlatform;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectInfo.FilterControlInfo;
import jet.reportLogic.objectInfo.MultiCompPropsParamInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.ParameterFormEnv;
import jet.rptservice.api.RptSetDirectInfo;
import jet.universe.JetUUniverse;

/**
 * Reads what the service needs from report sets and parameters of the report engine: parameter
 * descriptions, page sizes, the data containers around components, and the links and detail
 * reports of components.
 */
public final class TemplateKit {

	/** The classes of the data containers: tables, crosstabs and charts. */
	public static final Class[] DCs = { JetRptDataContainer.class };

	/** Units per point: a point is 1/72 inch. */
	private static final int UNITS_PER_POINT = Unit.UNITS_PER_INCH / 72;

	/**
	 * The class has only static members, so the private constructor keeps it from being
	 * instantiated.
	 */
	private TemplateKit() {
	}

	/**
	 * @return the settings of the parameter; it cascades when other parameters' value lists use
	 *         its value, the first of them being the next in the cascade
	 */
	public static ParameterInfoImpl extractParameterInfo(ParamDesc pd) {
		ParameterInfoImpl info = new ParameterInfoImpl(pd.getName());
		info.setSqlType(pd.getSqlType());
		// The format pattern comes from the SQL type alone, not from anything else the descriptor
		// holds.
		info.setFormatPattern(StringUtil.getDefaultFormatPattern(pd.getSqlType()));
		String prompt = pd.getPrompt();
		info.setPromptText(prompt == null ? pd.getName() : prompt);
		info.setAllowMultiple(pd.isMultipleValue());
		info.setAllowAll(pd.isAllowAll());
		// Typing in a value is always allowed, whatever the descriptor says.
		info.setAllowTypein(true);
		info.setIsAllSelected(pd.isAllSelected());
		// Only the first referrer becomes the next cascading name: referedBy ["B","C"] sets
		// cascading true and next "B", and "C" is not recorded. A null or empty list leaves the
		// info's defaults.
		List referedBy = pd.getReferedBy();
		if (referedBy != null && referedBy.size() > 0) {
			info.setIsCascading(true);
			info.setNextCascadingName((String) referedBy.get(0));
		}
		return info;
	}

	/**
	 * @return the parameter with its value list and current values, as texts of the locale
	 */
	public static ReportParameter makeReportParameter(ParamDesc pd, Locale locale) {
		ReportParameterImpl rp = new ReportParameterImpl(extractParameterInfo(pd));
		Vector values = pd.getValues();
		for (int i = 0, n = values.size(); i < n; i++) {
			Object value = values.get(i);
			// DbValue entries are formatted for the locale and anything else goes through
			// String.valueOf, so a null entry becomes "null". The same text is stored as both the
			// value and the display value.
			String v = value instanceof DbValue ? pd.getDisplayValue((DbValue) value, locale) : String.valueOf(value);
			rp.addAvailableValue(v);
			rp.addAvailableDispValue(v);
		}
		// Current values are also stored as display text, so they are in the same form as the
		// available values built above.
		DbValue[] current = pd.getValueArray();
		for (int i = 0; i < current.length; i++)
			rp.addCurrentValue(pd.getDisplayValue(current[i], locale));
		return rp;
	}

	/**
	 * @return the names of the parameters whose value lists use this parameter's value
	 */
	public static Vector getReferedBy(ParamDesc pd) {
		List names = pd.getReferedBy();
		// A new Vector is built from the list, so callers may change the result without touching
		// the descriptor. No referrers gives an empty Vector, never null.
		return names == null ? new Vector() : new Vector(names);
	}

	public static RptSetDirectInfo getRptSetDirectInfo(JetRptReportSet rptset) {
		return new RptSetDirectInfo(rptset);
	}

	/**
	 * @return three arrays (JetRptPagePanel[]) of the report's page panels, in order: the header
	 *         pages (page usage 0), the body pages (1) and the footer pages (2)
	 */
	public static Vector getPagePanels(JetRptReport report) {
		// Collects every descendant page panel of the report, in the order the basic component
		// logic returns them.
		List panels = new ArrayList();
		ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(report, JetRptPagePanel.class,
				panels);
		Vector byUsage = new Vector();
		// Panels whose pageUsage is outside 0..2 are dropped. Every slot is always filled, with an
		// empty array when no panel has that usage, so callers may index 0, 1 or 2 without a size
		// check.
		for (int usage = 0; usage < 3; usage++) {
			List some = new ArrayList();
			for (int i = 0, n = panels.size(); i < n; i++)
				if (((JetRptPagePanel) panels.get(i)).pageUsage.get() == usage)
					some.add(panels.get(i));
			byUsage.add(some.toArray(new JetRptPagePanel[some.size()]));
		}
		return byUsage;
	}

	/**
	 * @return one property change (MultiCompPropsParamInfo) for each component of the report whose
	 *         Visible property is false, setting it to true
	 */
	public static Collection getAllHiddenComponentProperties(JetRptReport report) {
		List comps = new ArrayList(), hidden = new ArrayList();
		ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(report, JetRptObject.class, comps);
		for (int i = 0, n = comps.size(); i < n; i++) {
			JetRptObject comp = (JetRptObject) comps.get(i);
			// Only components whose Visible property is false yield an entry, keyed by instance
			// name, so applying the collection shows them all.
			if (!comp.visible.get()) {
				MultiCompPropsParamInfo info = new MultiCompPropsParamInfo();
				info.setCompName(comp.getInstName());
				info.putProperty("Visible", "true");
				hidden.add(info);
			}
		}
		return hidden;
	}

	/**
	 * Fills the page definition with the paper, orientation, size and margins of the report's
	 * first body page, in inches, or in pixels when the page was last set in pixels (media 0 in
	 * the report's template name).
	 * 
	 * @param def the definition to fill, or null for a new one
	 */
	public static PageSizeInfo buildPageDef(JetRptReport report, PageDef def) {
		// A passed definition is filled in place and returned, so callers can keep their own
		// instance.
		PageDef page = def != null ? def : new PageDef();
		// Slot 1 holds the body pages. With no body page the definition comes back unchanged.
		JetRptPagePanel[] panels = (JetRptPagePanel[]) getPagePanels(report).get(1);
		if (panels.length > 0) {
			JetRptPagePanel panel = panels[0];
			// Media type 1 is set because every value below is in inches; convert(0) switches to
			// pixels later when needed.
			page.setMediaType(1);
			page.setTypeName(panel.pageType.get());
			// indexOf returns -1 for an orientation name missing from ORIENTNAMES, and Math.max
			// turns that into 0, the first orientation.
			page.setOrientation(Math.max(0, java.util.Arrays.asList(PageTypes.ORIENTNAMES).indexOf(panel.orientation.get())));
			page.setWidth(Unit.convertUnitToInch(panel.width.getUnit()));
			page.setHeight(Unit.convertUnitToInch(panel.height.getUnit()));
			page.setMarginLeft(Unit.convertUnitToInch(panel.leftmargin.getUnit()));
			page.setMarginRight(Unit.convertUnitToInch(panel.rightmargin.getUnit()));
			page.setMarginTop(Unit.convertUnitToInch(panel.topmargin.getUnit()));
			page.setMarginBottom(Unit.convertUnitToInch(panel.bottommargin.getUnit()));
			// String.valueOf makes a stored number 0 and a stored string "0" match alike. A
			// missing key gives "null", so the page stays in inches.
			Object media = getReportTemplateName(report).get("media");
			if ("0".equals(String.valueOf(media)))
				page.convert(0);
		}
		return page;
	}

	/**
	 * Sets the size and margins of the report's page panels from the page definition (inches).
	 */
	public static void changePageSize(JetRptReport report, PageDef page) throws WRException {
		// Every page panel the page logic returns gets the same size and margins, not only the
		// body pages that buildPageDef reads.
		Vector panels = ObjectLogicFactory.getPageLogic().getPagePanels(report);
		for (int i = 0, n = panels.size(); i < n; i++) {
			JetRptPagePanel panel = (JetRptPagePanel) panels.get(i);
			// The values are read as inches and converted back to report units, the inverse of
			// buildPageDef's conversion.
			panel.width.set(Unit.convertInchToUnit(page.getWidth()));
			panel.height.set(Unit.convertInchToUnit(page.getHeight()));
			panel.leftmargin.set(Unit.convertInchToUnit(page.getMarginLeft()));
			panel.rightmargin.set(Unit.convertInchToUnit(page.getMarginRight()));
			panel.topmargin.set(Unit.convertInchToUnit(page.getMarginTop()));
			panel.bottommargin.set(Unit.convertInchToUnit(page.getMarginBottom()));
		}
	}

	/**
	 * @return the key/value map kept as JSON text in the report's template name; an empty map
	 *         when it holds none
	 */
	public static KVMapDef getReportTemplateName(JetRptReport report) {
		try {
			// Any JSON error yields an empty map, so callers such as buildPageDef never see a
			// parse failure.
			return KVMapDef.parse(report.templateName.get());
		} catch (JSONException e) {
			return new KVMapDef();
		}
	}

	/**
	 * @param fieldDefs FieldDefs
	 * @return the instance names of their fields, null for no list
	 */
	public static StringArray getFieldNames(List fieldDefs) {
		// A null list gives null, which callers can tell apart from an empty StringArray.
		if (fieldDefs == null)
			return null;
		StringArray names = new StringArray();
		for (int i = 0, n = fieldDefs.size(); i < n; i++) {
			FieldDef f = (FieldDef) fieldDefs.get(i);
			// FieldDefs without an Atom are skipped, so the result may be shorter than the list.
			if (f.getField() != null)
				names.addString(f.getField().getInstName());
		}
		return names;
	}

	/**
	 * @return the parameter engine of a parameter form that sets the parameters of the reports
	 */
	public static ParameterFormEngineImpl createParameterEngine(String[] reports, AbstractEngine engine) {
		// The engine must be a StudioEngine; any other engine fails this cast.
		StudioEngine studio = (StudioEngine) engine;
		ParameterFormEnv env = new ParameterFormEnv(studio.getParameterEnv(), reports);
		// Falls back to the JVM's default locale when the studio engine has no owner.
		Locale locale = studio.getOwner() != null ? studio.getOwner().getLocale() : Locale.getDefault();
		return new ParameterFormEngineImpl(env, locale);
	}

	/**
	 * @return the properties of a filter control to insert: its title, the fields it filters by
	 *         (comma separated), whether it applies to all data containers or to the listed ones,
	 *         the parameter type, whether all values start selected, its special function, type
	 *         and format
	 */
	public static FilterControlInfo convertFilterControlDef(FilterControlDef def) {
		FilterControlInfo info = new FilterControlInfo();
		info.setPropertyValue("Title", def.getFcTitle());
		// Fields are joined from FieldDefs and ApplyInsts from instance maps; a null list sets the
		// property to null.
		info.setPropertyValue("Fields", join(def.getFieldList(), true));
		info.setPropertyValue("ApplyToAll", String.valueOf(def.isApplyToAll()));
		info.setPropertyValue("ApplyInsts", join(def.getApplyInsts(), false));
		info.setPropertyValue("ParamType", def.getParamType());
		info.setPropertyValue("AllValue", String.valueOf(def.isAllValue()));
		info.setPropertyValue("SpecialFunc", String.valueOf(def.getSpecialFunc()));
		info.setPropertyValue("Type", String.valueOf(def.getType()));
		info.setPropertyValue("Format", def.getFormat());
		return info;
	}

	/**
	 * @param fields true for FieldDefs (their field's instance name), false for instance maps
	 *            (their "inst" entry)
	 */
	private static String join(List items, boolean fields) {
		// A null list gives null and an empty list gives "".
		if (items == null)
			return null;
		StringBuilder sb = new StringBuilder();
		for (int i = 0, n = items.size(); i < n; i++) {
			Object name;
			if (fields) {
				FieldDef f = (FieldDef) items.get(i);
				name = f.getField() == null ? null : f.getField().getInstName();
			} else {
				name = ((KVMapDef) items.get(i)).get("inst");
			}
			// Items without a name are skipped without leaving an empty slot: names [A, null, B]
			// join to "A,B".
			if (name == null)
				continue;
			if (sb.length() > 0)
				sb.append(',');
			sb.append(name);
		}
		return sb.toString();
	}

	/**
	 * @return the component itself or its nearest ancestor that is an instance of one of the
	 *         classes, or null
	 */
	public static JetRptObject getMatchedParentComponent(JetRptObject comp, Class[] classes) {
		// The walk starts at the component itself, so a data container passed in matches itself.
		// An empty class array walks to the root and returns null.
		JetObject o = comp;
		while (o != null) {
			for (int i = 0; i < classes.length; i++)
				if (classes[i].isInstance(o))
					return (JetRptObject) o;
			o = o.getParent();
		}
		return null;
	}

	/**
	 * @return the points in report units
	 */
	public static int Point2Unit(int points) {
		// Multiplies by the integer UNITS_PER_POINT, so a whole number of points maps to a whole
		// number of units.
		return points * UNITS_PER_POINT;
	}

	/**
	 * @return true when the named component of the report has the property
	 */
	public static boolean validateProperty(String prop, String comp, JetRptReport report) {
		// Looks the name up in the sheet first, then in its parent set.
		JetObject o = report.nameToObject(comp);
		if (o == null && report.getParent() != null)
			o = report.getParent().nameToObject(comp); // a component of another sheet of the set
		// False when either the component or the property cannot be found.
		return o != null && o.getPropertyByName(prop) != null;
	}

	/**
	 * Makes the document tag of a report set: a report set of the same name and catalog with the
	 * page layout of the current sheet: its page panels and panels, labels (as label templates,
	 * JRObjectTemplate, with the labels' property values), label templates, special fields and
	 * pictures; data containers, data fields and controls are left out.
	 * 
	 * @throws WRException 327686 when the report set has no sheet
	 */
	public static JetRptReportSet getDocumentTag(JetRptReportSet rptSet, JetUUniverse catalog) throws WRException {
		// Only the set's current sheet is copied into the tag.
		JetRptReport sheet = rptSet.getCurReport();
		if (sheet == null)
			throw new WRException(327686, rptSet.getInstName());
		JetRptReportSet tag = new JetRptReportSet(rptSet.getInstName());
		tag.catalog.set(rptSet.getCatalogName());
		JetRptReport tagSheet = new JetRptReport(sheet.getInstName());
		tag.add(tagSheet);
		Vector panels = ObjectLogicFactory.getPageLogic().getPagePanels(sheet);
		for (int i = 0; i < panels.size(); i++) {
			// The panel is deep-duplicated so that keepLayout's removals and replacements never
			// touch the report set being read.
			JetObject panel = ((JetObject) panels.get(i)).deepDup();
			keepLayout(panel);
			tagSheet.add(panel);
		}
		return tag;
	}

	private static void keepLayout(JetObject parent) {
		Vector children = parent.getChildren();
		// Walks children from last to first so that removing or replacing the child at i does not
		// shift the children still to be visited. Replacing at the same index keeps the stacking
		// order.
		for (int i = children.size() - 1; i >= 0; i--) {
			JetObject o = (JetObject) children.get(i);
			if (o instanceof JetRptLabel) {
				JRObjectTemplate t = new JRObjectTemplate();
				t.setInstName(o.getInstName());
				// Copies each property value the template also has, matched by name; label
				// properties the template lacks are dropped.
				for (Iterator it = o.getProperties().values().iterator(); it.hasNext();) {
					JetProperty p = (JetProperty) it.next();
					JetProperty q = t.nameToProperty(p.getName());
					if (q != null)
						q.setObject(p.getObject());
				}
				// Removing then adding at i puts the template where the label was.
				parent.remove(o);
				parent.add(t, i);
			} else if (o instanceof JetRptPageHeaderPanel || o instanceof JetRptReportBody
					|| o instanceof JetRptPageFooterPanel) {
				// Header, body and footer panels are kept, and their own children are filtered the
				// same way.
				keepLayout(o);
			} else if (!(o instanceof JRObjectTemplate || o instanceof JetRptSpecialField || o instanceof JetRptPicture)) {
				parent.remove(o);
			}
		}
	}

	// ////////////// links and detail reports //////////////////////////

	/** The data source of a detail report: the rows the report that opens it hands over. */
	public static final String DETAIL_DATASOURCE = "jrd_jdbc_rstprovider_";

	/**
	 * The link of a component. A field keeps it in its Link property (the report engine's
	 * JetLink): a report link (type 0) to a sheet of a report set in the folder of this one, with
	 * its conditions (each linked component with comparisons "=" of its column, the first atom,
	 * and this component's column, the second) and its parameter expression (comparisons "=" of
	 * a parameter of the linked report and a column or parameter of this one), or a URL (type 1,
	 * 3). A chart keeps the link definition of its values (axis -1 or 0), X (1) or Z (2) axis.
	 * A component with no link gives a report link to nothing.
	 * 
	 * @throws WRException 524296 for no component, 327684 when the link cannot be read
	 */
	public static LinkDef getLinkDef(ReportInfoImpl info, JetRptObject comp, int axis) throws WRException {
		if (comp == null)
			throw new WRException(524296, "null");
		// The container is found before the chart branch, but only the field path uses it; a chart
		// is its own source container.
		JetRptObject dc = getMatchedParentComponent(comp, DCs);
		try {
			if (comp instanceof JetRptChartPlatform) {
				// Axis 1 reads XHyperLink and 2 reads ZHyperLink; -1, 0 and any other value read
				// HyperLink.
				Object value = comp.getPropertyValue(axis == 1 ? "XHyperLink" : axis == 2 ? "ZHyperLink"
						: "HyperLink");
				String text = value == null ? "" : value.toString();
				// Blank text gives an empty link named for the chart. Unparsable text throws
				// JSONException, which becomes error 327684 below.
				LinkDef def = text.trim().length() == 0 ? new LinkDef(comp.getInstName()) : LinkDef.parse(text);
				def.setChartAxis(axis);
				def.setSrcDataContainer(comp.getInstName());
				return def;
			}
			LinkDef def = new LinkDef(comp.getInstName());
			// A field outside any data container gets a null source container.
			def.setSrcDataContainer(dc == null ? null : dc.getInstName());
			Object text = comp.getPropertyValue("Link");
			// JetLink.parse may throw IllegalArgumentException, also turned into 327684. With no
			// Link property the default report link to nothing is returned.
			JetLink link = text == null ? null : JetLink.parse(text.toString());
			if (link == null)
				return def;
			def.setType(link.getLinkType());
			if (link.getLinkType() != LinkDef.LINK_REPORT) {
				def.setPrefix(link.getURLPrefix());
				def.setSuffix(link.getURLPostfix());
				def.setQName(link.getURLBlColumnName());
				def.setMName(link.getURLColumnName());
				// The target is self only when LinkURLTargetFrame is exactly "self"; every other
				// value, null included, opens a blank target.
				def.setTarget("self".equals(comp.getPropertyValue("LinkURLTargetFrame")) ? TargetDef.TARGET_SELF
						: TargetDef.TARGET_BLANK);
				return def;
			}
			String folder = info.getReportsResourceDef().getPath();
			// The folder keeps its trailing slash: the path "sales/q1/summary.cls" gives
			// "sales/q1/", and the linked name becomes "sales/q1/" plus the set name. A path
			// without a slash gives "", so the linked name is the set name alone.
			folder = folder.lastIndexOf('/') < 0 ? "" : folder.substring(0, folder.lastIndexOf('/') + 1);
			def.setLinkedReportName(folder + link.getReportSetName());
			def.setLinkedSheetName(link.getReportName());
			def.setDefaultLinkedComponent(link.getTargetComponent());
			def.setLinkedCatalogName(info.getCatalogResourceDef().getPath());
			def.setTarget(link.getTargetFrame());
			def.setCustomizedTarget(link.getCustomizedFrame());
			def.setTransferStyle(link.isTransferStyle());
			// Each raw condition is {linked component, linked column, own column}. A LinkedHashMap
			// keeps the linked components in order of first appearance.
			Map byComponent = new LinkedHashMap();
			for (Iterator it = link.getConditions().iterator(); it.hasNext();) {
				String[] c = (String[]) it.next();
				// Conditions of one component are joined under one "and": [T1,a,x], [T1,b,y],
				// [T2,c,z] give T1: and(a=x, b=y) and T2: and(c=z).
				Expression exp = (Expression) byComponent.get(c[0]);
				if (exp == null)
					byComponent.put(c[0], exp = new Expression("and"));
				exp.addExpression(comparison(c[1], c[2]));
			}
			List conditions = new ArrayList();
			for (Iterator it = byComponent.entrySet().iterator(); it.hasNext();) {
				Map.Entry e = (Map.Entry) it.next();
				LinkConditionDef cond = new LinkConditionDef();
				cond.addLinkedComponentName((String) e.getKey());
				cond.setConditionExpression((Expression) e.getValue());
				conditions.add(cond);
			}
			def.setLinkedConditions(conditions);
			// The parameter expression is set only when the link has parameters; otherwise the
			// LinkDef keeps its default.
			if (!link.getParameters().isEmpty()) {
				Expression params = new Expression("and");
				for (Iterator it = link.getParameters().entrySet().iterator(); it.hasNext();) {
					Map.Entry e = (Map.Entry) it.next();
					params.addExpression(comparison((String) e.getKey(), (String) e.getValue()));
				}
				def.setParameterExpression(params);
			}
			// The linked report becomes a resource, with the linked sheet added when the link
			// names one.
			ResourceDef report = new ResourceDef(def.getLinkedReportName(), -1, false);
			if (link.getReportName() != null)
				report.addSheet(link.getReportName());
			def.setLinkReportDef(report);
			return def;
		} catch (JSONException | IllegalArgumentException e) {
			// Both parse failures are reported as 327684 with the component's instance name.
			throw new WRException(327684, e, comp.getInstName());
		}
	}

	/**
	 * The linked side is always the first atom and the own side the second; comparisons and
	 * getLinkColumnNames rely on this order.
	 */
	private static Expression comparison(String linked, String own) {
		Atom a = new Atom();
		a.setInstName(linked);
		Atom b = new Atom();
		b.setInstName(own);
		return new Expression("=").addExpression(new Expression(a)).addExpression(new Expression(b));
	}

	/**
	 * The comparisons "=" of two atoms in the expression (itself, or the children of "and"
	 * nodes), each as {first atom's name, second atom's name}.
	 */
	private static List comparisons(Expression exp) {
		List out = new ArrayList();
		// Null and bare atoms give no comparisons.
		if (exp == null || exp.isAtom())
			return out;
		// An "=" node with two children is a leaf. It gives a pair only when both children are
		// atoms, and it is never searched further. Any other node, such as "and", recurses into
		// all its children, so nested "and"s flatten into one list.
		if ("=".equals(exp.getOP()) && exp.getExpressions().size() == 2) {
			Expression a = (Expression) exp.getExpressions().get(0), b = (Expression) exp.getExpressions().get(1);
			if (a.isAtom() && b.isAtom())
				out.add(new String[] {name(a.getAtom()), name(b.getAtom())});
			return out;
		}
		for (Iterator it = exp.getExpressions().iterator(); it.hasNext();)
			out.addAll(comparisons((Expression) it.next()));
		return out;
	}

	private static String name(Atom a) {
		// The mapping name is preferred, so atoms from a resource map give their mapped column
		// names.
		return a.getMappingName() != null ? a.getMappingName() : a.getInstName();
	}

	/**
	 * @return the conditions of the link for the report engine: {linked component, its column,
	 *         this component's column} for each comparison of each linked component
	 */
	public static List buildLinkSubLinkContainers(LinkDef def) {
		List out = new Vector();
		Collection conds = def.getLinkedContditions();
		// A null condition collection gives an empty list.
		for (Iterator it = conds == null ? null : conds.iterator(); it != null && it.hasNext();) {
			LinkConditionDef cond = (LinkConditionDef) it.next();
			List pairs = comparisons(cond.getConditionExpression());
			// Every linked component of a condition gets every pair of its expression: names
			// [T1,T2] and pairs [(a,x)] give {T1,a,x} and {T2,a,x}. This reverses the grouping in
			// getLinkDef.
			for (Iterator c = cond.getLinkedComponentNames().iterator(); c.hasNext();) {
				String comp = (String) c.next();
				for (int i = 0; i < pairs.size(); i++)
					out.add(new String[] {comp, ((String[]) pairs.get(i))[0], ((String[]) pairs.get(i))[1]});
			}
		}
		return out;
	}

	/**
	 * @return the parameters the link sets, for the report engine: parameter of the linked report
	 *         to column or parameter of this one (empty for no expression)
	 */
	public static Map buildLinkParameters(Expression parameterExpression) {
		// A linked parameter named in several comparisons keeps the last one's value; a null
		// expression gives an empty map.
		Map out = new Hashtable();
		List pairs = comparisons(parameterExpression);
		for (int i = 0; i < pairs.size(); i++)
			out.put(((String[]) pairs.get(i))[0], ((String[]) pairs.get(i))[1]);
		return out;
	}

	/**
	 * The columns of a link (of a chart's link definition): a condition as {this component's
	 * column, the linked column, null}, a parameter as {this report's column or parameter, the
	 * same, the linked parameter}.
	 */
	public static List getLinkColumnNames(LinkDef def) {
		List out = new ArrayList();
		List conds = buildLinkSubLinkContainers(def);
		for (int i = 0; i < conds.size(); i++) {
			// The condition array is reordered into {own column, linked column} with no alias.
			Pair p = new Pair(((String[]) conds.get(i))[2], ((String[]) conds.get(i))[1], null);
			// A column pair that several linked components share appears only once.
			if (!contains(out, p))
				out.add(p);
		}
		for (Iterator it = buildLinkParameters(def.getParameterExpression()).entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			// Parameter pairs are not deduplicated, and they follow the Hashtable's iteration
			// order.
			out.add(new Pair((String) e.getValue(), (String) e.getValue(), (String) e.getKey()));
		}
		return out;
	}

	/**
	 * The columns of the link a component keeps (see getLinkColumnNames(LinkDef)); none for a
	 * component with no report link.
	 */
	public static List getLinkColumnNames(JetRptObject comp) {
		List out = new ArrayList();
		// A null component gives an empty list.
		Object text = comp == null ? null : comp.getPropertyValue("Link");
		JetLink link;
		try {
			link = text == null ? null : JetLink.parse(text.toString());
		} catch (IllegalArgumentException e) {
			Logger.logE(new WRException(327684, e, comp.getInstName()));
			link = null;
		}
		// URL links and components without a link give an empty list.
		if (link == null || link.getLinkType() != LinkDef.LINK_REPORT)
			return out;
		// The raw JetLink conditions have the same {linked component, linked column, own column}
		// layout that getLinkDef groups.
		for (Iterator it = link.getConditions().iterator(); it.hasNext();) {
			String[] c = (String[]) it.next();
			Pair p = new Pair(c[2], c[1], null);
			if (!contains(out, p))
				out.add(p);
		}
		for (Iterator it = link.getParameters().entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			out.add(new Pair((String) e.getValue(), (String) e.getValue(), (String) e.getKey()));
		}
		return out;
	}

	private static boolean contains(List pairs, Pair p) {
		for (int i = 0; i < pairs.size(); i++) {
			Pair q = (Pair) pairs.get(i);
			// Only alias-free entries count as duplicates, so the parameter entries never block a
			// condition pair.
			if (q.left.equals(p.left) && q.right.equals(p.right) && q.alias == null)
				return true;
		}
		return false;
	}

	/**
	 * The anchors of a link from the component: for a field of a crosstab, the crosstab's fields
	 * a link can refer to and the field (each with the column it shows), else the component and
	 * its column ("" for none).
	 */
	public static LinkAnchorDef getLinkAnchorDef(JetRptObject comp) {
		LinkAnchorDef def = new LinkAnchorDef();
		// Only a field inside a crosstab asks the crosstab logic for names; anything else, or a
		// null list from it, takes the single-anchor branch.
		List names = comp instanceof JetRptField && getMatchedParentComponent(comp, new Class[] {JetRptCTCrossTab.class}) != null
				? ObjectLogicFactory.getCrosstabLogic().getAvailableRscListForLink((JetRptField) comp, true) : null;
		if (names == null) {
			Object column = comp.getPropertyValue("Column");
			def.addInst(comp.getInstName());
			def.addValue(column == null ? "" : column.toString());
			return def;
		}
		for (int i = 0; i < names.size(); i++) {
			String name = (String) names.get(i);
			// The component's own name is paired with its Column. The other crosstab names stand
			// for their own value.
			Object column = name.equals(comp.getInstName()) ? comp.getPropertyValue("Column") : name;
			def.addInst(name);
			def.addValue(column == null ? "" : column.toString());
		}
		return def;
	}

	/**
	 * The detail (drill-through) definition of a component: the fields its detail report shows
	 * (a chart's go-to-detail fields, a field's DetailFields), each with its resource of the data
	 * set's query when there is one; a chart's preferences hold its chart type.
	 * 
	 * @throws WRException 524296 for no component, 196610 when the fields cannot be read
	 */
	public static DetailDef getDetailDef(ReportInfoImpl info, JetRptObject comp, TargetDef target) throws WRException {
		if (comp == null)
			throw new WRException(524296, "null");
		DetailDef def = new DetailDef();
		def.setFieldInstName(comp.getInstName());
		List names;
		if (comp instanceof JetRptChartPlatform) {
			// A chart takes its go-to-detail fields and stores its chart type under "chartType" in
			// the preferences.
			ChartDefinition chart = ((JetRptChartPlatform) comp).getChartDefinition();
			names = chart.getGotoDetailFields();
			KVMapDef prefs = new KVMapDef();
			prefs.put("chartType", chart.getType());
			def.setPrefs(prefs);
		} else {
			Object text = comp.getPropertyValue("DetailFields");
			try {
				// Blank or missing DetailFields gives no fields, and unparsable JSON gives 196610.
				names = text == null || text.toString().trim().length() == 0 ? null
						: (List) StringArray.parse(text.toString()).getStringList();
			} catch (JSONException e) {
				throw new WRException(196610, e, comp.getInstName());
			}
		}
		// getMatchedParentComponent only returns instances of the classes in DCs, which here is
		// JetRptDataContainer.
		JetRptDataContainer dc = (JetRptDataContainer) getMatchedParentComponent(comp, DCs);
		JetRptDataSet ds = dc == null ? null : dc.getDataSet();
		for (int i = 0; names != null && i < names.size(); i++) {
			String name = (String) names.get(i);
			// Looks each field up by the container's data source, query and field name. Without a
			// container, resource map or match, a plain atom uses the name as both instance and
			// mapping name.
			Atom atom = ds == null || info.getResourceMap() == null ? null : info.getResourceMap().get(
					ds.getDataSourceName(), ds.getQueryName(), name);
			if (atom == null) {
				atom = new Atom();
				atom.setInstName(name);
				atom.setMappingName(name);
			}
			FieldDef field = new FieldDef();
			field.setField(atom);
			def.addFieldDef(field);
		}
		return def;
	}

	/**
	 * Makes the report set of a detail report: one sheet with a table of the detail fields (all
	 * columns when the definition names none) over a data set of the DETAIL_DATASOURCE, whose
	 * rows the report engine is given.
	 */
	public static JetRptReportSet createDetailReportSet(JetUUniverse catalog, JetRptReportSet parent, DetailDef def,
			JNodeImpl.ResourceMap resources) {
		// The detail definition's component is looked up by instance name in the parent set.
		JetObject comp = def.getFieldInstName() == null ? null : parent.nameToObject(def.getFieldInstName());
		JetRptDataContainer dc = comp instanceof JetRptObject ? (JetRptDataContainer) getMatchedParentComponent(
				(JetRptObject) comp, DCs) : null;
		JetRptDataSet parentData = dc == null ? null : dc.getDataSet();
		StringBuilder columns = new StringBuilder();
		// Columns use mapped names where the resource map has them: [amt, cust] with amt mapped to
		// "AMOUNT" gives "AMOUNT,cust". No field list leaves the string empty.
		StringArray names = getFieldNames(def.getFieldDefs());
		for (Iterator it = names == null ? null : names.getStringList().iterator(); it != null && it.hasNext();) {
			String name = (String) it.next();
			Atom atom = parentData == null || resources == null ? null : resources.get(parentData.getDataSourceName(),
					parentData.getQueryName(), name);
			columns.append(columns.length() == 0 ? "" : ",").append(
					atom != null && atom.getMappingName() != null ? atom.getMappingName() : name);
		}
		JetRptReportSet set = new JetRptReportSet("DetailReport");
		set.catalog.set(parent.getCatalogName());
		JetRptDataSet data = new JetRptDataSet("dsDetail");
		data.dataSource.set(DETAIL_DATASOURCE);
		// The detail data set reuses the parent container's query name, or "" when no container
		// was found.
		data.query.set(parentData == null ? "" : parentData.getQueryName());
		set.addDataSet(data);
		JetRptReport sheet = new JetRptReport("Detail");
		JetRptPagePanel page = new JetRptPagePanel();
		page.setInstName("DetailPage");
		// The page size is copied from the first page panel of the parent's current sheet. The
		// fixed sizes below are used when there is no sheet or panel.
		Vector panels = parent.getCurReport() == null ? new Vector() : ObjectLogicFactory.getPageLogic().getPagePanels(parent.getCurReport());
		JetRptPagePanel like = panels.isEmpty() ? null : (JetRptPagePanel) panels.get(0);
		page.width.set(like == null ? 12240 : like.width.getUnit());
		page.height.set(like == null ? 15840 : like.height.getUnit());
		JetRptReportBody body = new JetRptReportBody();
		body.setInstName("DetailBody");
		JetRptNewTable table = new JetRptNewTable();
		table.setInstName("tblDetail");
		table.dataSet.set(data.getInstName());
		table.columns.set(columns.toString());
		// The table gets 5/6 of the page width and 1/4 of its height with integer division: width
		// 12240 gives 10200 and height 15840 gives 3960.
		table.width.set(page.width.getUnit() * 5 / 6);
		table.height.set(page.height.getUnit() / 4);
		body.add(table);
		page.add(body);
		// The table sits in the body, the body in the page, the page in the sheet, and the sheet
		// in the set.
		sheet.add(page);
		set.add(sheet);
		return set;
	}
}
