package jet.bean;

import java.util.Vector;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.PrintRequestAttributeSet;

import jet.datastream.Communicator;
import jet.export.print.JReportPrintListener;
import jet.export.print.NoSuchPrintAttributeException;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.ReportSetParameterEnv;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.structurengine.api.StructureJetEngine;
import jet.universe.JetUUniverse;

/**
 * Plain stand-in for the report engine: an engine bean that runs a report set on its own (for
 * printing and for page images), with its parameters' default values.
 */
public class JREngine {
	private final String user;
	private JetUUniverse catalog;
	private JetRptReportSet reportSet;
	private String styleGroup;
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
		StructureJetEngine engine = new StructureJetEngine(catalog, reportSet, new ReportSetParameterEnv(catalog, reportSet));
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
	 * Prints the report on the named printer: the listener is told when printing starts and
	 * ends. A printer the Java print services do not know throws NoSuchPrintAttributeException.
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
		if (listener != null)
			listener.printStart();
		runReport(false);
		if (listener != null)
			listener.printEnd();
	}

	public void exit() {
		catalog = null;
		reportSet = null;
	}
}
