/*
 * The outcome of a command: an error code, the exception behind it and an optional result object;
 * every public constructor funnels into the private one that sets the code.
 */
package com.mirevo.webreport;

public class ResultImpl implements Result {

	private int errorCode;
	private WRException exception;
	private ResultObject resultObject;


	/**
	 * 构造方法
	 */
	public ResultImpl() {
		this( 0 );
	}

	/**
	 * 构造方法
	 */
	public ResultImpl( WRException e ) {
		// The code is taken from the exception, so an exception whose code is 0 still gives isOK
		// true.
		this( e.getErrorCode() );
		this.exception = e;
	}

	/**
	 * 构造方法
	 */
	public ResultImpl( ResultObject CommandObject ) {
		this();
		setResultObject( CommandObject );
	}

	/**
	 * @param errorCode
	 */
	private ResultImpl( int errorCode ) {
		this.errorCode = errorCode;
	}

	/**
	 * @return int
	 */
	public final int getErrorCode() {
		return errorCode;
	}

	/**
	 * @return WRException
	 */
	public final WRException getException() {
		return exception;
	}

	/**
	 * @return ResultObject
	 */
	public final ResultObject getResultObject() {
		return resultObject;
	}

	/**
	 * @param CommandObject
	 */
	public final void setResultObject( ResultObject CommandObject ) {
		this.resultObject = CommandObject;
	}

	/**
	 * @return boolean
	 */
	public final boolean isOK() {
		// Success means exactly code 0; the no-argument and result-object constructors always set
		// 0.
		return errorCode == 0 ? true : false;
	}

	/**
	 * 功能说明：free resource
	 */
	protected void finalize() throws Throwable { 
		this.resultObject = null;
		this.exception = null;
		super.finalize();
	}

	private static final long serialVersionUID = -1852165043972691637L;

}
