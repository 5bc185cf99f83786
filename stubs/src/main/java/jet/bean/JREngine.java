/*
 * Runs a report set, reads its sheets' labels, tables and crosstabs, and writes them as plain
 * content or logs them as a print job. Unlike the report engine's printReport, which prints the
 * sheet, this printReport sends nothing to any printer. It ignores showDialog and usePrinter, and
 * uses the attributes only to look up a named printer. It then counts the sheet's lines and logs
 * the job.
 */
package jet.bean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.PrintRequestAttributeSet;

import jet.controls.JetObject;
import jet.datastream.Communicator;
import jet.dataservice.api.adapter.CTAggCell;
import jet.dataservice.api.adapter.CTAggField;
import jet.dataservice.api.adapter.CTAggRow;
import jet.dataservice.api.adapter.CTHeaderCell;
import jet.dataservice.api.adapter.CrosstabDataModel;
import jet.dataservice.api.adapter.TableDataModel;
import jet.dataservice.api.adapter.WDbValue;
import jet.dataservice.api.adapter.WGroup;
import jet.dataservice.api.adapter.WGroupModel;
import jet.dataservice.api.adapter.WMetaData;
import jet.dataservice.api.adapter.WRecord;
import jet.export.print.JReportPrintListener;
import jet.formula.ParamDesc;
import jet.exception.InvalidParameterException;
import jet.export.print.NoSuchPrintAttributeException;
import jet.log.JRLogger;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptLabel;
import jet.report.table.JetRptNewTable;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.ReportSetParameterEnv;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.structurengine.api.StructureJetEngine;
import jet.universe.JetUUniverse;

/**
 * Plain stand-in for the report engine: an engine bean that runs a report set on its own (for
 * printing, exporting and page images), with its parameters' default values.
 * <p>
 * Its renderer writes a sheet as plain content of the kind of the export parameter: the text of
 * the sheet's labels and the rows of its tables and crosstabs (a header line of column names,
 * then one line a row). HTML gives a page of tables, XML elements named after the columns, RTF
 * paragraphs, text either delimited (TextParameter's delimiter and quote mark) or in padded
 * columns, and PDF, PostScript and Excel lines of tab separated values; none is a real document
 * of that kind.
 */
public class JREngine {
	private final String user;
	private JetUUniverse catalog;
	private JetRptReportSet reportSet;
	private String styleGroup;
	private StructureJetEngine engine;
	private final Communicator communicator = new Communicator();

	public JREngine(String user, String password, String key) {
		this.user = user;
	}

	public void setUnvAndRptSet(JetUUniverse catalog, JetRptReportSet reportSet) {
		this.catalog = catalog;
		this.reportSet = reportSet;
	}

	public void setStyleGroup(String styleGroup) {
		this.styleGroup = styleGroup;
	}

	/**
	 * Runs the report set; the result is read through the communicator.
	 */
	public void runReport(boolean inThread) {
		if (engine != null)
			engine.close();
		ReportSetParameterEnv params = new ReportSetParameterEnv(catalog, reportSet);
		for (Iterator it = params.getParamMap().values().iterator(); it.hasNext();) {
			ParamDesc p = (ParamDesc) it.next();
			try {
				if (p.getValueArray().length == 0 && p.getDefaultValue() != null && p.isMultipleValue())
					p.setValue(new String[] {p.getDefaultValue().toString()}, Locale.getDefault());
				else if (p.getValueArray().length == 0 && p.getDefaultValue() != null)
					p.setValue(p.getDefaultValue().toString(), Locale.getDefault());
			} catch (InvalidParameterException e) {
				// a default the parameter does not take leaves it without a value
			}
		}
		engine = new StructureJetEngine(catalog, reportSet, params);
		try {
			engine.runReport();
			communicator.finish(reportSet, null);
		} catch (JRScheduleException e) {
			communicator.finish(reportSet, e);
		}
	}

	public Communicator getCommunicator() {
		return communicator;
	}

