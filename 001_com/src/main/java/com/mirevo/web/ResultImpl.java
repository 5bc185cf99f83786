/*
 * The code and the exception are fixed at construction and only the result object can change
 * later; isOK just compares the code with 0.
 */
package com.mirevo.web;

/**
 * A result whose error code comes from its exception; without one it is 0, which means success.
 */
public class ResultImpl implements Result
{
	private int errorCode;
	private WRException exception;
	private ResultObject resultObject;

	private static final long serialVersionUID = 5183340613227380563L;

	/**
	 * A successful result with no object, which setResultObject can add later.
	 */
	public ResultImpl ()
	{
	}

	/**
	 * A failed result; e must not be null.
	 */
	public ResultImpl (WRException e)
	{
		// Only the code decides success, so a WRException whose code is 0 still gives isOK true
		// while getException returns it.
		errorCode = e.getErrorCode ();
		exception = e;
	}

	/**
	 * A successful result carrying the object.
	 */
	public ResultImpl (ResultObject obj)
	{
		resultObject = obj;
	}

	public final int getErrorCode ()
	{
		return errorCode;
	}

	public final boolean isOK ()
	{
		return errorCode == 0;
	}

	public final WRException getException ()
	{
		return exception;
	}

	public final ResultObject getResultObject ()
	{
		return resultObject;
	}

	public final void setResultObject (ResultObject obj)
	{
		resultObject = obj;
	}
}
