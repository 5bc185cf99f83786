package jet.report;

/**
 * Plain stand-in for the report engine: the page footer band of a page.
 */
public class JetRptPageFooterPanel extends JetRptObject {
}
