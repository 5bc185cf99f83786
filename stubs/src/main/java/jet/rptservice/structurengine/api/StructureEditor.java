package jet.rptservice.structurengine.api;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import chart.ChartDefinition;
import guitools.toolkit.Unit;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.dataengine.api.expression.IExpression;
import jet.report.JetRptBnFilterCtrlContainer;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptField;
import jet.report.JetRptFilterControl;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptLabel;
import jet.report.JetRptMultiMedia;
import jet.report.JetRptNavigationControl;
import jet.report.JetRptObject;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptPageHeaderPanel;
import jet.report.JetRptPagePanel;
import jet.report.JetRptParamControl;
import jet.report.JetRptParamForm;
import jet.report.JetRptPicture;
import jet.report.JetRptReportBody;
import jet.report.JetRptSpecialField;
import jet.report.JetRptTitleTextField;
import jet.report.chart.JetRptChartPlatform;
import jet.report.mode.JetRptModeContainer;
import jet.report.table.JetRptNewTable;
import jet.report.tabular.JetRptTabular;
import jet.report.tabular.JetRptTabularCell;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.MultiCompPropsParamInfo;
import jet.reportLogic.objectInfo.ObjectInfo;
import jet.reportLogic.objectInfo.ParamFormInfo;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.IActionParameter;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.StructureCompRst;
import jet.rptservice.design.StructureRptRst;
import jet.universe.JetUParameter;
import jet.universe.JetUUniverse;

/**
 * Plain stand-in for the report engine: the edit operations of StructureJetEngine.doAction. Each
 * changes the component tree of a sheet and tells what it changed: inserted components (operation
 * 1, with their parent), removed ones (2) and changed ones (3) with the level of the change (1 the
 * look, 3 the layout, 15 the data: the component's data must be fetched again). An operation that
 * fails leaves the sheet as it was. Sizes and positions are kept in units; the operations take
 * them in pixels where the actions send pixels.
 *
 * <p>Operations and their parameters (as the actions put them): 56 move (comp_name[], horizontal_size,
 * vertical_size: offsets; to_container_name), 57 resize (comp_name[], horizontal_size, vertical_size),
 * 99 remove (comp_name), 115 properties (multiple_component_properties_info), 11 properties
 * (comp_name, properties), 125 a batch (sub_action_params: IActionParameter list), 58 resize a column
 * or row of a table or tabular (comp_name, column_index or row_index, size: the change), inserts:
 * 104 labels and special fields (field_ifno), 105 image, 122 multimedia, 131 navigation control, 129
 * parameter control, 128 parameter form, 130 filter control, 73 db fields, 92 table, 93 tabular (of
 * one cell), 94 crosstab, 95 chart; 74 remove db fields, 138 change a filter control; tables: 75
 * insert, 76 remove, 52 move columns, 26 insert, 63 remove, 140 move groups, 112 detail column to group, 113 group to detail,
 * 121 aggregate on a column, 119 apply a table's columns, groups and summaries (table_infomation);
 * crosstabs: 120 apply dimensions and measures (crosstab_infomation), 25 insert, 62 remove
 * dimensions, 24 insert, 61 remove measures, 23 pivot, 22 rotate; charts: 97 chart definition, 90
 * crosstab to chart, 91 chart to crosstab; tabulars: 53 merge, 54 split cells.
 */
class StructureEditor {
	static final int LOOK = 1, LAYOUT = 3, DATA = 15;

	private static final int[] OPS = {11, 22, 23, 24, 25, 26, 52, 53, 54, 56, 57, 58, 61, 62, 63, 73, 74, 75, 76, 90, 91, 92,
			93, 94, 95, 97, 99, 104, 105, 112, 113, 115, 119, 120, 121, 122, 125, 128, 129, 130, 131, 138, 140};

	/** Properties whose change changes a component's data. */
	private static final List DATA_PROPERTIES = Arrays.asList(new String[] {"DATASET", "COLUMNS", "GROUPBY", "AGGREGATES",
			"ROWFIELD", "COLUMNFIELD", "MEASURE", "AGGREGATE", "COLUMN"});

	private final StructureJetEngine engine;
	private final JetRptReportSet set;
	private final JetUUniverse catalog;

	StructureEditor(StructureJetEngine engine, JetRptReportSet set, JetUUniverse catalog) {
		this.engine = engine;
		this.set = set;
		this.catalog = catalog;
	}

	static boolean isEdit(int op) {
		return Arrays.binarySearch(OPS, op) >= 0;
	}

	/**
	 * Applies the operation to the sheet (a component the sheet does not have is looked for in the
	 * other sheets); on failure the sheets and the data sets are put back as they were.
	 */
	StructureRptRst apply(int op, Hashtable params, JetRptReport report) throws JRScheduleException {
		List copies = new ArrayList();
		for (int i = 0; i < set.getChildren().size(); i++)
			copies.add(((JetObject) set.getChildren().get(i)).deepDup());
		List dataSets = new ArrayList(set.getDataSets());
		StructureRptRst result = new StructureRptRst();
		try {
			apply(op, params, report, result);
			return result;
		} catch (RuntimeException | JRScheduleException e) {
			while (!set.getChildren().isEmpty())
				set.remove((JetObject) set.getChildren().get(0));
			for (int i = 0; i < copies.size(); i++)
				set.add((JetObject) copies.get(i));
			set.getDataSets().clear();
			set.getDataSets().addAll(dataSets);
			if (e instanceof JRScheduleException)
				throw (JRScheduleException) e;
			throw new JRScheduleException("Operation " + op + ": " + e.getMessage(), e);
		}
	}

