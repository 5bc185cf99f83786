package com.mirevo.webreport;

import java.util.List;

/**
 * Parameter info together with its available values, display values and current values.
 */
public interface ReportParameter extends ParameterInfo {

	/**
	 * @return List
	 */
	public List getAvailableValues();

	/**
	 * @return List
	 */
	public List getAvailableDispValues();
	/**
	 * @return List
	 */
	public List getCurrentValues();

}
