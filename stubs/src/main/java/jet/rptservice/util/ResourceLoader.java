/*
 * Reads the catalog properties file into a JetUUniverse: first the data sources with their
 * queries, then the parameters. It then links parameters: when another parameter's value SQL names
 * one as @NAME, that other parameter is added to its referred-by list; the where conditions
 * follow. Report set files are read line by line: tokens splits a line on whitespace outside
 * double quotes, create maps the type through TYPES or takes it as a class name, and setAttribute
 * sends chart keys to the chart definition and other keys to the named property. A stack of indent
 * and component pairs is popped until its top is shallower, so each line becomes a child of the
 * nearest less indented line; data sets go to the set whatever their indent, and sheets must sit
 * at the top. saveReportSet writes the same format back, turning class names into TYPES short
 * names and colors into RGB integers. It quotes values that are empty or hold a space, tab, quote
 * or backslash.
 */
package jet.rptservice.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import chart.ChartDefinition;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.report.JetRptObject;
import jet.report.chart.JetRptChartPlatform;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUDatabase;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUParameter;
import jet.universe.JetUUniverse;

/**
 * Plain stand-in for the report engine: loads catalogs and report sets from files of the report
 * home, and saves report sets.
 *
 * <h3>Catalog file (e.g. catalogs/sample.cat): a Java properties file (UTF-8)</h3>
 * <pre>
 * name=SampleCatalog
 * datasources=Sales                                 (comma separated)
 * datasource.Sales.driver=org.h2.Driver
 * datasource.Sales.url=jdbc:h2:mem:sample;DB_CLOSE_DELAY=-1
 * datasource.Sales.user=sa
 * datasource.Sales.password=
 * datasource.Sales.script=sample.sql                (optional; relative to the catalog file; run on
 *                                                    the first connection to the url in the process)
 * datasource.Sales.queries=Orders,AllOrders
 * query.Sales.Orders=SELECT ... WHERE REGION = @pRegion   (@NAME: the value of parameter NAME,
 *                                                    bound as a JDBC parameter)
 * parameters=pRegion
 * parameter.pRegion.type=VARCHAR                    (a java.sql.Types name; default VARCHAR)
 * parameter.pRegion.prompt=Region
 * parameter.pRegion.default=All
 * parameter.pRegion.values=All,East,West            (fixed value list) or
 * parameter.pRegion.valuesql=SELECT ...             (with parameter.pRegion.valuedatasource=Sales)
 * parameter.pRegion.multiple=false
 * parameter.pRegion.allowall=false
 * where.NAME=...                                    (named where conditions, optional)
 * </pre>
 *
 * <h3>Report set file (e.g. reports/sample.rst): indented text (UTF-8)</h3>
 * One element a line: <code>TYPE NAME KEY=VALUE ...</code>; a VALUE with spaces is written in
 * double quotes (<code>\"</code> and <code>\\</code> inside). Lines starting with '#' and empty
 * lines are skipped. The first element is <code>reportset NAME Catalog=...</code>; then come
 * <code>dataset NAME DataSource=.. Query=..</code> lines and <code>report NAME</code> lines (the
 * sheets). A line indented deeper than the line before is a child of it (a component of a sheet,
 * a component inside a component). KEY is a property name of the element (X, Y, Width, Height,
 * Text, DataSet, Columns, ...); for a chart also Category, Series, Values (comma separated),
 * ChartType, SortX and SortZ (of its chart definition). TYPE is one of the short names in TYPES
 * or a class name.
 */
public class ResourceLoader {
	/** Short type names of the report set file. */
	public static final Map TYPES = new LinkedHashMap();

