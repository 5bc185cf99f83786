/*
 * Carries, unchanged after construction, the place where an on-the-fly formula or measure is
 * added: the five constructor values are kept in final fields and returned by the FlyResourceScope
 * getters.
 */
package com.mirevo.webreport.service.util;

import jet.report.onTheFlyFormula.FlyResourceScope;

/**
 * Where an on-the-fly formula or measure is added: the data source and query of a business
 * view, the key of the view's resources (DataKit.getFlyResourceKey), the sheet and the data
 * source type.
 */
public class FlyResourceScopeImpl implements FlyResourceScope {
	private final String dataSourceName;
	private final String queryName;
	private final String resourceKey;
	private final String reportName;
	private final int dataSourceType;

	public FlyResourceScopeImpl(String dataSourceName, String queryName, String resourceKey, String reportName,
			int dataSourceType) {
		this.dataSourceName = dataSourceName;
		this.queryName = queryName;
		this.resourceKey = resourceKey;
		this.reportName = reportName;
		this.dataSourceType = dataSourceType;
	}

	public String getDataSourceName() {
		return dataSourceName;
	}

	public String getQueryName() {
		return queryName;
	}

	public String getResourceKey() {
		return resourceKey;
	}

	public String getReportName() {
		return reportName;
	}

	public int getDataSourceType() {
		return dataSourceType;
	}

	/**
	 * Only the sheet and resource key appear, so scopes that differ in data source or query print
	 * alike; for sheet "S1" and key "k" the text is "S1:k".
	 */
	public String toString() {
		return reportName + ":" + resourceKey;
	}
}
