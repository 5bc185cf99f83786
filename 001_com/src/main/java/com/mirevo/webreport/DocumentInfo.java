/*
 * Read-only view of a document: its ID, name, real path, thumbnail, cover, content and back page
 * elements, page size and report style.
 */
package com.mirevo.webreport;

import com.mirevo.webreport.util.ID;

import java.util.Collection;

public interface DocumentInfo extends ResultObject {

	ID getId();
	
	String getName();
	
	String getRealPath();
	
	String getThumb();
	
	boolean isMultiPanels();
	
	Collection getCoverPageElements();
	
	Collection getContentPageElements();
	
	Collection getBackPageElements();
	
	PageSizeInfo getPageSizeInfo();
	
	String getReportStyle();
}