	static {
		String[][] t = {{"reportset", "jet.reportset.JetRptReportSet"}, {"dataset", "jet.reportset.JetRptDataSet"},
				{"report", "jet.reportset.JetRptReport"}, {"body", "jet.report.JetRptReportBody"},
				{"pagepanel", "jet.report.JetRptPagePanel"}, {"pageheader", "jet.report.JetRptPageHeaderPanel"},
				{"pagefooter", "jet.report.JetRptPageFooterPanel"}, {"label", "jet.report.JetRptLabel"},
				{"field", "jet.report.JetRptField"}, {"title", "jet.report.JetRptTitleTextField"},
				{"template", "jet.report.JRObjectTemplate"}, {"paramform", "jet.report.JetRptParamForm"},
				{"table", "jet.report.table.JetRptNewTable"}, {"chart", "jet.report.chart.JetRptChartPlatform"},
				{"legend", "jet.report.chart.JetRptChartLegend"}, {"crosstab", "jet.report.JetRptCTCrossTab"},
				{"ctfield", "jet.report.JetRptCTHdDBField"}, {"picture", "jet.report.JetRptPicture"},
				{"filtercontrol", "jet.report.JetRptFilterControl"},
				{"filtercontainer", "jet.report.JetRptBnFilterCtrlContainer"},
				{"modecontainer", "jet.report.mode.JetRptModeContainer"}, {"grouppanel", "jet.report.JetRptGroupPanel"},
				{"tabular", "jet.report.tabular.JetRptTabular"}, {"cell", "jet.report.tabular.JetRptTabularCell"},
				{"dbfield", "jet.report.JetRptDBField"}, {"specialfield", "jet.report.JetRptSpecialField"},
				{"paramcontrol", "jet.report.JetRptParamControl"}, {"navigator", "jet.report.JetRptNavigationControl"},
				{"multimedia", "jet.report.JetRptMultiMedia"}, {"summaryfield", "jet.report.JetRptSummaryField"},
				{"chartelement", "jet.report.chart.JetRptChartElement"}, {"chartpaper", "jet.report.chart.JetRptChartPaper"}};
		for (int i = 0; i < t.length; i++)
			TYPES.put(t[i][0], t[i][1]);
	}

	private static final String[] CHART_KEYS = {"Category", "Series", "Values", "ChartType", "SortX", "SortZ"};

