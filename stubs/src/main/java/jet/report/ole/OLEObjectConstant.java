package jet.report.ole;

/**
 * Plain stand-in for the report engine: the names of the quality settings of embedded Flash.
 */
public class OLEObjectConstant {
	public static final String[] FLASH_QUALITY_STRING = {"low", "autolow", "autohigh", "medium", "high", "best"};
}
