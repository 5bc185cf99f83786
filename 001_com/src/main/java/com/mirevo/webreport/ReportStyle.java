/*
 * A report style exposed to clients by name and description.
 */
package com.mirevo.webreport;

public interface ReportStyle extends ResultObject {

	public String getName();
	
	public String getDescription();
	
}