	/**
	 * Prints the report on the named printer (the default one when none is named): the listener is
	 * told when printing starts and ends, and the job (printer, name, method, attributes and the
	 * lines of the sheet) is written to the log. A printer the Java print services do not know
	 * throws NoSuchPrintAttributeException.
	 */
	public void printReport(ExportInfo info, PrintService service, boolean showDialog, PrintRequestAttributeSet attributes,
			boolean usePrinter, JReportPrintListener listener, int method, String jobName, Vector parameters, String printer)
			throws NoSuchPrintAttributeException {
		PrintService target = service;
		if (target == null && printer != null && printer.length() > 0) {
			PrintService[] all = PrintServiceLookup.lookupPrintServices(null, attributes);
			for (int i = 0; i < all.length && target == null; i++)
				if (all[i].getName().equals(printer))
					target = all[i];
			if (target == null)
				throw new NoSuchPrintAttributeException("No printer " + printer);
		}
		if (target == null)
			target = PrintServiceLookup.lookupDefaultPrintService();
		if (listener != null)
			listener.printStart();
		if (engine == null)
			runReport(false);
		int lines;
		try {
			lines = lines(sheet(info)).size();
		} catch (JRScheduleException e) {
			throw new NoSuchPrintAttributeException("Cannot print " + info.getReportName() + ": " + e.getMessage());
		}
		JRLogger.log("print job " + jobName + " of " + user + " to " + (target == null ? "no printer" : target.getName())
				+ ": sheet " + info.getReportName() + ", method " + method + ", attributes " + parameters + ", " + lines
				+ " lines", null);
		if (listener != null)
			listener.printEnd();
	}

	/**
	 * Writes the sheet of the export info into its file, as the kind of content the parameter is
	 * for (see the class comment). The report must have run.
	 */
	public void exportReport(ExportInfo info, ExportParameter param) throws IOException {
		if (communicator.getFailure() != null)
			throw new IOException("The report failed: " + communicator.getFailure().getMessage(), communicator.getFailure());
		if (engine == null)
			throw new IOException("The report has not run");
		List blocks;
		try {
			blocks = blocks(sheet(info));
		} catch (JRScheduleException e) {
			throw new IOException(e.getMessage(), e);
		}
		File file = new File(info.getFileName());
		if (file.getParentFile() != null)
			file.getParentFile().mkdirs();
		try (Writer w = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
			Map settings = param.getSettings();
			if (param instanceof HtmlParameter)
				writeHtml(w, blocks);
			else if (param instanceof XmlParameter)
				writeXml(w, blocks);
			else if (param instanceof RtfParameter)
				writeRtf(w, blocks);
			else if (param instanceof TextParameter && Boolean.FALSE.equals(settings.get("NormalTextFile")))
				writeDelimited(w, blocks, String.valueOf(settings.get("Delimiter")),
						Boolean.TRUE.equals(settings.get("UseQuoteMark")));
			else if (param instanceof TextParameter)
				writePadded(w, blocks);
			else
				writeDelimited(w, blocks, "\t", false);
		}
	}

	public void exit() {
		if (engine != null)
			engine.close();
		engine = null;
		catalog = null;
		reportSet = null;
	}

	// ------------------------------------------------------------------ the content of a sheet

	private JetRptReport sheet(ExportInfo info) throws JRScheduleException {
		JetRptReport sheet = info.getReportName() == null ? reportSet.getCurReport() : reportSet.getReport(info.getReportName());
		if (sheet == null)
			throw new JRScheduleException("No sheet " + info.getReportName());
		return sheet;
	}

	/**
	 * The blocks of the sheet in the order of its components: {name, header String[] or null, rows
	 * List of String[]}; a label is a block of one row.
	 */
	private List blocks(JetRptReport sheet) throws JRScheduleException {
		List blocks = new ArrayList();
		collect(sheet, sheet.getInstName(), blocks);
		return blocks;
	}

	private void collect(JetObject o, String sheet, List blocks) throws JRScheduleException {
		if (o instanceof JetRptLabel) {
			List rows = new ArrayList();
			rows.add(new String[] {((JetRptLabel) o).text.get()});
			blocks.add(new Object[] {o.getInstName(), null, rows});
		} else if (o instanceof JetRptNewTable) {
			blocks.add(table(o.getInstName(), engine.getTableData(sheet, o.getInstName(), null)));
			return;
		} else if (o instanceof JetRptCTCrossTab) {
			blocks.add(crosstab(o.getInstName(), engine.getCrosstabData(sheet, o.getInstName(), null)));
			return;
		}
		for (int i = 0; i < o.getChildren().size(); i++)
			collect((JetObject) o.getChildren().get(i), sheet, blocks);
	}

	private List lines(JetRptReport sheet) throws JRScheduleException {
		List lines = new ArrayList();
		for (Iterator it = blocks(sheet).iterator(); it.hasNext();) {
			Object[] b = (Object[]) it.next();
			if (b[1] != null)
				lines.add(b[1]);
			lines.addAll((List) b[2]);
		}
		return lines;
	}

