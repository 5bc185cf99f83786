/*
 * Flattens a wizard's component definition into the comma-separated property texts the engine
 * infos take. Each entry point walks the definition's lists and turns each field into a column
 * name through column. It collects the names in first-seen order, drops repeats and writes the
 * joined lists onto a new or passed-in info. Null lists are read as empty through list, and fields
 * without a column are skipped, so a partial definition gives shorter or empty properties rather
 * than failing. All methods are static and share no state.
 */
package com.mirevo.webreport.service.util;

import com.mirevo.webreport.beans.Atom;
import com.mirevo.webreport.beans.ChartDef;
import com.mirevo.webreport.beans.ChartValueDef;
import com.mirevo.webreport.beans.CrosstabDef;
import com.mirevo.webreport.beans.DetailDef;
import com.mirevo.webreport.beans.FieldDef;
import com.mirevo.webreport.beans.FooterDef;
import com.mirevo.webreport.beans.GroupDef;
import com.mirevo.webreport.beans.HeaderDef;
import com.mirevo.webreport.beans.TableDef;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import chart.ChartDefinition;
import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.objectInfo.CrosstableInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.TableInfo;

/**
 * Turns the definitions of data components that the wizards and insert dialogs make (TableDef,
 * CrosstabDef, ChartDef) into the infos the report engine builds or changes components from. A
 * field names its column by its mapping name, else by its instance name. Where an info of an
 * existing component is given, the fields of the definition replace its fields and the rest is
 * kept.
 */
public final class ComponentDef2EngineInfo {

	private ComponentDef2EngineInfo() {
	}

	/**
	 * @param scope the business view of the table's fields
	 * @param info the info of the table being changed, or null for a new table
	 * @return the table's detail columns (Columns), group columns (GroupBy) and summaries of the
	 *         headers and footers of the table and its groups (Aggregates: "func(COLUMN)")
	 */
	public static TableInfo getTableInfo(TableDef def, Scope scope, TableInfo info) {
		// A passed-in info is changed in place and returned, so its properties other than the
		// three written below keep their values.
		if (info == null)
			info = new TableInfo();
		List columns = new ArrayList();
		// Detail columns keep the order of the details and of their fields; a column shown in two
		// details is listed once.
		for (Iterator it = list(def.getDetails()).iterator(); it.hasNext();)
			addColumns(columns, ((DetailDef) it.next()).getFieldDefs());
		List groups = new ArrayList();
		List aggregates = new ArrayList();
		// Group summaries are gathered before the table's own headers and footers, and one
		// aggregate text appears once however many bands show it.
		for (Iterator it = list(def.getGroups()).iterator(); it.hasNext();) {
			GroupDef group = (GroupDef) it.next();
			// A group with no field adds no GroupBy entry, but its header and footer summaries are
			// still read.
			String column = column(group.getField());
			if (column != null && !groups.contains(column))
				groups.add(column);
			for (Iterator h = list(group.getHeaders()).iterator(); h.hasNext();)
				addAggregates(aggregates, ((HeaderDef) h.next()).getFields());
			for (Iterator f = list(group.getFooters()).iterator(); f.hasNext();)
				addAggregates(aggregates, ((FooterDef) f.next()).getFields());
		}
		for (Iterator h = list(def.getHeaders()).iterator(); h.hasNext();)
			addAggregates(aggregates, ((HeaderDef) h.next()).getFields());
		for (Iterator f = list(def.getFooters()).iterator(); f.hasNext();)
			addAggregates(aggregates, ((FooterDef) f.next()).getFields());
		// An empty list joins to the empty text, so an existing info loses its former columns,
		// groups or aggregates rather than keeping them.
		info.setProperty("Columns", join(columns));
		info.setProperty("GroupBy", join(groups));
		info.setProperty("Aggregates", join(aggregates));
		return info;
	}

	public static CrosstableInfo getCrosstableInfo(CrosstabDef def) {
		return getCrosstableInfo(def, null);
	}

