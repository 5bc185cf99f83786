package jet.datastream;

import jet.reportset.JetRptReportSet;

/**
 * Plain stand-in for the report engine: the link to a running report: waits for the run to end
 * and gives the report set that ran and its failure, if any.
 */
public class Communicator {
	private JetRptReportSet reportSet;
	private Exception failure;
	private boolean finished;

	public synchronized void finish(JetRptReportSet reportSet, Exception failure) {
		this.reportSet = reportSet;
		this.failure = failure;
		this.finished = true;
		notifyAll();
	}

	/**
	 * Returns when the run has ended.
	 */
	public synchronized void waitFinished() {
		while (!finished) {
			try {
				wait();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
	}

	public synchronized JetRptReportSet getReportSet() {
		return reportSet;
	}

	public synchronized Exception getFailure() {
		return failure;
	}
}