	/** The group columns, then the detail columns; a row a detail record, its groups' values first. */
	private static Object[] table(String name, TableDataModel model) {
		List header = new ArrayList();
		for (WGroupModel level = model.getTableInfo().getGroupModel(); level != null; level = level.getNext()) {
			if (level.getGroupMetaData() != null)
				header.add(level.getGroupMetaData().getColumnName());
			for (Iterator it = level.getNext() != null ? null : level.getDetailMetaDatas().iterator(); it != null && it.hasNext();)
				header.add(((WMetaData) it.next()).getColumnName());
		}
		List rows = new ArrayList();
		tableRows(model.getGroup(), new ArrayList(), rows);
		return new Object[] {name, header.toArray(new String[header.size()]), rows};
	}

	private static void tableRows(WGroup group, List path, List rows) {
		if (group.getSubGroups() != null) {
			for (Iterator it = group.getSubGroups().iterator(); it.hasNext();) {
				WGroup sub = (WGroup) it.next();
				List p = new ArrayList(path);
				p.add(text(sub.getGroupName()));
				tableRows(sub, p, rows);
			}
			return;
		}
		for (Iterator it = group.getDetailRecords().iterator(); it.hasNext();) {
			List row = new ArrayList(path);
			for (Iterator v = ((WRecord) it.next()).getValues().iterator(); v.hasNext();)
				row.add(text((WDbValue) v.next()));
			rows.add(row.toArray(new String[row.size()]));
		}
	}

	/** The row headers (a leaf with its parents, joined by " / "), then one column a column header. */
	private static Object[] crosstab(String name, CrosstabDataModel model) {
		List rowHeads = new ArrayList(), colHeads = new ArrayList();
		leaves(model.getRowHeaderItems(), "", rowHeads);
		leaves(model.getColHeaderItems(), "", colHeads);
		List header = new ArrayList();
		StringBuilder dims = new StringBuilder();
		for (Iterator it = model.getRowMetadatas().iterator(); it.hasNext();)
			dims.append(dims.length() == 0 ? "" : " / ").append(((WMetaData) it.next()).getColumnName());
		header.add(dims.toString());
		header.addAll(colHeads);
		List rows = new ArrayList();
		List aggRows = model.getAggRows();
		for (int r = 0; r < aggRows.size(); r++) {
			List row = new ArrayList();
			row.add(r < rowHeads.size() ? rowHeads.get(r) : "");
			for (Iterator c = ((CTAggRow) aggRows.get(r)).getAggCells().iterator(); c.hasNext();) {
				StringBuilder cell = new StringBuilder();
				for (Iterator f = ((CTAggCell) c.next()).getAggFields().iterator(); f.hasNext();)
					cell.append(cell.length() == 0 ? "" : " ").append(text(((CTAggField) f.next()).getValue()));
				row.add(cell.toString());
			}
			rows.add(row.toArray(new String[row.size()]));
		}
		return new Object[] {name, header.toArray(new String[header.size()]), rows};
	}

	private static void leaves(List cells, String prefix, List out) {
		for (Iterator it = cells.iterator(); it.hasNext();) {
			CTHeaderCell h = (CTHeaderCell) it.next();
			String label = prefix + text(h.getValue());
			if (h.getChildHeaderCells() == null || h.getChildHeaderCells().isEmpty())
				out.add(label);
			else
				leaves(h.getChildHeaderCells(), label + " / ", out);
		}
	}

	private static String text(WDbValue v) {
		if (v == null || v.isNull())
			return "";
		if (v.getString() != null)
			return v.getString();
		BigDecimal n = v.getBigDecimal();
		if (n != null)
			return n.toPlainString();
		if (v.getTimestamp() != null)
			return v.getTimestamp().toString();
		return "";
	}

	// ------------------------------------------------------------------ the kinds of content

	private static void writeDelimited(Writer w, List blocks, String delimiter, boolean quote) throws IOException {
		for (Iterator it = blocks.iterator(); it.hasNext();) {
			Object[] b = (Object[]) it.next();
			List rows = new ArrayList();
			if (b[1] != null)
				rows.add(b[1]);
			rows.addAll((List) b[2]);
			for (Iterator r = rows.iterator(); r.hasNext();) {
				String[] row = (String[]) r.next();
				for (int i = 0; i < row.length; i++)
					w.write((i == 0 ? "" : delimiter) + (quote ? "\"" + row[i].replace("\"", "\"\"") + "\"" : row[i]));
				w.write("\r\n");
			}
		}
	}

