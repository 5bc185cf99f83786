package jet.report;

/**
 * Plain stand-in for the report engine: the built-in container of a sheet's filter controls.
 */
public class JetRptBnFilterCtrlContainer extends JetRptObject {
}
