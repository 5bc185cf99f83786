/*
 * Unchecked error carrying an ErrorCodes value and optional message parameters. The constructor
 * tags codes lacking bit 31 with a place taken from the class that created it, and getMessage
 * reports the deepest JException in the cause chain when the cause is one.
 */
package com.mirevo.web;

import com.mirevo.web.util.StringUtil;

import jet.JException;

public final class WRException extends RuntimeException
{
	private int errorCode;
	private String[] errorParams;

	private static final long serialVersionUID = 2546699030164028572L;
	
	public WRException (int errorCode, String... errorParams)
	{
		this (errorCode, null, errorParams);
	}

	public WRException (int errorCode, Throwable throwable, String... errorParams)
	{
		super (throwable);
		assignErrorCode (errorCode);
		this.errorParams = errorParams;
	}

	public int getErrorCode ()
	{
		return errorCode;
	}
	
	private void assignErrorCode (int errorCode)
	{
		if ((errorCode & ErrorCodes.S) != 0)
		{
			this.errorCode = errorCode;
			return;
		}

		// The first stack frame's class name picks the place: containing "service" adds S,
		// containing "client" adds C, otherwise 0xA0000000 is ORed in; e.g. SERV_LOGIN from a
		// service class becomes 0x80040001.
		String fullClsName = getStackTrace()[0].getClassName();

		if (fullClsName.indexOf("service") != -1)
			this.errorCode = ErrorCodes.S | errorCode;
		else if (fullClsName.indexOf("client") != -1)
			this.errorCode = ErrorCodes.C | errorCode;
		else
			this.errorCode =  0xA0000000 | errorCode;
	}

	public String[] getErrorParams ()
	{
		return errorParams;
	}
	
	public static String intToErrString (int code)
	{
		String err = StringUtil.intToHexString (code), te, tail;
		// The tail is the low 16 bits in decimal, padded to four digits: a low part of 0x0014
		// gives 20 and then "0020".
		te = "000" + Integer.toString (code & 0XFFFF);
		tail = te.substring (te.length () - 4);
		return (err.substring (0, 4).toUpperCase ()) + (tail);
	}
	
	public String getMessage ()
	{
		// With no cause this returns null.
		Throwable tobj = getCause ();
		if (tobj instanceof JException) 
		{
			tobj = innermostException ((JException)tobj);
		}
		return tobj != null ? tobj.getMessage () : null;
	}
	
	private JException innermostException (JException e)
	{
		JException  last = null;
		Throwable obj = e.getCause ();
		while (obj != null)
		{
			if (obj instanceof JException ) 
				last = (JException) obj;
			obj = obj.getCause ();
		}
		
		if (last != null && last instanceof JException)
			return (JException	)last;
		else
			return e; 
	}	
}