	private static void writePadded(Writer w, List blocks) throws IOException {
		for (Iterator it = blocks.iterator(); it.hasNext();) {
			Object[] b = (Object[]) it.next();
			List rows = new ArrayList();
			if (b[1] != null)
				rows.add(b[1]);
			rows.addAll((List) b[2]);
			int[] widths = new int[0];
			for (Iterator r = rows.iterator(); r.hasNext();) {
				String[] row = (String[]) r.next();
				if (row.length > widths.length)
					widths = java.util.Arrays.copyOf(widths, row.length);
				for (int i = 0; i < row.length; i++)
					widths[i] = Math.max(widths[i], row[i].length());
			}
			for (Iterator r = rows.iterator(); r.hasNext();) {
				String[] row = (String[]) r.next();
				StringBuilder line = new StringBuilder();
				for (int i = 0; i < row.length; i++) {
					line.append(row[i]);
					for (int k = row[i].length(); i + 1 < row.length && k <= widths[i]; k++)
						line.append(' ');
				}
				w.write(line + "\r\n");
			}
		}
	}

	private static void writeHtml(Writer w, List blocks) throws IOException {
		w.write("<!DOCTYPE html>\n<html>\n<head><meta charset=\"utf-8\"></head>\n<body>\n");
		for (Iterator it = blocks.iterator(); it.hasNext();) {
			Object[] b = (Object[]) it.next();
			if (b[1] == null) {
				w.write("<p>" + html(((String[]) ((List) b[2]).get(0))[0]) + "</p>\n");
				continue;
			}
			w.write("<table id=\"" + html((String) b[0]) + "\">\n<tr>");
			String[] header = (String[]) b[1];
			for (int i = 0; i < header.length; i++)
				w.write("<th>" + html(header[i]) + "</th>");
			w.write("</tr>\n");
			for (Iterator r = ((List) b[2]).iterator(); r.hasNext();) {
				String[] row = (String[]) r.next();
				w.write("<tr>");
				for (int i = 0; i < row.length; i++)
					w.write("<td>" + html(row[i]) + "</td>");
				w.write("</tr>\n");
			}
			w.write("</table>\n");
		}
		w.write("</body>\n</html>\n");
	}

	private static void writeXml(Writer w, List blocks) throws IOException {
		w.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<report>\n");
		for (Iterator it = blocks.iterator(); it.hasNext();) {
			Object[] b = (Object[]) it.next();
			if (b[1] == null) {
				w.write("  <text name=\"" + html((String) b[0]) + "\">" + html(((String[]) ((List) b[2]).get(0))[0])
						+ "</text>\n");
				continue;
			}
			String[] header = (String[]) b[1];
			w.write("  <data name=\"" + html((String) b[0]) + "\">\n");
			for (Iterator r = ((List) b[2]).iterator(); r.hasNext();) {
				String[] row = (String[]) r.next();
				w.write("    <row>");
				for (int i = 0; i < row.length; i++) {
					String tag = header[i].replaceAll("[^A-Za-z0-9_.-]", "_");
					tag = tag.length() == 0 || !Character.isLetter(tag.charAt(0)) ? "_" + tag : tag;
					w.write("<" + tag + ">" + html(row[i]) + "</" + tag + ">");
				}
				w.write("</row>\n");
			}
			w.write("  </data>\n");
		}
		w.write("</report>\n");
	}

	private static void writeRtf(Writer w, List blocks) throws IOException {
		w.write("{\\rtf1\\ansi\\deff0{\\fonttbl{\\f0 Arial;}}\n");
		for (Iterator it = blocks.iterator(); it.hasNext();) {
			Object[] b = (Object[]) it.next();
			List rows = new ArrayList();
			if (b[1] != null)
				rows.add(b[1]);
			rows.addAll((List) b[2]);
			for (Iterator r = rows.iterator(); r.hasNext();) {
				String[] row = (String[]) r.next();
				for (int i = 0; i < row.length; i++)
					w.write((i == 0 ? "" : "\\tab ") + rtf(row[i]));
				w.write("\\par\n");
			}
		}
		w.write("}\n");
	}

	private static String html(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String rtf(String s) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\' || c == '{' || c == '}')
				sb.append('\\').append(c);
			else if (c > 127)
				sb.append("\\u").append((int) (short) c).append('?');
			else
				sb.append(c);
		}
		return sb.toString();
	}
}
