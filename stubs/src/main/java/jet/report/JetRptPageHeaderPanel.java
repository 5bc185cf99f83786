package jet.report;

/**
 * Plain stand-in for the report engine: the page header band of a page.
 */
public class JetRptPageHeaderPanel extends JetRptObject {
}
