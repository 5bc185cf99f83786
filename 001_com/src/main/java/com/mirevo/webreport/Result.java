package com.mirevo.webreport;

import java.io.Serializable;

/**
 * Outcome of a command: an error code, an optional WRException and a result object.
 */
public interface Result extends Serializable {

	/**
	 * @return int
	 */
	public abstract int getErrorCode();

	/**
	 * @return boolean
	 */
	public abstract boolean isOK();

	/**
	 * @return WRException
	 */
	public abstract WRException getException();

	/**
	 * @return ResultObject
	 */
	public abstract ResultObject getResultObject();

	/**
	 * @param CommandObject
	 */
	public abstract void setResultObject(final ResultObject CommandObject);
	
}
