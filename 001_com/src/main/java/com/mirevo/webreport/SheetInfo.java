package com.mirevo.webreport;

import java.util.Collection;

public interface SheetInfo extends ResultObject {

  /**
   * ACTIVE is 3, which includes the OPENED bit 1, so a bit test for OPENED matches both. The value
   * 2 is unused.
   */
  public static final int SHEET_STATUS_CLOSED = 0;
  public static final int SHEET_STATUS_OPENED = 1;
  public static final int SHEET_STATUS_ACTIVE = 3;
  
	/**
	 * @return String
	 */
	public String getSheetName();


	/**
	 * @return String
	 */
	public String getDisplayName();

	
	/**
	 * @return String
	 */
	public String getDescription();

	/**
	 * @return int
	 */
	public int getStatus();

	/**
	 * @return PageSizeInfo
	 */
	public PageSizeInfo getPageSizeInfo();

	/**
	 * @return Collection
	 */
	public Collection getParameterInfos();

	/**
	 * @return Collection
	 */
	public Collection getDataContainerInfos();
	
	/**
	 * @param key
	 * @return DContainerInfo
	 */
	public DContainerInfo getDataContainerInfo( String key );
}
