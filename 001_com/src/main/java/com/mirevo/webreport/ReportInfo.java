/*
 * Read-only view of one open report that goes back to the client as a ResultObject; setFullInfo
 * decides whether the tree from getAvailableResource is part of its JSON form.
 */
package com.mirevo.webreport;

import java.util.Collection;

/**
 * What the client reads about one open report: names, sheets and the resource tree it can use.
 */
public interface ReportInfo extends ResultObject {

	public String getReportName();

	public String getCatalogName();

	public Collection getSheetInfos();

	public JNode getAvailableResource();

	/**
	 * While set, the JSON form also carries the available resource tree.
	 */
	public void setFullInfo(boolean fullInfo);
}
