package com.mirevo.webreport.service.action;

import com.mirevo.webreport.ActionParameter;
import com.mirevo.webreport.ActionResultImpl;
import com.mirevo.webreport.JNodeImpl;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.Atom;
import com.mirevo.webreport.beans.ChartDef;
import com.mirevo.webreport.beans.ChartValueDef;
import com.mirevo.webreport.beans.ComponentDef;
import com.mirevo.webreport.beans.CrosstabDef;
import com.mirevo.webreport.beans.DetailDef;
import com.mirevo.webreport.beans.FieldDef;
import com.mirevo.webreport.beans.FooterDef;
import com.mirevo.webreport.beans.GroupDef;
import com.mirevo.webreport.beans.LabelDef;
import com.mirevo.webreport.beans.TableDef;
import com.mirevo.webreport.service.util.ComponentKit;
import com.mirevo.webreport.service.util.Logger;

import chart.ChartDefinition;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.report.JetRptTitleTextField;
import jet.report.chart.JetRptChartPlatform;
import jet.report.table.JetRptNewTable;
import jet.reportset.JetRptDataSet;
import jet.web.dhtml.RptToolkit;

/**
 * Answers the client's EnterWizardAction (the format wizards of a table, crosstab or chart and the
 * crosstab/chart conversion dialogs): the definition of the data component jrd_component (or of
 * the one it is in) as the wizard edits it: its data source and query, its fields as atoms of the
 * report's resources, its title.
 */
public class EnterWizardAction extends AbstractAction {

	/**
	 * Takes the named component, climbs to its data container and builds a definition of the
	 * matching kind: a table, a crosstab or a chart. It then sets the name, data source, query and
	 * title that every kind shares, so each branch of the switch fills in only its own structure.
	 */
	public ActionResultImpl doAction(ActionParameter parameter) {
		String name = parameter.getAllParameters().getProperty("jrd_component");
		JetRptObject comp = name == null ? null
				: RptToolkit.getComponentByName(structuredEngine.getWebReport().getJetRptSet(), name);
		// Walks up the parent chain, so a component inside a table, crosstab or chart (for example
		// one of its fields) resolves to the container around it; the walk ends at null if no
		// ancestor is a data container.
		while (comp != null && !(comp instanceof JetRptDataContainer))
			comp = (JetRptObject) comp.getParent();
		// Reached when jrd_component is absent, when no component has that name, or when the
		// component has no data container above it; the error carries the requested name.
		if (comp == null) {
			WRException e = new WRException(524296, name);
			Logger.logE(e);
			return new ActionResultImpl(e);
		}
		JetRptDataContainer dc = (JetRptDataContainer) comp;
		JetRptDataSet ds = dc.getDataSet();
		// A container without a data set leaves both source and query null, and these nulls are
		// passed on unchanged to every field and to the definition.
		String source = ds == null ? null : ds.getDataSourceName(), query = ds == null ? null : ds.getQueryName();
		ComponentDef def;
		// Only types 1, 3 and 4 are built, and their branches cast the container to a table, a
		// crosstab and a chart platform; every other type falls into the error of the default
		// branch.
		switch (ComponentKit.getContainerType(dc)) {
		case 1: {
			JetRptNewTable t = (JetRptNewTable) dc;
			TableDef table = new TableDef();
			DetailDef detail = new DetailDef();
			// The table's columns are a comma list, and each one becomes a detail field with no
			// function.
			String[] columns = split(t.columns.get());
			for (int i = 0; i < columns.length; i++)
				detail.addFieldDef(field(source, query, columns[i], null));
			table.addDetail(detail);
			// Each group-by column becomes its own GroupDef, kept in the order of the list.
			String[] groups = split(t.groupBy.get());
			for (int i = 0; i < groups.length; i++) {
				GroupDef group = new GroupDef();
				group.setField(field(source, query, groups[i], null));
				table.addGroup(group);
			}
			String[] aggregates = split(t.aggregates.get());
			// A footer is added only when the table has aggregates, so a table without them gets
			// no empty footer.
			if (aggregates.length > 0) {
				FooterDef footer = new FooterDef();
				for (int i = 0; i < aggregates.length; i++) {
					// An entry in the form func(column) is split at its first '(' and last ')', so
					// "avg(Salary)" gives column Salary with function avg; a bare "Salary"
					// defaults to sum.
					int open = aggregates[i].indexOf('(');
					footer.addField(open < 0 ? field(source, query, aggregates[i], "sum")
							: field(source, query, aggregates[i].substring(open + 1, aggregates[i].lastIndexOf(')')),
									aggregates[i].substring(0, open)));
				}
				table.addFooter(footer);
			}
			def = table;
			break;
		}
		case 3: {
			JetRptCTCrossTab c = (JetRptCTCrossTab) dc;
			CrosstabDef crosstab = new CrosstabDef();
			String[] fields = split(c.rowField.get());
			for (int i = 0; i < fields.length; i++)
				crosstab.addRow(field(source, query, fields[i], null));
			fields = split(c.columnField.get());
			for (int i = 0; i < fields.length; i++)
				crosstab.addColumn(field(source, query, fields[i], null));
			fields = split(c.measure.get());
			String[] funcs = split(c.aggregate.get());
			// Functions pair with measures by position, and extra measures reuse the first
			// function: measures "A,B,C" with "sum,count" give A sum, B count, C sum. With no
			// functions at all, every measure gets none.
			for (int i = 0; i < fields.length; i++)
				crosstab.addMeasure(field(source, query, fields[i], funcs.length == 0 ? null : funcs[i < funcs.length ? i : 0]));
			def = crosstab;
			break;
		}
		case 4: {
			// Category and series are optional; each value becomes a primary chart value, and all
			// of them take the chart's single type.
			ChartDefinition d = ((JetRptChartPlatform) dc).getChartDefinition();
			ChartDef chart = new ChartDef();
			if (d.getCategory() != null)
				chart.setCategory(field(source, query, d.getCategory(), null));
			if (d.getSeries() != null)
				chart.setSeries(field(source, query, d.getSeries(), null));
			for (int i = 0; i < d.getValues().size(); i++) {
				ChartValueDef value = new ChartValueDef();
				value.setField(field(source, query, (String) d.getValues().get(i), null));
				value.setChartType(d.getType());
				chart.addPrimaryChartValue(value);
			}
			def = chart;
			break;
		}
		default: {
			WRException e = new WRException(524301, dc.getClass().getName());
			Logger.logE(e);
			return new ActionResultImpl(e);
		}
		}
		// Shared settings are applied after the switch, and the default branch has already
		// returned, so def is always assigned here.
		def.setInstName(dc.getInstName());
		def.setDataSourceName(source);
		def.setQueryName(query);
		JetRptTitleTextField title = dc.getTitleObject();
		// The title is optional; when present, its text and font name, size, bold and italic are
		// copied into a label.
		if (title != null) {
			LabelDef label = new LabelDef(title.text.get());
			label.setInstName(title.getInstName());
			label.getFontDef().setFontName(title.fontName.get());
			label.getFontDef().setFontSize(title.fontSize.get());
			label.getFontDef().setFontBold(title.bold.get());
			label.getFontDef().setFontItalic(title.italic.get());
			def.setTitle(label);
		}
		return new ActionResultImpl(def);
	}