	private void apply(int op, Hashtable p, JetRptReport r, StructureRptRst rst) throws JRScheduleException {
		switch (op) {
		case 125: {
			List subs = (List) p.get("sub_action_params");
			for (int i = 0; subs != null && i < subs.size(); i++) {
				IActionParameter sub = (IActionParameter) subs.get(i);
				Hashtable sp = sub.getParams();
				if (!sp.containsKey("rpt_name") && p.containsKey("rpt_name"))
					sp.put("rpt_name", p.get("rpt_name"));
				apply(sub.getOp(), sp, r, rst);
			}
			break;
		}
		case 56:
			move(p, r, rst);
			break;
		case 57:
			resize(p, r, rst);
			break;
		case 99: {
			JetObject o = find(r, (String) p.get("comp_name"));
			if (o instanceof JetRptReport || o.getParent() == null)
				throw new IllegalArgumentException("Cannot remove " + o.getInstName());
			remove(o, r, rst);
			break;
		}
		case 115: {
			MultiCompPropsParamInfo[] infos = (MultiCompPropsParamInfo[]) p.get("multiple_component_properties_info");
			for (int i = 0; infos != null && i < infos.length; i++) {
				JetObject o = find(r, infos[i].getCompName());
				Hashtable props = new Hashtable(infos[i].getProperties());
				for (Iterator it = infos[i].getRenderProperties().entrySet().iterator(); it.hasNext();) {
					Map.Entry e = (Map.Entry) it.next();
					if (o.nameToProperty((String) e.getKey()) != null)
						props.put(e.getKey(), e.getValue());
				}
				setProperties(o, props, r, rst);
			}
			break;
		}
		case 11:
			setProperties(find(r, (String) p.get("comp_name")), (Map) p.get("properties"), r, rst);
			break;
		case 58:
			resizeColumnOrRow(p, r, rst);
			break;
		case 104: {
			DisplayFieldInfo[] fields = (DisplayFieldInfo[]) p.get("field_ifno");
			JetObject parent = parent(r, (String) p.get("comp_name"));
			for (int i = 0; i < fields.length; i++) {
				JetRptField f;
				if (fields[i].getFieldType() == 37) {
					JetRptSpecialField sf = new JetRptSpecialField();
					sf.fieldType.set(fields[i].getSystemFieldType());
					f = sf;
				} else
					f = new JetRptLabel();
				f.text.set(fields[i].getText() == null ? "" : fields[i].getText());
				place(f, fields[i].getX(), fields[i].getY(), fields[i].getWidth(), fields[i].getHeight());
				setInfoProperties(f, fields[i]);
				insert(parent, f, f instanceof JetRptSpecialField ? "SpecialField" : "Label", r, rst);
			}
			break;
		}
		case 105: {
			JetRptPicture pic = new JetRptPicture();
			pic.image.set((String) p.get("picture_name"));
			place(pic, number(p, "position_x"), number(p, "position_y"), number(p, "width"), number(p, "height"));
			insert(parent(r, (String) p.get("comp_name")), pic, "Image", r, rst);
			break;
		}
		case 122: {
			JetRptMultiMedia mm = new JetRptMultiMedia();
			String file = (String) p.get("file_name");
			mm.fileName.set(file);
			// the kind is the file's: the action sends no other
			mm.mediaType.set(file.matches("(?i).*\\.swf") ? "FLASH" : file.matches("(?i).*\\.rm") ? "REAL" : "MEDIA");
			mm.plugInPage.set(p.get("plug_in_page") == null ? "" : (String) p.get("plug_in_page"));
			setKnownProperties(mm, (Map) p.get("properties"));
			place(mm, number(p, "position_x"), number(p, "position_y"),
					p.containsKey("width") ? number(p, "width") : Unit.convertPixelToUnit(320),
					p.containsKey("height") ? number(p, "height") : Unit.convertPixelToUnit(240));
			insert(parent(r, (String) p.get("comp_name")), mm, "MultiMedia", r, rst);
			break;
		}
		case 131: {
			JetRptNavigationControl nav = new JetRptNavigationControl();
			int[] order = (int[]) p.get("navigation_button_order");
			StringBuilder sb = new StringBuilder();
			for (int i = 0; order != null && i < order.length; i++)
				sb.append(i == 0 ? "" : ",").append(order[i]);
			nav.buttonOrder.set(sb.toString());
			JetObject parent = parent(r, (String) p.get("parent_container"));
			place(nav, 0, below(parent), 4320, 360);
			insert(parent, nav, "Navigator", r, rst);
			break;
		}
		case 129:
			insertParamControl(p, r, rst);
			break;
		case 128:
			insertParamForm(p, r, rst);
			break;
		case 130:
			insertFilterControl(p, r, rst);
			break;
		case 138: {
			JetObject o = find(r, (String) p.get("comp_name"));
			if (!(o instanceof JetRptFilterControl))
				throw new IllegalArgumentException("No filter control " + p.get("comp_name"));
			r = report(o);
			ObjectInfo info = (ObjectInfo) p.get("object_info");
			Map props = new Hashtable(info.getProperties());
			String column = (String) props.remove("Fields");
			if (column != null && column.length() > 0)
				props.put("Column", checkFilterColumn(r, (String) split(column).get(0)));
			else if (props.containsKey("Column"))
				props.put("Column", checkFilterColumn(r, (String) props.get("Column")));
			setKnownProperties(o, props);
			engine.dropView(o.getInstName());
			changed(rst, r, o, LAYOUT);
			changedContainers(rst, r);
			break;
		}
		case 73:
			insertDbFields(p, r, rst);
			break;
		case 74:
			removeDbFields(p, r, rst);
			break;
		case 92:
		case 94:
		case 95:
			insertDataContainer(op, p, r, rst);
			break;
		case 93: {
			int w = p.containsKey("width") ? pixels(p, "width") : 4320, h = p.containsKey("height") ? pixels(p, "height") : 1440;
			JetRptTabular t = new JetRptTabular();
			place(t, pixels(p, "x"), pixels(p, "y"), w, h);
			insert(parent(r, (String) p.get("parent_container")), t, "Tabular", r, rst);
			JetRptTabularCell c = new JetRptTabularCell();
			c.setInstName(newName(t.getInstName() + "_cell"));
			place(c, 0, 0, w, h);
			t.add(c);
			break;
		}
		case 75: case 76: case 52: case 26: case 63: case 140: case 112: case 113: case 121:
			table(op, p, r, rst);
			break;
		case 25: case 62: case 24: case 61: case 23: case 22:
			crosstab(op, p, r, rst);
			break;
		case 97: {
			JetRptChartPlatform chart = (JetRptChartPlatform) container(r, (String) p.get("comp_name"), JetRptChartPlatform.class);
			ChartDefinition d = (ChartDefinition) p.get("chart_infomation");
			if (d != null) {
				checkChart(chart.getDataSet(), d);
				chart.setChartDefinition(d.getCopyInstance());
			}
			changed(rst, r, chart, DATA);
			break;
		}
		case 119:
		case 120: {
			JetRptDataContainer dc = container(r, (String) p.get("comp_name"), op == 119 ? JetRptNewTable.class : JetRptCTCrossTab.class);
			setInfoProperties(dc, (ObjectInfo) p.get(op == 119 ? "table_infomation" : "crosstab_infomation"));
			checkContainer(dc);
			DisplayFieldInfo title = (DisplayFieldInfo) p.get("component_title_information");
			if (title != null && dc.getTitleObject() != null) {
				dc.getTitleObject().text.set(title.getText() == null ? "" : title.getText());
				setInfoProperties(dc.getTitleObject(), title);
			} else
				title(dc, title);
			filter(dc, p.get("pre_expression"));
			changed(rst, r, dc, DATA);
			break;
		}
		case 90:
			crosstabToChart(p, r, rst);
			break;
		case 91:
			chartToCrosstab(p, r, rst);
			break;
		case 53:
			mergeCells(p, r, rst);
			break;
		case 54:
			splitCell(p, r, rst);
			break;
		default:
			throw new JRScheduleException("Operation " + op + " is not supported by the engine");
		}
	}

	// ------------------------------------------------------------------ finding and results

	/** The component of that name on the sheet, else on another sheet. */
	private JetObject find(JetRptReport r, String name) {
		JetObject o = name == null ? null : r.nameToObject(name);
		if (o == null && name != null)
			o = set.nameToObject(name);
		if (o == null || o == set)
			throw new IllegalArgumentException("No component " + name + " on sheet " + r.getInstName());
		return o;
	}

	/** The name of the sheet the component is on. */
	private static String sheet(JetObject o) {
		JetRptReport r = report(o);
		return r == null ? null : r.getInstName();
	}

	/** The sheet the component is on. */
	private static JetRptReport report(JetObject o) {
		while (o != null && !(o instanceof JetRptReport))
			o = o.getParent();
		return (JetRptReport) o;
	}

	private static boolean isContainer(JetObject o) {
		return o instanceof JetRptReport || o instanceof JetRptReportBody || o instanceof JetRptPagePanel
				|| o instanceof JetRptPageHeaderPanel || o instanceof JetRptPageFooterPanel || o instanceof JetRptGroupPanel
				|| o instanceof JetRptTabularCell || o instanceof JetRptBnFilterCtrlContainer
				|| o instanceof JetRptModeContainer;
	}

	/**
	 * Where a new component goes: the named container, or the container of the named component;
	 * without a name the sheet's body.
	 */
	private JetObject parent(JetRptReport r, String name) {
		JetObject o = name == null ? r.getRptBody() : find(r, name);
		if (o == null)
			o = r;
		while (!isContainer(o))
			o = o.getParent();
		return o;
	}

	/** The data container of that name, or the one the named component is in, of that class. */
	private JetRptDataContainer container(JetRptReport r, String name, Class type) {
		JetObject o = find(r, name);
		while (o != null && !(o instanceof JetRptDataContainer))
			o = o.getParent();
		if (!type.isInstance(o))
			throw new IllegalArgumentException("No " + type.getSimpleName() + " " + name + " on sheet " + r.getInstName());
		return (JetRptDataContainer) o;
	}

	/** A name no component or data set of the report set has: prefix1, prefix2, ... */
	private String newName(String prefix) {
		for (int i = 1;; i++) {
			String n = prefix + i;
			if (set.nameToObject(n) == null && set.getDataSet(n) == null)
				return n;
		}
	}

