package jet.report;

/**
 * Plain stand-in for the report engine: the body of a sheet, holding its components.
 */
public class JetRptReportBody extends JetRptObject {
}
