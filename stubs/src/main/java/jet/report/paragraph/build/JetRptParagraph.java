package jet.report.paragraph.build;

import jet.report.JetRptObject;

/**
 * Plain stand-in for the report engine: a paragraph, whose children are its elements.
 */
public class JetRptParagraph extends JetRptObject {
}