	private void insert(JetObject parent, JetObject o, String prefix, JetRptReport r, StructureRptRst rst) {
		insert(parent, o, prefix, parent.getChildren().size(), r, rst);
	}

	private void insert(JetObject parent, JetObject o, String prefix, int index, JetRptReport r, StructureRptRst rst) {
		o.setInstName(newName(prefix));
		parent.add(o, index);
		rst.add(sheet(parent), new StructureCompRst(o.getInstName(), parent.getInstName(), 1,
				o instanceof JetRptDataContainer ? DATA : LAYOUT, true, o instanceof JetRptDataContainer, true));
	}

	private void remove(JetObject o, JetRptReport r, StructureRptRst rst) {
		JetObject parent = o.getParent();
		String sheet = sheet(parent);
		parent.remove(o);
		engine.dropView(o.getInstName());
		rst.add(sheet, new StructureCompRst(o.getInstName(), parent.getInstName(), 2, LAYOUT, false, false, true));
	}

	private static void changed(StructureRptRst rst, JetRptReport r, JetObject o, int level) {
		rst.add(sheet(o), new StructureCompRst(o.getInstName(), o.getParent() == null ? null : o.getParent()
				.getInstName(), 3, level, true, level == DATA, level != LOOK));
	}

	/** Every data container of the sheet has new data. */
	private void changedContainers(StructureRptRst rst, JetRptReport r) {
		List dcs = new ArrayList();
		collect(r, JetRptDataContainer.class, dcs);
		for (int i = 0; i < dcs.size(); i++)
			changed(rst, r, (JetObject) dcs.get(i), DATA);
	}

	private static void collect(JetObject o, Class type, List out) {
		for (int i = 0; i < o.getChildren().size(); i++) {
			JetObject c = (JetObject) o.getChildren().get(i);
			if (type.isInstance(c))
				out.add(c);
			collect(c, type, out);
		}
	}

	// ------------------------------------------------------------------ values

	/** A whole number from a parameter's text (or number); 0 when absent. */
	private static int number(Hashtable p, String key) {
		Object v = p.get(key);
		if (v == null || v.toString().trim().length() == 0)
			return 0;
		return (int) Math.round(Double.parseDouble(v.toString().trim()));
	}

	private static int pixels(Hashtable p, String key) {
		return Unit.convertPixelToUnit(number(p, key));
	}

	private static boolean flag(Hashtable p, String key) {
		return "true".equalsIgnoreCase(String.valueOf(p.get(key)));
	}

	static List split(String text) {
		List l = new ArrayList();
		if (text != null)
			for (String s : text.split(","))
				if (s.trim().length() > 0)
					l.add(s.trim());
		return l;
	}

