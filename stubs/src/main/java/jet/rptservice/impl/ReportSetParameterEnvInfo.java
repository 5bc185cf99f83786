package jet.rptservice.impl;

/**
 * Plain stand-in for the report engine: ReportSetParameterEnvInfo.
 */
public class ReportSetParameterEnvInfo {
}
