/*
 * Holds the key, report set and directory info that createReportInfo loaded, in public mutable
 * fields, so they travel together as one attached object.
 */
package com.mirevo.webreport.service.util;

import com.mirevo.webreport.util.ID;

import jet.reportset.JetRptReportSet;
import jet.rptservice.api.RptSetDirectInfo;

/**
 * Pairs a loaded report set with its resource key and its sheet directory.
 */
public final class ReportsWrapper {
	public ID rkey = null;
	public JetRptReportSet rptset = null;
	public RptSetDirectInfo rptinfo1 = null;

	public ReportsWrapper(ID rkey, JetRptReportSet rptset, RptSetDirectInfo rptinfo1) {
		this.rkey = rkey;
		this.rptset = rptset;
		this.rptinfo1 = rptinfo1;
	}
}