	static String join(List l) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < l.size(); i++)
			sb.append(i == 0 ? "" : ",").append(l.get(i));
		return sb.toString();
	}

	/** Index of the name in the list, ignoring case; -1 if none. */
	private static int indexOf(List l, String name) {
		for (int i = 0; i < l.size(); i++)
			if (((String) l.get(i)).equalsIgnoreCase(name))
				return i;
		return -1;
	}

	/** A position given as text: the index (clamped to the list), or the end when absent or negative. */
	private static int position(Object text, int size) {
		if (text == null || text.toString().trim().length() == 0)
			return size;
		int i = Integer.parseInt(text.toString().trim());
		return i < 0 || i > size ? size : i;
	}

	private static void place(JetRptObject o, int x, int y, int width, int height) {
		o.x.set(Math.max(0, x));
		o.y.set(Math.max(0, y));
		o.width.set(Math.max(0, width));
		o.height.set(Math.max(0, height));
	}

	/** The y under the lowest child of the container. */
	private static int below(JetObject parent) {
		int y = 0;
		for (int i = 0; i < parent.getChildren().size(); i++)
			if (parent.getChildren().get(i) instanceof JetRptObject) {
				JetRptObject c = (JetRptObject) parent.getChildren().get(i);
				y = Math.max(y, c.y.get() + c.height.get());
			}
		return y;
	}

	/** Sets the properties the component has; the others of the info are the engine's own. */
	private static void setInfoProperties(JetObject o, ObjectInfo info) {
		if (info != null)
			setKnownProperties(o, info.getProperties());
	}

	private static void setKnownProperties(JetObject o, Map props) {
		for (Iterator it = props == null ? null : props.entrySet().iterator(); it != null && it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			JetProperty jp = o.nameToProperty((String) e.getKey());
			if (jp != null && e.getValue() != null)
				jp.set(e.getValue().toString());
		}
	}

	/** Sets each property (all must exist) and tells the change. */
	private void setProperties(JetObject o, Map props, JetRptReport r, StructureRptRst rst) throws JRScheduleException {
		int level = LOOK;
		for (Iterator it = props.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			String name = (String) e.getKey();
			JetProperty jp = o.nameToProperty(name);
			if (jp == null)
				throw new IllegalArgumentException(o.getInstName() + " has no property " + name);
			jp.set(String.valueOf(e.getValue()));
			if (DATA_PROPERTIES.contains(name.toUpperCase()) && o instanceof JetRptDataContainer)
				level = DATA;
			else if (level == LOOK && Arrays.asList(new String[] {"X", "Y", "WIDTH", "HEIGHT"}).contains(name.toUpperCase()))
				level = LAYOUT;
		}
		if (o instanceof JetRptDataContainer && level == DATA)
			checkContainer((JetRptDataContainer) o);
		changed(rst, r, o, level);
	}

	// ------------------------------------------------------------------ move and resize

	private void move(Hashtable p, JetRptReport r, StructureRptRst rst) {
		String[] names = (String[]) p.get("comp_name");
		int dx = pixels(p, "horizontal_size"), dy = pixels(p, "vertical_size");
		String to = (String) p.get("to_container_name");
		for (int i = 0; i < names.length; i++) {
			JetObject o = find(r, names[i]);
			if (!(o instanceof JetRptObject) || o instanceof JetRptReport)
				throw new IllegalArgumentException("Cannot move " + names[i]);
			JetRptObject c = (JetRptObject) o;
			c.x.set(Math.max(0, c.x.get() + dx));
			c.y.set(Math.max(0, c.y.get() + dy));
			JetObject target = to == null ? null : parent(r, to);
			if (target != null && target != c.getParent()) {
				for (JetObject t = target; t != null; t = t.getParent())
					if (t == c)
						throw new IllegalArgumentException("Cannot move " + names[i] + " into itself");
				JetObject old = c.getParent();
				old.remove(c);
				rst.add(sheet(old), new StructureCompRst(c.getInstName(), old.getInstName(), 2, LAYOUT, false, false, true));
				target.add(c);
				rst.add(sheet(target), new StructureCompRst(c.getInstName(), target.getInstName(), 1,
						c instanceof JetRptDataContainer ? DATA : LAYOUT, true, false, true));
			} else
				changed(rst, r, c, LAYOUT);
		}
	}

	/**
	 * The new width and height (pixels, or units where an old size sent is the component's in
	 * units); a tabular cell takes its tabular's grid along.
	 */
	private void resize(Hashtable p, JetRptReport r, StructureRptRst rst) {
		String[] names = (String[]) p.get("comp_name");
		for (int i = 0; i < names.length; i++) {
			JetObject o = find(r, names[i]);
			if (!(o instanceof JetRptObject) || o instanceof JetRptReport)
				throw new IllegalArgumentException("Cannot resize " + names[i]);
			JetRptObject c = (JetRptObject) o;
			// an old size equal to the component's own (units) tells that the sizes are in units (a
			// tabular resized twice in one batch keeps one of them)
			boolean units = p.get("horizontal_old_size") != null && p.get("vertical_old_size") != null
					&& (number(p, "horizontal_old_size") == c.width.get() || number(p, "vertical_old_size") == c.height.get());
			int w = p.get("horizontal_size") == null ? c.width.get() : units ? number(p, "horizontal_size") : pixels(p, "horizontal_size");
			int h = p.get("vertical_size") == null ? c.height.get() : units ? number(p, "vertical_size") : pixels(p, "vertical_size");
			if (w < 0 || h < 0)
				throw new IllegalArgumentException("Bad size " + w + "x" + h + " of " + names[i]);
			if (c instanceof JetRptTabularCell && c.getParent() instanceof JetRptTabular) {
				JetRptTabularCell cell = (JetRptTabularCell) c;
				JetRptTabular t = (JetRptTabular) c.getParent();
				growGrid(t, true, cell.startX.get() + cell.colSpan.get() - 1, w - c.width.get());
				growGrid(t, false, cell.startY.get() + cell.rowSpan.get() - 1, h - c.height.get());
				changed(rst, r, t, LAYOUT);
			} else {
				c.width.set(w);
				c.height.set(h);
				changed(rst, r, c, LAYOUT);
			}
		}
	}

	/**
	 * Resizes a column (or row) of a table or tabular by size pixels: a table's column width, a
	 * tabular's cells over that grid column and those after it.
	 */
	private void resizeColumnOrRow(Hashtable p, JetRptReport r, StructureRptRst rst) throws JRScheduleException {
		JetObject o = find(r, (String) p.get("comp_name"));
		while (o != null && !(o instanceof JetRptTabular) && !(o instanceof JetRptNewTable))
			o = o.getParent();
		if (o == null)
			throw new IllegalArgumentException("No table or tabular " + p.get("comp_name"));
		int delta = pixels(p, "size");
		boolean column = p.get("column_index") != null;
		int index = number(p, column ? "column_index" : "row_index");
		if (o instanceof JetRptTabular)
			growGrid((JetRptTabular) o, column, index, delta);
		else {
			JetRptNewTable t = (JetRptNewTable) o;
			if (column) {
				List visible = visible(t);
				if (index < 0 || index >= visible.size())
					throw new IllegalArgumentException("No column " + index + " in table " + t.getInstName());
				List widths = widths(t, visible);
				int w = ((Integer) widths.get(index)).intValue() + delta;
				if (w < 0)
					throw new IllegalArgumentException("Bad width " + w);
				widths.set(index, Integer.valueOf(w));
				t.columnWidths.set(join(widths));
				if (p.get("is_increase_table") == null || flag(p, "is_increase_table"))
					t.width.set(Math.max(0, t.width.get() + delta));
			} else
				t.height.set(Math.max(0, t.height.get() + delta));
		}
		changed(rst, r, o, LAYOUT);
	}

	/** Grows the grid column (or row) index of the tabular by delta units. */
	private static void growGrid(JetRptTabular t, boolean column, int index, int delta) {
		if (delta == 0)
			return;
		JetRptTabularCell[] cells = t.getTabularCells();
		for (int i = 0; i < cells.length; i++) {
			JetRptTabularCell c = cells[i];
			int start = column ? c.startX.get() : c.startY.get();
			int span = column ? c.colSpan.get() : c.rowSpan.get();
			if (start <= index && index < start + span) {
				if ((column ? c.width.get() : c.height.get()) + delta < 0)
					throw new IllegalArgumentException("Bad size of cell " + c.getInstName());
				(column ? c.width : c.height).set((column ? c.width.get() : c.height.get()) + delta);
			} else if (start > index)
				(column ? c.x : c.y).set((column ? c.x.get() : c.y.get()) + delta);
		}
		(column ? t.width : t.height).set(Math.max(0, (column ? t.width.get() : t.height.get()) + delta));
	}

	// ------------------------------------------------------------------ controls

	private void insertParamControl(Hashtable p, JetRptReport r, StructureRptRst rst) {
		DisplayFieldInfo[] fields = (DisplayFieldInfo[]) p.get("field_ifno");
		JetObject parent = parent(r, (String) p.get("comp_name"));
		for (int i = 0; i < fields.length; i++) {
			JetUParameter param = parameter(fields[i].getName());
			int y = below(parent);
			DisplayFieldInfo title = fields[i].getTitle();
			int x = 0;
			if (title != null) {
				JetRptLabel label = new JetRptLabel();
				label.text.set(title.getText() == null ? param.getName() : title.getText());
				place(label, 0, y, 2880, fields[i].getHeight());
				setInfoProperties(label, title);
				insert(parent, label, "Label", r, rst);
				x = 2880;
			}
			JetRptParamControl pc = new JetRptParamControl();
			pc.parameter.set(param.getName());
			pc.dataSource.set(fields[i].getDataSourceName() == null ? "" : fields[i].getDataSourceName());
			pc.text.set(fields[i].getText() == null ? "" : fields[i].getText());
			place(pc, x, y, fields[i].getWidth(), fields[i].getHeight());
			setInfoProperties(pc, fields[i]);
			insert(parent, pc, "ParamControl", r, rst);
		}
	}

	private JetUParameter parameter(String name) {
		for (Iterator it = catalog.getParameters().iterator(); it.hasNext();) {
			JetUParameter u = (JetUParameter) it.next();
			if (u.getName().equalsIgnoreCase(name))
				return u;
		}
		throw new IllegalArgumentException("No parameter " + name + " in catalog " + catalog.getName());
	}

	private void insertParamForm(Hashtable p, JetRptReport r, StructureRptRst rst) {
		ParamFormInfo info = (ParamFormInfo) p.get("object_info");
		List names = new ArrayList();
		for (int i = 0; info.getParameters() != null && i < info.getParameters().size(); i++)
			names.add(parameter((String) info.getParameters().get(i)).getName());
		if (names.isEmpty())
			throw new IllegalArgumentException("A parameter form needs a parameter");
		JetRptParamForm form = new JetRptParamForm();
		form.parameters.set(join(names));
		if (info.getReports() instanceof Collection) {
			List reports = new ArrayList();
			for (Iterator it = ((Collection) info.getReports()).iterator(); it.hasNext();) {
				String name = String.valueOf(it.next());
				if (set.getReport(name) == null)
					throw new IllegalArgumentException("No sheet " + name);
				reports.add(set.getReport(name).getInstName());
			}
			form.targetOthers.set(true);
			form.targetReports.set(join(reports));
		}
		setInfoProperties(form, info);
		JetObject parent = parent(r, (String) p.get("parent_container"));
		place(form, 0, below(parent), 6000, 600);
		insert(parent, form, "ParamForm", r, rst);
	}

	private void insertFilterControl(Hashtable p, JetRptReport r, StructureRptRst rst) {
		ObjectInfo info = (ObjectInfo) p.get("object_info");
		List fields = split((String) info.getProperties().get("Fields"));
		if (fields.isEmpty())
			throw new IllegalArgumentException("A filter control needs a column");
		String name = (String) p.get("parent_container");
		JetObject parent = name != null ? parent(r, name) : r.getBuildInFilterCtrlContainer() != null
				? r.getBuildInFilterCtrlContainer() : parent(r, null);
		r = report(parent);
		JetRptFilterControl fc = new JetRptFilterControl();
		fc.column.set(checkFilterColumn(r, (String) fields.get(0)));
		Object title = info.getProperties().get("Title");
		fc.title.set(title == null ? "" : title.toString());
		Hashtable at = info.getProperties(); // the given place (pixels), else below the others
		place(fc, pixels(at, "position_x"), at.containsKey("position_y") ? pixels(at, "position_y") : below(parent),
				2880, 1440);
		insert(parent, fc, "FilterControl", r, rst);
		changedContainers(rst, r);
	}

	/** The column as a data set of the sheet's data containers has it. */
	private String checkFilterColumn(JetRptReport r, String column) {
		List dcs = new ArrayList();
		collect(r, JetRptDataContainer.class, dcs);
		for (int i = 0; i < dcs.size(); i++) {
			JetRptDataSet ds = ((JetRptDataContainer) dcs.get(i)).getDataSet();
			String c = ds == null ? null : engine.findColumn(ds, column);
			if (c != null)
				return c;
		}
		throw new IllegalArgumentException("No column " + column + " in the data of sheet " + r.getInstName());
	}

	// ------------------------------------------------------------------ db fields

	/**
	 * Into a table: new detail columns. Elsewhere: a field for each column, side by side; straight
	 * on a sheet without a data set, the sheet takes the fields' one.
	 */
	private void insertDbFields(Hashtable p, JetRptReport r, StructureRptRst rst) {
		String[] names = (String[]) p.get("field_names");
		JetObject target = find(r, (String) p.get("comp_name"));
		JetObject o = target;
		while (o != null && !(o instanceof JetRptDataContainer))
			o = o.getParent();
		if (o instanceof JetRptNewTable) {
			JetRptNewTable t = (JetRptNewTable) o;
			List visible = visible(t);
			List details = details(t);
			for (int i = 0; i < names.length; i++) {
				String c = column(t.getDataSet(), names[i]);
				if (indexOf(details, c) < 0)
					details.add(c);
			}
			store(t, groups(t), details, visible);
			changed(rst, r, t, DATA);
			return;
		}
		JetRptDataSet ds = dataSet((String) p.get("dhtml_view"));
		if (o instanceof JetRptReport && ((JetRptReport) o).dataSet.get().length() == 0)
			((JetRptReport) o).dataSet.set(ds.getInstName());
		JetObject parent = parent(r, (String) p.get("comp_name"));
		int x = pixels(p, "position_x"), y = pixels(p, "position_y");
		for (int i = 0; i < names.length; i++) {
			JetRptDBField f = new JetRptDBField();
			f.column.set(column(ds, names[i]));
			f.dataSet.set(ds.getInstName());
			f.text.set(f.column.get());
			place(f, x + i * 1440, y, 1440, 360);
			insert(parent, f, "DBField", r, rst);
		}
	}

	/**
	 * Each name: a field of that name, or a db field of that column, in the component; in a
	 * table, a detail column.
	 */
	private void removeDbFields(Hashtable p, JetRptReport r, StructureRptRst rst) {
		String[] names = (String[]) p.get("field_names");
		JetObject scope = find(r, (String) p.get("comp_name"));
		JetObject o = scope;
		while (o != null && !(o instanceof JetRptDataContainer))
			o = o.getParent();
		if (o instanceof JetRptNewTable) {
			JetRptNewTable t = (JetRptNewTable) o;
			List visible = visible(t);
			List details = details(t);
			for (int i = 0; i < names.length; i++) {
				int k = indexOf(details, names[i]);
				if (k < 0)
					throw new IllegalArgumentException("No column " + names[i] + " in table " + t.getInstName());
				details.remove(k);
			}
			store(t, groups(t), details, visible);
			changed(rst, r, t, DATA);
			return;
		}
		for (int i = 0; i < names.length; i++) {
			JetObject f = scope.nameToObject(names[i]);
			if (f == null) {
				List fields = new ArrayList();
				collect(scope, JetRptDBField.class, fields);
				for (int k = 0; f == null && k < fields.size(); k++)
					if (((JetRptDBField) fields.get(k)).column.get().equalsIgnoreCase(names[i]))
						f = (JetObject) fields.get(k);
			}
			if (!(f instanceof JetRptField) || f == scope)
				throw new IllegalArgumentException("No field " + names[i] + " in " + scope.getInstName());
			remove(f, r, rst);
		}
	}

	// ------------------------------------------------------------------ data containers

	/**
	 * The data set of a business view "dataSource.query[.business]": the report set's data set over
	 * that query, or a new one.
	 */
	private JetRptDataSet dataSet(String view) {
		String[] parts = view == null ? new String[0] : view.split("\\.");
		if (parts.length < 2 || catalog.getQueriableByResourceName(parts[0], parts[1]) == null)
			throw new IllegalArgumentException("No query " + view + " in catalog " + catalog.getName());
		for (Iterator it = set.getDataSets().iterator(); it.hasNext();) {
			JetRptDataSet ds = (JetRptDataSet) it.next();
			if (ds.getDataSourceName().equalsIgnoreCase(parts[0]) && ds.getQueryName().equalsIgnoreCase(parts[1]))
				return ds;
		}
		JetRptDataSet ds = new JetRptDataSet(newName("ds" + parts[1]));
		ds.dataSource.set(parts[0]);
		ds.query.set(parts[1]);
		set.addDataSet(ds);
		return ds;
	}

	/** The column as the data set has it. */
	private String column(JetRptDataSet ds, String name) {
		String c = ds == null ? null : engine.findColumn(ds, name);
		if (c == null)
			throw new IllegalArgumentException("No column " + name + " in data set " + (ds == null ? null : ds.getInstName()));
		return c;
	}

	private List columns(JetRptDataSet ds, List names) {
		List out = new ArrayList();
		for (int i = 0; i < names.size(); i++)
			out.add(column(ds, (String) names.get(i)));
		return out;
	}

	/** Checks the columns a container names (after a property change). */
	private void checkContainer(JetRptDataContainer dc) {
		JetRptDataSet ds = dc.getDataSet();
		if (ds == null)
			throw new IllegalArgumentException("No data set " + dc.dataSet.get());
		if (dc instanceof JetRptNewTable) {
			JetRptNewTable t = (JetRptNewTable) dc;
			columns(ds, split(t.columns.get()));
			columns(ds, split(t.groupBy.get()));
			aggregates(ds, split(t.aggregates.get()));
		} else if (dc instanceof JetRptCTCrossTab) {
			JetRptCTCrossTab c = (JetRptCTCrossTab) dc;
			columns(ds, split(c.rowField.get()));
			columns(ds, split(c.columnField.get()));
			columns(ds, split(c.measure.get()));
			for (Iterator it = functions(c).iterator(); it.hasNext();)
				jet.dataengine.impl.Models.aggregate(new ArrayList(), (String) it.next());
		} else if (dc instanceof JetRptChartPlatform)
			checkChart(ds, ((JetRptChartPlatform) dc).getChartDefinition());
	}

	private void checkChart(JetRptDataSet ds, ChartDefinition d) {
		if (d.getCategory() != null)
			d.setCategory(column(ds, d.getCategory()));
		if (d.getSeries() != null)
			d.setSeries(column(ds, d.getSeries()));
		List values = columns(ds, d.getValues());
		d.getValues().clear();
		d.getValues().addAll(values);
	}

	/** Aggregates as function(COLUMN) (a bare column: sum), checked. */
	private List aggregates(JetRptDataSet ds, List specs) {
		List out = new ArrayList();
		for (int i = 0; i < specs.size(); i++) {
			String s = ((String) specs.get(i)).trim();
			int open = s.indexOf('(');
			String f = open < 0 ? "sum" : s.substring(0, open).trim().toLowerCase();
			String c = open < 0 ? s : s.substring(open + 1, s.endsWith(")") ? s.length() - 1 : s.length()).trim();
			jet.dataengine.impl.Models.aggregate(new ArrayList(), f);
			out.add(f + "(" + column(ds, c) + ")");
		}
		return out;
	}

	private void insertDataContainer(int op, Hashtable p, JetRptReport r, StructureRptRst rst) {
		JetRptDataSet ds = dataSet((String) p.get("bl_name"));
		JetRptDataContainer dc;
		String prefix;
		if (op == 92) {
			JetRptNewTable t = new JetRptNewTable();
			ObjectInfo info = (ObjectInfo) p.get("table_infomation");
			setInfoProperties(t, info);
			dc = t;
			prefix = "Table";
		} else if (op == 94) {
			JetRptCTCrossTab c = new JetRptCTCrossTab();
			setInfoProperties(c, (ObjectInfo) p.get("crosstab_infomation"));
			dc = c;
			prefix = "Crosstab";
		} else {
			JetRptChartPlatform c = new JetRptChartPlatform();
			ChartDefinition d = (ChartDefinition) p.get("chart_infomation");
			c.setChartDefinition(d == null ? new ChartDefinition() : d.getCopyInstance());
			groupColumn(c.getChartDefinition(), (ObjectInfo) p.get("chart_category_group_info"), true);
			groupColumn(c.getChartDefinition(), (ObjectInfo) p.get("chart_series_group_info"), false);
			dc = c;
			prefix = "Chart";
		}
		dc.dataSet.set(ds.getInstName());
		int w = p.containsKey("width") ? pixels(p, "width") : 10000, h = p.containsKey("height") ? pixels(p, "height") : 4000;
		place(dc, pixels(p, "x"), pixels(p, "y"), w, h);
		JetObject parent = parent(r, (String) p.get("parent_container"));
		insert(parent, dc, prefix, r, rst);
		checkContainer(dc);
		if (!showsField(dc))
			throw new IllegalArgumentException("A new " + prefix.toLowerCase() + " needs a column");
		title(dc, (DisplayFieldInfo) p.get("component_title_information"));
		filter(dc, p.get("pre_expression"));
	}

	/** Whether the container shows a column (a table a detail or group column, a chart a value). */
	private static boolean showsField(JetRptDataContainer dc) {
		if (dc instanceof JetRptNewTable)
			return !split(((JetRptNewTable) dc).columns.get()).isEmpty() || !split(((JetRptNewTable) dc).groupBy.get()).isEmpty();
		if (dc instanceof JetRptCTCrossTab)
			return !split(((JetRptCTCrossTab) dc).rowField.get()).isEmpty() || !split(((JetRptCTCrossTab) dc).columnField.get()).isEmpty()
					|| !split(((JetRptCTCrossTab) dc).measure.get()).isEmpty();
		return !((JetRptChartPlatform) dc).getChartDefinition().getValues().isEmpty();
	}

	/** The category (or series) column of a chart from a group info (Column), unless it has one. */
	private static void groupColumn(ChartDefinition d, ObjectInfo group, boolean category) {
		Object c = group == null ? null : group.getProperties().get("Column");
		if (c == null || (category ? d.getCategory() : d.getSeries()) != null)
			return;
		if (category)
			d.setCategory(c.toString());
		else
			d.setSeries(c.toString());
	}

	private void title(JetRptDataContainer dc, DisplayFieldInfo info) {
		if (info == null)
			return;
		JetRptTitleTextField t = new JetRptTitleTextField();
		t.setInstName(newName(dc.getInstName() + "_title"));
		t.text.set(info.getText() == null ? "" : info.getText());
		place(t, 0, 0, dc.width.get(), 400);
		setInfoProperties(t, info);
		dc.add(t, 0);
	}

	private void filter(JetRptDataContainer dc, Object expression) {
		if (expression instanceof IExpression)
			engine.setFilter(dc.getInstName(), (IExpression) expression);
	}

	/** Puts the new container in place of the old one (same parent, place, size and data set). */
	private void replace(JetRptDataContainer old, JetRptDataContainer dc, String prefix, JetRptReport r, StructureRptRst rst) {
		JetObject parent = old.getParent();
		int index = parent.getChildren().indexOf(old);
		dc.dataSet.set(old.dataSet.get());
		place(dc, old.x.get(), old.y.get(), old.width.get(), old.height.get());
		remove(old, r, rst);
		insert(parent, dc, prefix, index, r, rst);
	}

	private void crosstabToChart(Hashtable p, JetRptReport r, StructureRptRst rst) {
		JetRptCTCrossTab ct = (JetRptCTCrossTab) container(r, (String) p.get("comp_name"), JetRptCTCrossTab.class);
		JetRptChartPlatform chart = new JetRptChartPlatform();
		ChartDefinition d = (ChartDefinition) p.get("chart_infomation");
		d = d == null ? new ChartDefinition() : d.getCopyInstance();
		groupColumn(d, (ObjectInfo) p.get("chart_category_group_info"), true);
		groupColumn(d, (ObjectInfo) p.get("chart_series_group_info"), false);
		List rows = split(ct.rowField.get()), cols = split(ct.columnField.get());
		if (d.getCategory() == null && !rows.isEmpty())
			d.setCategory((String) rows.get(0));
		if (d.getSeries() == null && !cols.isEmpty())
			d.setSeries((String) cols.get(0));
		if (d.getValues().isEmpty())
			d.getValues().addAll(split(ct.measure.get()));
		chart.setChartDefinition(d);
		replace(ct, chart, "Chart", r, rst);
		checkContainer(chart);
		title(chart, (DisplayFieldInfo) p.get("component_title_information"));
		filter(chart, p.get("pre_expression"));
	}

	private void chartToCrosstab(Hashtable p, JetRptReport r, StructureRptRst rst) {
		JetRptChartPlatform chart = (JetRptChartPlatform) container(r, (String) p.get("comp_name"), JetRptChartPlatform.class);
		ChartDefinition d = chart.getChartDefinition();
		JetRptCTCrossTab ct = new JetRptCTCrossTab();
		ct.rowField.set(d.getCategory() == null ? "" : d.getCategory());
		ct.columnField.set(d.getSeries() == null ? "" : d.getSeries());
		ct.measure.set(join(d.getValues()));
		setInfoProperties(ct, (ObjectInfo) p.get("crosstab_infomation"));
		replace(chart, ct, "Crosstab", r, rst);
		checkContainer(ct);
		title(ct, (DisplayFieldInfo) p.get("component_title_information"));
		filter(ct, p.get("pre_expression"));
	}

	// ------------------------------------------------------------------ tables

	private List groups(JetRptNewTable t) {
		return split(t.groupBy.get());
	}

	/** The detail columns: Columns, or the data set's columns other than the groups. */
	private List details(JetRptNewTable t) {
		List l = split(t.columns.get());
		if (!l.isEmpty())
			return l;
		String[] all = engine.columnsOf(t.getDataSet());
		List groups = groups(t);
		for (int i = 0; i < all.length; i++)
			if (indexOf(groups, all[i]) < 0)
				l.add(all[i]);
		return l;
	}

	/** The columns the table shows: a column for each group, then the detail columns. */
	private List visible(JetRptNewTable t) {
		List l = new ArrayList(groups(t));
		l.addAll(details(t));
		return l;
	}

	/** The widths of the visible columns (those without one share the rest of the table's width). */
	private List widths(JetRptNewTable t, List visible) {
		List given = split(t.columnWidths.get());
		List out = new ArrayList();
		for (int i = 0; i < visible.size(); i++)
			out.add(i < given.size() ? Integer.valueOf((String) given.get(i))
					: Integer.valueOf(t.width.get() / Math.max(1, visible.size())));
		return out;
	}

	/** Stores the groups and details; a column keeps its width where it goes. */
	private void store(JetRptNewTable t, List groups, List details, List oldVisible) {
		if (details.isEmpty())
			throw new IllegalArgumentException("Table " + t.getInstName() + " must keep a detail column");
		List widths = split(t.columnWidths.get()).isEmpty() ? null : widths(t, oldVisible);
		t.groupBy.set(join(groups));
		t.columns.set(join(details));
		if (widths != null) {
			List visible = visible(t), out = new ArrayList();
			for (int i = 0; i < visible.size(); i++) {
				int k = indexOf(oldVisible, (String) visible.get(i));
				out.add(k >= 0 ? widths.get(k) : Integer.valueOf(1440));
			}
			t.columnWidths.set(join(out));
		}
	}

	/** The visible column index of a parameter, checked. */
	private int visibleIndex(JetRptNewTable t, Hashtable p, String key, List visible) {
		Object v = p.get(key);
		int i;
		try {
			i = Integer.parseInt(String.valueOf(v).trim());
		} catch (NumberFormatException e) {
			i = -1;
		}
		if (i < 0 || i >= visible.size())
			throw new IllegalArgumentException("No column " + v + " in table " + t.getInstName());
		return i;
	}

	private void table(int op, Hashtable p, JetRptReport r, StructureRptRst rst) {
		JetRptNewTable t = (JetRptNewTable) container(r, (String) p.get("comp_name"), JetRptNewTable.class);
		JetRptDataSet ds = t.getDataSet();
		List visible = visible(t), groups = groups(t), details = details(t);
		switch (op) {
		case 75: {
			List names = columns(ds, Arrays.asList((String[]) p.get("field_names")));
			int at = position(p.get("column_index"), visible.size()) - groups.size();
			if (at < visible.size() - groups.size() && !"true".equalsIgnoreCase(String.valueOf(p.get("is_before"))))
				at++;
			at = Math.max(0, Math.min(at, details.size()));
			for (int i = 0; i < names.size(); i++) {
				if (indexOf(details, (String) names.get(i)) >= 0)
					throw new IllegalArgumentException("Table " + t.getInstName() + " already shows " + names.get(i));
				details.add(at + i, names.get(i));
			}
			break;
		}
		case 76: {
			int i = visibleIndex(t, p, "column_index", visible);
			if (i < groups.size())
				groups.remove(i);
			else
				details.remove(i - groups.size());
			break;
		}
		case 52: {
			int from = visibleIndex(t, p, "from_index", visible), to = visibleIndex(t, p, "to_index", visible);
			boolean fromGroup = from < groups.size();
			if (fromGroup != to < groups.size())
				throw new IllegalArgumentException("Cannot move a column between the groups and the detail");
			List l = fromGroup ? groups : details;
			int base = fromGroup ? 0 : groups.size();
			Object c = l.remove(from - base);
			int at = to - base;
			if (from < to)
				at--;
			if (!"true".equalsIgnoreCase(String.valueOf(p.get("is_before"))))
				at++;
			l.add(Math.max(0, Math.min(at, l.size())), c);
			break;
		}
		case 26: {
			Object col = p.get("create_group_column") != null ? p.get("create_group_column") : p.get("group_name");
			String c = column(ds, (String) col);
			if (indexOf(groups, c) >= 0)
				throw new IllegalArgumentException("Table " + t.getInstName() + " is already grouped by " + c);
			int at = groups.size();
			if (p.get("group_panel_name") != null) {
				int k = indexOf(groups, (String) p.get("group_panel_name"));
				if (k < 0)
					throw new IllegalArgumentException("No group " + p.get("group_panel_name") + " in table " + t.getInstName());
				at = flag(p, "if_up") ? k : k + 1;
			}
			groups.add(at, c);
			break;
		}
		case 63: {
			String[] names = (String[]) p.get("dimension_names");
			List l = names != null && names.length > 0 ? Arrays.asList(names) : Arrays.asList(new Object[] {p.get("header_name")});
			for (int i = 0; i < l.size(); i++) {
				int k = l.get(i) == null ? -1 : indexOf(groups, (String) l.get(i));
				if (k < 0)
					throw new IllegalArgumentException("No group " + l.get(i) + " in table " + t.getInstName());
				groups.remove(k);
			}
			break;
		}
		case 140: {
			int from = indexOf(groups, String.valueOf(p.get("source_group_name")));
			if (from < 0)
				throw new IllegalArgumentException("No group " + p.get("source_group_name") + " in table " + t.getInstName());
			Object c = groups.remove(from);
			int to = p.get("destination_group_name") == null ? groups.size()
					: indexOf(groups, (String) p.get("destination_group_name"));
			if (to < 0)
				throw new IllegalArgumentException("No group " + p.get("destination_group_name") + " in table " + t.getInstName());
			if (p.get("destination_group_name") != null && !flag(p, "if_up"))
				to++;
			groups.add(Math.min(to, groups.size()), c);
			break;
		}
		case 112: {
			int i = visibleIndex(t, p, "column_index", visible);
			if (i < groups.size())
				throw new IllegalArgumentException("Column " + i + " of table " + t.getInstName() + " is a group");
			// the group name goes in the group header (group_name_location 0) or stays in the column (1)
			groups.add("1".equals(p.get("group_name_location")) ? details.get(i - groups.size()) : details.remove(i - groups.size()));
			break;
		}
		case 113: {
			int i = visibleIndex(t, p, "column_index", visible);
			if (i >= groups.size())
				throw new IllegalArgumentException("Column " + i + " of table " + t.getInstName() + " is not a group");
			Object c = groups.remove(i);
			if (indexOf(details, (String) c) < 0)
				details.add(0, c);
			break;
		}
		case 121: {
			int i = visibleIndex(t, p, "column_index", visible);
			String c = (String) visible.get(i);
			if (indexOf(groups, c) < 0)
				groups.add(c);
			List aggs = split(t.aggregates.get());
			List measure = aggregates(ds, split((String) p.get("field_name")));
			if (measure.isEmpty())
				throw new IllegalArgumentException("No measure to aggregate in table " + t.getInstName());
			String a = (String) measure.get(0);
			if (indexOf(aggs, a) < 0)
				aggs.add(a);
			t.aggregates.set(join(aggs));
			break;
		}
		}
		store(t, groups, details, visible);
		changed(rst, r, t, DATA);
	}

	// ------------------------------------------------------------------ crosstabs

	private void crosstab(int op, Hashtable p, JetRptReport r, StructureRptRst rst) {
		JetRptCTCrossTab ct = (JetRptCTCrossTab) container(r, (String) p.get("comp_name"), JetRptCTCrossTab.class);
		JetRptDataSet ds = ct.getDataSet();
		List rows = split(ct.rowField.get()), cols = split(ct.columnField.get()), measures = split(ct.measure.get());
		List funcs = functions(ct);
		switch (op) {
		case 25:
		case 23: {
			// 25 adds new dimensions; 23 (pivot) moves dimensions to the axis (if_row: the rows)
			List names = columns(ds, Arrays.asList((String[]) p.get("dimension_names")));
			for (int i = 0; i < names.size(); i++) {
				String c = (String) names.get(i);
				boolean has = indexOf(rows, c) >= 0 || indexOf(cols, c) >= 0;
				if (op == 25 && has)
					throw new IllegalArgumentException("Crosstab " + ct.getInstName() + " already has dimension " + c);
				if (op == 23 && !has)
					throw new IllegalArgumentException("No dimension " + c + " in crosstab " + ct.getInstName());
				if (indexOf(rows, c) >= 0)
					rows.remove(indexOf(rows, c));
				if (indexOf(cols, c) >= 0)
					cols.remove(indexOf(cols, c));
			}
			List axis = flag(p, "if_row") ? rows : cols;
			int at = position(p.get("position_index"), axis.size());
			for (int i = 0; i < names.size(); i++)
				axis.add(at + i, names.get(i));
			break;
		}
		case 62: {
			String[] names = (String[]) p.get("dimension_names");
			for (int i = 0; i < names.length; i++) {
				int k = indexOf(rows, names[i]);
				if (k >= 0)
					rows.remove(k);
				else if ((k = indexOf(cols, names[i])) >= 0)
					cols.remove(k);
				else
					throw new IllegalArgumentException("No dimension " + names[i] + " in crosstab " + ct.getInstName());
			}
			break;
		}
		case 24: {
			// a measure "func(COLUMN)" comes with its function, a bare column with sum
			List names = aggregates(ds, Arrays.asList((String[]) p.get("measure_name")));
			int at = position(p.get("position_index"), measures.size());
			for (int i = 0; i < names.size(); i++) {
				String a = (String) names.get(i), c = a.substring(a.indexOf('(') + 1, a.length() - 1);
				if (indexOf(measures, c) >= 0)
					throw new IllegalArgumentException("Crosstab " + ct.getInstName() + " already has measure " + c);
				measures.add(at + i, c);
				funcs.add(at + i, a.substring(0, a.indexOf('(')));
			}
			break;
		}
		case 61: {
			String[] names = (String[]) p.get("measure_name");
			for (int i = 0; i < names.length; i++) {
				int k = indexOf(measures, names[i]);
				if (k < 0)
					throw new IllegalArgumentException("No measure " + names[i] + " in crosstab " + ct.getInstName());
				measures.remove(k);
				funcs.remove(k);
			}
			break;
		}
		case 22: {
			List l = rows;
			rows = cols;
			cols = l;
			break;
		}
		}
		ct.rowField.set(join(rows));
		ct.columnField.set(join(cols));
		ct.measure.set(join(measures));
		if (!funcs.isEmpty())
			ct.aggregate.set(join(funcs));
		changed(rst, r, ct, DATA);
	}

	/**
	 * The function of each measure of the crosstab: Aggregate lists them in the measures' order (a
	 * measure past the list takes the first).
	 */
	static List functions(JetRptCTCrossTab ct) {
		List measures = split(ct.measure.get()), given = split(ct.aggregate.get()), out = new ArrayList();
		for (int i = 0; i < measures.size(); i++)
			out.add(i < given.size() ? given.get(i) : given.isEmpty() ? "sum" : given.get(0));
		return out;
	}

	// ------------------------------------------------------------------ tabular cells

	private JetRptTabularCell cell(JetRptReport r, String name) {
		JetObject o = find(r, name);
		if (!(o instanceof JetRptTabularCell) || !(o.getParent() instanceof JetRptTabular))
			throw new IllegalArgumentException("No tabular cell " + name);
		return (JetRptTabularCell) o;
	}

	/**
	 * Merges the cells (of one tabular, together a rectangle of the grid) into the top left one;
	 * the components of the others move into it.
	 */
	private void mergeCells(Hashtable p, JetRptReport r, StructureRptRst rst) {
		String[] names = (String[]) p.get("cell_ids");
		if (names == null || names.length < 2)
			throw new IllegalArgumentException("Merging needs two cells or more");
		List cells = new ArrayList();
		int x0 = Integer.MAX_VALUE, y0 = Integer.MAX_VALUE, x1 = -1, y1 = -1, area = 0;
		for (int i = 0; i < names.length; i++) {
			JetRptTabularCell c = cell(r, names[i]);
			if (!cells.isEmpty() && c.getParent() != ((JetObject) cells.get(0)).getParent())
				throw new IllegalArgumentException("Cells of different tabulars");
			if (cells.contains(c))
				continue;
			cells.add(c);
			x0 = Math.min(x0, c.startX.get());
			y0 = Math.min(y0, c.startY.get());
			x1 = Math.max(x1, c.startX.get() + c.colSpan.get());
			y1 = Math.max(y1, c.startY.get() + c.rowSpan.get());
			area += c.colSpan.get() * c.rowSpan.get();
		}
		if (area != (x1 - x0) * (y1 - y0))
			throw new IllegalArgumentException("The cells are not a rectangle");
		JetRptTabularCell keep = null;
		int right = 0, bottom = 0;
		for (int i = 0; i < cells.size(); i++) {
			JetRptTabularCell c = (JetRptTabularCell) cells.get(i);
			if (c.startX.get() == x0 && c.startY.get() == y0)
				keep = c;
			right = Math.max(right, c.x.get() + c.width.get());
			bottom = Math.max(bottom, c.y.get() + c.height.get());
		}
		for (int i = 0; i < cells.size(); i++) {
			JetRptTabularCell c = (JetRptTabularCell) cells.get(i);
			if (c == keep)
				continue;
			while (!c.getChildren().isEmpty()) {
				JetRptObject child = (JetRptObject) c.getChildren().get(0);
				child.x.set(child.x.get() + c.x.get() - keep.x.get());
				child.y.set(child.y.get() + c.y.get() - keep.y.get());
				keep.add(child);
			}
			remove(c, r, rst);
		}
		keep.colSpan.set(x1 - x0);
		keep.rowSpan.set(y1 - y0);
		keep.width.set(right - keep.x.get());
		keep.height.set(bottom - keep.y.get());
		rst.add(sheet(keep), new StructureCompRst(keep.getInstName(), keep.getParent().getInstName(), 3, LAYOUT, true, false,
				true));
		// the cell is converted again with the components it took in
		rst.add(sheet(keep), new StructureCompRst(keep.getParent().getInstName(), keep.getParent().getParent()
				.getInstName(), 3, LAYOUT, true, false, true));
	}

	/**
	 * Splits a cell into columns (x_percentage: the share of each) and rows (y_percentage); where the
	 * cell spans fewer grid columns (rows) than parts, the grid gets new ones.
	 */
	private void splitCell(Hashtable p, JetRptReport r, StructureRptRst rst) {
		JetRptTabularCell c = cell(r, (String) p.get("cell_id"));
		JetRptTabular t = (JetRptTabular) c.getParent();
		double[] xs = p.get("x_percentage") == null ? new double[] {1} : (double[]) p.get("x_percentage");
		double[] ys = p.get("y_percentage") == null ? new double[] {1} : (double[]) p.get("y_percentage");
		if (xs.length == 0 || ys.length == 0 || xs.length * ys.length < 2)
			throw new IllegalArgumentException("Splitting needs two parts or more");
		widenGrid(t, c, true, xs.length);
		widenGrid(t, c, false, ys.length);
		int[] spanX = parts(c.colSpan.get(), xs.length), spanY = parts(c.rowSpan.get(), ys.length);
		int[] w = sizes(c.width.get(), xs), h = sizes(c.height.get(), ys);
		int index = t.getChildren().indexOf(c);
		int gy = c.startY.get(), y = c.y.get();
		for (int j = 0; j < ys.length; j++) {
			int gx = c.startX.get(), x = c.x.get();
			for (int i = 0; i < xs.length; i++) {
				JetRptTabularCell part = i == 0 && j == 0 ? c : new JetRptTabularCell();
				part.startX.set(gx);
				part.startY.set(gy);
				part.colSpan.set(spanX[i]);
				part.rowSpan.set(spanY[j]);
				place(part, x, y, w[i], h[j]);
				if (part != c) {
					part.setInstName(newName(t.getInstName() + "_cell"));
					t.add(part, ++index);
				}
				gx += spanX[i];
				x += w[i];
			}
			gy += spanY[j];
			y += h[j];
		}
		changed(rst, r, c, LAYOUT);
		// the tabular is converted again with the new cells and the others of the grid, moved or widened
		changed(rst, r, t, LAYOUT);
	}

	/** Adds grid columns (rows) after the cell's last one until it spans n. */
	private static void widenGrid(JetRptTabular t, JetRptTabularCell c, boolean column, int n) {
		int span = column ? c.colSpan.get() : c.rowSpan.get();
		if (span >= n)
			return;
		int add = n - span, last = (column ? c.startX.get() : c.startY.get()) + span - 1;
		JetRptTabularCell[] cells = t.getTabularCells();
		for (int i = 0; i < cells.length; i++) {
			JetRptTabularCell o = cells[i];
			int start = column ? o.startX.get() : o.startY.get();
			int s = column ? o.colSpan.get() : o.rowSpan.get();
			if (o == c || (start <= last && last < start + s))
				(column ? o.colSpan : o.rowSpan).set(s + add);
			else if (start > last)
				(column ? o.startX : o.startY).set(start + add);
		}
	}

	/** A span of n grid lines shared by k parts (the first ones get the rest). */
	private static int[] parts(int n, int k) {
		int[] out = new int[k];
		for (int i = 0; i < k; i++)
			out[i] = n / k + (i < n % k ? 1 : 0);
		return out;
	}

	/** The size shared after the shares (the last part gets what rounding leaves). */
	private static int[] sizes(int size, double[] shares) {
		int[] out = new int[shares.length];
		int used = 0;
		for (int i = 0; i < shares.length; i++) {
			if (shares[i] < 0)
				throw new IllegalArgumentException("Bad share " + shares[i]);
			out[i] = i == shares.length - 1 ? size - used : (int) Math.round(size * shares[i]);
			used += out[i];
		}
		return out;
	}
}
