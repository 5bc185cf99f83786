/*
 * A Result that also carries a module name and a PID string.
 */
package com.mirevo.web;

public interface ActionResult extends Result
{
	public String getModuleName ();
	public String getPID ();
}