	/**
	 * @return the crosstab's row (RowField) and column (ColumnField) dimensions, its measures
	 *         (Measure) and the function of each measure in their order (Aggregate; sum for a
	 *         measure without one)
	 */
	public static CrosstableInfo getCrosstableInfo(CrosstabDef def, CrosstableInfo info) {
		if (info == null)
			info = new CrosstableInfo();
		List rows = new ArrayList(), columns = new ArrayList(), measures = new ArrayList(), funcs = new ArrayList();
		addColumns(rows, def.getRows());
		addColumns(columns, def.getColumns());
		for (Iterator it = list(def.getMeasures()).iterator(); it.hasNext();) {
			FieldDef field = (FieldDef) it.next();
			String column = column(field), func = field.getFunc();
			// A function is added only together with a new measure, so Aggregate stays aligned by
			// position with Measure. For SALES (Avg), QTY (no function) and SALES again (max),
			// Measure is "SALES,QTY" and Aggregate is "avg,sum".
			if (column != null && !measures.contains(column)) {
				measures.add(column);
				funcs.add(func == null || func.trim().length() == 0 ? "sum" : func.trim().toLowerCase());
			}
		}
		info.setProperty("RowField", join(rows));
		info.setProperty("ColumnField", join(columns));
		info.setProperty("Measure", join(measures));
		// With no measure, Aggregate is not written, so a passed-in info keeps whatever Aggregate
		// it had.
		if (!funcs.isEmpty())
			info.setProperty("Aggregate", join(funcs));
		return info;
	}

	/**
	 * @param definition the definition of the chart being changed (left as it is: the result is
	 *            a changed copy), or null for a new chart
	 * @return the chart's category, series and value columns (primary, then secondary) and the
	 *         chart type of its first value
	 */
	public static ChartDefinition getChartDefinition(ChartDef def, ChartDefinition definition) {
		definition = definition == null ? new ChartDefinition() : definition.getCopyInstance();
		definition.setCategory(column(def.getCategory()));
		definition.setSeries(column(def.getSeries()));
		List values = new ArrayList();
		String type = null;
		// The primary list is copied before the secondary values are appended, so the definition's
		// own lists are not changed.
		List all = new ArrayList(list(def.getPrimaryChartValues()));
		all.addAll(list(def.getSecondaryChartValues()));
		for (Iterator it = all.iterator(); it.hasNext();) {
			ChartValueDef value = (ChartValueDef) it.next();
			String column = value == null ? null : column(value.getField());
			if (column != null && !values.contains(column))
				values.add(column);
			// The chart type comes from the first value that has a column; values without a field
			// neither add a column nor set the type.
			if (type == null && column != null)
				type = value.getChartType();
		}
		// The copy's values are replaced as a whole, so values of the earlier chart that are not
		// in the definition are dropped.
		definition.getValues().clear();
		definition.getValues().addAll(values);
		// When no value gives a type, the copy keeps the chart type it had.
		if (type != null)
			definition.changeType((String) definition.getChartDatasetSequence().get(0), type, false);
		return definition;
	}

	/**
	 * @return the group of a chart's category or series by the field's column (Column), or null
	 *         for no field
	 */
	public static GroupInfo getGroupInfo(FieldDef field) {
		String column = column(field);
		if (column == null)
			return null;
		GroupInfo info = new GroupInfo();
		info.setProperty("Column", column);
		return info;
	}

	private static String column(FieldDef field) {
		Atom atom = field == null ? null : field.getField();
		if (atom == null)
			return null;
		// The mapping name wins when it is set. A null field or atom gives null, which every
		// caller skips. An atom with mapping AMOUNT and instance name Amount1 gives AMOUNT.
		return atom.getMappingName() != null ? atom.getMappingName() : atom.getInstName();
	}

	private static void addColumns(List to, List fields) {
		for (Iterator it = list(fields).iterator(); it.hasNext();) {
			String column = column((FieldDef) it.next());
			if (column != null && !to.contains(column))
				to.add(column);
		}
	}

	private static void addAggregates(List to, List fields) {
		for (Iterator it = list(fields).iterator(); it.hasNext();) {
			FieldDef field = (FieldDef) it.next();
			String column = column(field);
			String func = field.getFunc();
			// Fields without a function, or with only spaces, are not summaries and add nothing.
			// The function is trimmed and lower-cased, so " SUM " on AMOUNT becomes "sum(AMOUNT)".
			if (column != null && func != null && func.trim().length() > 0) {
				String aggregate = func.trim().toLowerCase() + "(" + column + ")";
				if (!to.contains(aggregate))
					to.add(aggregate);
			}
		}
	}

	private static List list(List l) {
		// Lets the loops treat a missing list as empty; a given list is returned itself, not
		// copied.
		return l == null ? new ArrayList() : l;
	}

	private static String join(List l) {
		StringBuilder sb = new StringBuilder();
		// Entries are joined with a bare comma and no spaces: [A, B] gives "A,B", and an empty
		// list gives the empty text.
		for (int i = 0; i < l.size(); i++) {
			if (i > 0)
				sb.append(',');
			sb.append(l.get(i));
		}
		return sb.toString();
	}
}
