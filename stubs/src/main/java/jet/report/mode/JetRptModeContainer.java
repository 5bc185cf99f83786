package jet.report.mode;

import jet.report.JetRptObject;

/**
 * Plain stand-in for the report engine: the container of a sheet's display modes.
 */
public class JetRptModeContainer extends JetRptObject {
}
