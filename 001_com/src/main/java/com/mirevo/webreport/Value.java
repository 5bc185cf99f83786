package com.mirevo.webreport;

import java.io.Serializable;

/**
 * A data value that is used by parameters and conditions. According to the data type, 
 * this interface provides methods for reading and setting real and disp value object
 * in Object array for their Java data type.
 *
 */
public interface Value extends Serializable {
	/**
	 * Gets the real value of this data value.
	 */
	public Object[] getRealValue();
	
	/**
	 * Gets the real value of this data value if the real value is single value.
	 */
	public Object getSingleRealValue();
	
	/**
	 * Sets the real value data value
	 * 
	 * @param realValue
	 */
	public void setRealValue(Object[] realValue);
	
	/**
	 * Gets the disp value of this data value.
	 */
	public String[] getDispValue();
	
	/**
	 * Gets the disp value of this data value if the disp value is single value.
	 */
	public String getSingleDispValue();
	
	
	/**
	 * Set the disp value of this data value.
	 * 
	 * @param dispValue
	 */
	public void setDispValue(String[] dispValue);
}
