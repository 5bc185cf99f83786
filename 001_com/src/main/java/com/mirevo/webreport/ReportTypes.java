/*
 * Fixed set of report file type texts; the private constructor stops instances, and every caller
 * gets the same shared list.
 */
package com.mirevo.webreport;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The file types a report can be saved as and opened from, each written as
 * "description (*.suffix)".
 */
public final class ReportTypes {

	/**
	 * Wrapped as unmodifiable, so callers share one list that none of them can change.
	 */
	private static final List TYPES = Collections.unmodifiableList(Arrays.asList(new String[] {
			"Report Set (*.rst)" }));

	private ReportTypes() {
	}

	/**
	 * @return the type texts; the first is the default
	 */
	public static List getAllReportTypes() {
		return TYPES;
	}
}