	/**
	 * Loads the catalog file at that real path.
	 */
	public static JetUUniverse loadCatalog(String realPath) throws IOException {
		File f = new File(realPath);
		Properties p = new Properties();
		try (Reader r = new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8)) {
			p.load(r);
		}
		JetUUniverse u = new JetUUniverse(p.getProperty("name", f.getName()), f.getAbsolutePath());
		for (Iterator it = list(p.getProperty("datasources")).iterator(); it.hasNext();) {
			String ds = (String) it.next();
			String k = "datasource." + ds + ".";
			String url = p.getProperty(k + "url");
			if (url == null)
				throw new IOException("Catalog " + realPath + ": data source " + ds + " has no url");
			String script = p.getProperty(k + "script");
			if (script != null)
				script = new File(f.getAbsoluteFile().getParentFile(), script).getAbsolutePath();
			JetUDatabase db = new JetUDatabase(ds, new JetUJDBCConnection(ds, p.getProperty(k + "driver"), url,
					p.getProperty(k + "user", ""), p.getProperty(k + "password", "")), script);
			for (Iterator q = list(p.getProperty(k + "queries")).iterator(); q.hasNext();) {
				String query = (String) q.next();
				String sql = p.getProperty("query." + ds + "." + query);
				if (sql == null)
					throw new IOException("Catalog " + realPath + ": query " + ds + "." + query + " has no SQL");
				db.getQueries().put(query, sql);
			}
			u.addDatabase(db);
		}
		for (Iterator it = list(p.getProperty("parameters")).iterator(); it.hasNext();) {
			String name = (String) it.next();
			String k = "parameter." + name + ".";
			JetUParameter par = new JetUParameter(name);
			String type = p.getProperty(k + "type", "VARCHAR").trim();
			try {
				par.setSqlType(Types.class.getField(type.toUpperCase()).getInt(null));
			} catch (ReflectiveOperationException e) {
				throw new IOException("Catalog " + realPath + ": unknown type " + type + " of parameter " + name);
			}
			par.setPrompt(p.getProperty(k + "prompt", name));
			par.setDefaultValue(p.getProperty(k + "default"));
			par.getValues().addAll(list(p.getProperty(k + "values")));
			if (p.getProperty(k + "valuesql") != null)
				par.setValueQuery(p.getProperty(k + "valuedatasource"), p.getProperty(k + "valuesql"));
			par.setMultiple(Boolean.parseBoolean(p.getProperty(k + "multiple", "false")));
			par.setAllowAll(Boolean.parseBoolean(p.getProperty(k + "allowall", "false")));
			u.addParameter(par);
		}
		// a parameter used in another parameter's value query is referred to by it
		for (Iterator it = u.getParameters().iterator(); it.hasNext();) {
			JetUParameter par = (JetUParameter) it.next();
			if (par.getValueSql() == null)
				continue;
			for (Iterator it2 = u.getParameters().iterator(); it2.hasNext();) {
				JetUParameter used = (JetUParameter) it2.next();
				if (used != par && usesParameter(par.getValueSql(), used.getName()))
					used.getReferedBy().add(par.getName());
			}
		}
		for (Iterator it = p.stringPropertyNames().iterator(); it.hasNext();) {
			String key = (String) it.next();
			if (key.startsWith("where."))
				u.addWherePortion(key.substring(6), p.getProperty(key));
		}
		return u;
	}

	/**
	 * True when the SQL holds the marker @NAME of that parameter (ignoring case).
	 */
	public static boolean usesParameter(String sql, String name) {
		String s = sql.toUpperCase(), m = "@" + name.toUpperCase();
		for (int i = s.indexOf(m); i >= 0; i = s.indexOf(m, i + 1)) {
			int end = i + m.length();
			if (end == s.length() || !Character.isJavaIdentifierPart(s.charAt(end)))
				return true;
		}
		return false;
	}

	private static List list(String s) {
		List l = new ArrayList();
		if (s != null)
			for (String part : s.split(","))
				if (part.trim().length() > 0)
					l.add(part.trim());
		return l;
	}

	/**
	 * Loads the report set file at that real path. The first sheet is the current one.
	 */
	public static JetRptReportSet loadReportSet(String realPath) throws IOException {
		List lines = Files.readAllLines(new File(realPath).toPath(), StandardCharsets.UTF_8);
		JetRptReportSet set = null;
		List stack = new ArrayList(); // of Object[] {Integer indent, JetObject}
		for (int n = 0; n < lines.size(); n++) {
			String line = (String) lines.get(n);
			String trimmed = line.trim();
			if (trimmed.length() == 0 || trimmed.startsWith("#"))
				continue;
			int indent = line.indexOf(trimmed.charAt(0));
			List tokens = tokens(trimmed, realPath, n + 1);
			if (tokens.size() < 2)
				throw new IOException(realPath + ":" + (n + 1) + ": a line needs a type and a name");
			JetObject o = create((String) tokens.get(0), realPath, n + 1);
			o.setInstName((String) tokens.get(1));
			for (int i = 2; i < tokens.size(); i++)
				setAttribute(o, (String) tokens.get(i), realPath, n + 1);
			if (set == null) {
				if (!(o instanceof JetRptReportSet))
					throw new IOException(realPath + ":" + (n + 1) + ": the file must start with a reportset line");
				set = (JetRptReportSet) o;
				continue;
			}
			if (o instanceof JetRptReportSet)
				throw new IOException(realPath + ":" + (n + 1) + ": a second reportset line");
			if (o instanceof JetRptDataSet) {
				set.addDataSet((JetRptDataSet) o);
				continue;
			}
			while (!stack.isEmpty() && ((Integer) ((Object[]) stack.get(stack.size() - 1))[0]).intValue() >= indent)
				stack.remove(stack.size() - 1);
			JetObject parent = stack.isEmpty() ? set : (JetObject) ((Object[]) stack.get(stack.size() - 1))[1];
			if ((parent == set) != (o instanceof JetRptReport))
				throw new IOException(realPath + ":" + (n + 1) + ": a sheet (report) must be at the top level and"
						+ " a component inside a sheet");
			parent.add(o);
			stack.add(new Object[] {Integer.valueOf(indent), o});
		}
		if (set == null)
			throw new IOException(realPath + ": no reportset line");
		return set;
	}

	private static JetObject create(String type, String file, int line) throws IOException {
		String cls = (String) TYPES.get(type.toLowerCase());
		try {
			Class c = Class.forName(cls == null ? type : cls);
			if (!JetObject.class.isAssignableFrom(c))
				throw new IOException(file + ":" + line + ": not a component type: " + type);
			return (JetObject) c.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IOException(file + ":" + line + ": unknown type " + type);
		}
	}

	private static void setAttribute(JetObject o, String token, String file, int line) throws IOException {
		int eq = token.indexOf('=');
		if (eq <= 0)
			throw new IOException(file + ":" + line + ": expected KEY=VALUE: " + token);
		String key = token.substring(0, eq), value = token.substring(eq + 1);
		if (o instanceof JetRptChartPlatform && isChartKey(key)) {
			ChartDefinition d = ((JetRptChartPlatform) o).getChartDefinition();
			if (key.equalsIgnoreCase("Category"))
				d.setCategory(value.length() == 0 ? null : value);
			else if (key.equalsIgnoreCase("Series"))
				d.setSeries(value.length() == 0 ? null : value);
			else if (key.equalsIgnoreCase("Values")) {
				d.getValues().clear();
				d.getValues().addAll(list(value));
			} else if (key.equalsIgnoreCase("ChartType"))
				d.changeType((String) d.getChartDatasetSequence().get(0), value, false);
			else if (key.equalsIgnoreCase("SortX"))
				d.setSortX(Integer.parseInt(value));
			else
				d.setSortZ(Integer.parseInt(value));
			return;
		}
		JetProperty p = o.nameToProperty(key);
		if (p == null)
			throw new IOException(file + ":" + line + ": " + o.getClass().getName() + " has no property " + key);
		try {
			p.set(value);
		} catch (RuntimeException e) {
			throw new IOException(file + ":" + line + ": bad value of " + key + ": " + value);
		}
	}

	private static boolean isChartKey(String key) {
		for (int i = 0; i < CHART_KEYS.length; i++)
			if (CHART_KEYS[i].equalsIgnoreCase(key))
				return true;
		return false;
	}

	private static List tokens(String s, String file, int line) throws IOException {
		List l = new ArrayList();
		StringBuilder sb = new StringBuilder();
		boolean quoted = false, any = false;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (quoted) {
				if (c == '\\' && i + 1 < s.length())
					sb.append(s.charAt(++i));
				else if (c == '"')
					quoted = false;
				else
					sb.append(c);
			} else if (c == '"') {
				quoted = true;
				any = true;
			} else if (Character.isWhitespace(c)) {
				if (any || sb.length() > 0)
					l.add(sb.toString());
				sb.setLength(0);
				any = false;
			} else
				sb.append(c);
		}
		if (quoted)
			throw new IOException(file + ":" + line + ": unclosed quote");
		if (any || sb.length() > 0)
			l.add(sb.toString());
		return l;
	}

	/**
	 * Writes the report set to that real path in the format read by loadReportSet.
	 */
	public static void saveReportSet(JetRptReportSet set, String realPath) throws IOException {
		StringBuilder sb = new StringBuilder();
		write(sb, "reportset", set, 0);
		for (Iterator it = set.getDataSets().iterator(); it.hasNext();)
			write(sb, "dataset", (JetObject) it.next(), 1);
		for (int i = 0; i < set.getChildren().size(); i++)
			writeTree(sb, (JetObject) set.getChildren().get(i), 0);
		File f = new File(realPath);
		if (f.getParentFile() != null)
			f.getParentFile().mkdirs();
		Files.write(f.toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void writeTree(StringBuilder sb, JetObject o, int depth) {
		String type = o.getClass().getName();
		for (Iterator it = TYPES.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			if (e.getValue().equals(type))
				type = (String) e.getKey();
		}
		write(sb, type, o, depth);
		for (int i = 0; i < o.getChildren().size(); i++)
			writeTree(sb, (JetObject) o.getChildren().get(i), depth + 1);
	}

	private static void write(StringBuilder sb, String type, JetObject o, int depth) {
		for (int i = 0; i < depth; i++)
			sb.append("  ");
		sb.append(type).append(' ').append(quote(o.getInstName()));
		for (Iterator it = o.getProperties().values().iterator(); it.hasNext();) {
			JetProperty p = (JetProperty) it.next();
			Object v = p.getValue();
			if (v instanceof java.awt.Color)
				v = Integer.toString(((java.awt.Color) v).getRGB());
			if (v != null && !(o instanceof JetRptObject && v.toString().length() == 0))
				sb.append(' ').append(p.getName()).append('=').append(quote(v.toString()));
		}
		if (o instanceof JetRptChartPlatform) {
			ChartDefinition d = ((JetRptChartPlatform) o).getChartDefinition();
			if (d.getCategory() != null)
				sb.append(" Category=").append(quote(d.getCategory()));
			if (d.getSeries() != null)
				sb.append(" Series=").append(quote(d.getSeries()));
			StringBuilder vs = new StringBuilder();
			for (Iterator it = d.getValues().iterator(); it.hasNext();)
				vs.append(vs.length() == 0 ? "" : ",").append(it.next());
			// the chart type is written as the chart's ChartType property
			sb.append(" Values=").append(quote(vs.toString())).append(" SortX=").append(d.getSortX()).append(" SortZ=").append(d.getSortZ());
		}
		sb.append('\n');
	}

	private static String quote(String s) {
		if (s.length() > 0 && s.indexOf(' ') < 0 && s.indexOf('"') < 0 && s.indexOf('\\') < 0 && s.indexOf('\t') < 0)
			return s;
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
