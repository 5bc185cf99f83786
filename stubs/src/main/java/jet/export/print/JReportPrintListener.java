package jet.export.print;

/**
 * Plain stand-in for the report engine: told when a print job starts and ends.
 */
public interface JReportPrintListener {
	void printStart();

	void printEnd();
}
