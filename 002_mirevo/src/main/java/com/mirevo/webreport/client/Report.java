package com.mirevo.webreport.client;

import com.mirevo.webreport.ReportInfo;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.LinkPathDef;
import com.mirevo.webreport.util.BinaryDataMap;
import com.mirevo.webreport.util.Manageable;

/**
 * This is the interface for creating an report object.
 * 
 */
public interface Report extends Manageable {

	/**
	 * Get the report information when open a report
	 * 
	 * @return
	 * @throws WRException 
	 */
	public ReportInfo getReportInfo() throws WRException;
	
	
	/**
	 * Get the link path definition of the report
	 * 
	 * @return
	 * @throws WRException 
	 */
	public LinkPathDef getLinkPathDef() throws WRException;
	
	
	/**
	 * Get the internal binary data buffer.
	 * 
	 * @return
	 */
	public BinaryDataMap getBinaryDataBuffer();
	
	
	/**
	 * Close the report and release the occupied resource
	 */
	public void close();
}
