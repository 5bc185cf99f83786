package jet.report;

import jet.controls.JetNumber;

/**
 * Plain stand-in for the report engine: a special (system) field, such as the page number or the
 * date; FieldType is the kind of system value it shows.
 */
public class JetRptSpecialField extends JetRptField {
	/** FieldType values: the page number, the total pages, the date, the time, the user, the report name. */
	public static final int PAGE_NUMBER = 0, TOTAL_PAGES = 1, DATE = 2, TIME = 3, USER_NAME = 4, REPORT_NAME = 5;

	public JetNumber fieldType = new JetNumber(this, "FieldType", 0);
}
