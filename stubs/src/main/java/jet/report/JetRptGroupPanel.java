package jet.report;

/**
 * Plain stand-in for the report engine: a group panel of a table.
 */
public class JetRptGroupPanel extends JetRptObject {
}