	/** The field of the column: the atom of the report's resources, with the function given. */
	private FieldDef field(String source, String query, String column, String func) {
		JNodeImpl.ResourceMap resources = structuredEngine.getWebReport().getReportInfo().getResourceMap();
		// The lookup uses the trimmed column name; for an unknown column every name falls back to
		// that column, and the resource type, SQL type and format stay unset.
		Atom known = resources == null ? null : resources.get(source, query, column.trim());
		Atom atom = new Atom();
		atom.setInstName(column.trim());
		// The mapping name also falls back to the column when a known atom has no mapping name,
		// but the display name is always taken from a known atom, even when it is null.
		atom.setMappingName(known != null && known.getMappingName() != null ? known.getMappingName() : column.trim());
		atom.setDispName(known != null ? known.getDispName() : column.trim());
		atom.setDataSourceName(source);
		atom.setQueryName(query);
		if (known != null) {
			atom.setResourceType(known.getResourceType());
			atom.setSqlType(known.getSqlType());
			atom.setFormatPattern(known.getFormatPattern());
		}
		FieldDef field = new FieldDef();
		field.setField(atom);
		// The function is set only when one is given, so a null leaves FieldDef's own default in
		// place.
		if (func != null)
			field.setFunc(func);
		return field;
	}

	private static String[] split(String list) {
		// A null or blank list gives an empty array, so the callers' loops simply do nothing.
		if (list == null || list.trim().length() == 0)
			return new String[0];
		// Parts are trimmed after the split, so " a, b " gives "a" and "b"; String.split drops
		// trailing empty parts, so "a,," gives just "a".
		String[] parts = list.split(",");
		for (int i = 0; i < parts.length; i++)
			parts[i] = parts[i].trim();
		return parts;
	}
}
