/*
 * Implemented by ResultImpl, where isOK follows from the error code alone; the result object can
 * be set after construction, whatever the outcome.
 */
package com.mirevo.web;

import java.io.Serializable;

/**
 * Outcome of an action: an error code (0 when it went well), the WRException of a failure and an
 * optional result object.
 */
public interface Result extends Serializable
{
	public int getErrorCode ();
	public boolean isOK ();
	public WRException getException ();
	public ResultObject getResultObject ();
	public void setResultObject (ResultObject obj);
}
