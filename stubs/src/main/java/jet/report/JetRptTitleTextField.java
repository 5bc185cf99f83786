package jet.report;

/**
 * Plain stand-in for the report engine: the title text of a data container.
 */
public class JetRptTitleTextField extends JetRptField {
}
