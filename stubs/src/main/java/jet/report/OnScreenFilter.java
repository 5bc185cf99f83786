package jet.report;

/**
 * Plain stand-in for the report engine: OnScreenFilter.
 */
public class OnScreenFilter {
}
