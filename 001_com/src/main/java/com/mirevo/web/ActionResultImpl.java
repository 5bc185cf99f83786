/*
 * Concrete ActionResult built from an optional PID and module name plus either nothing, a
 * WRException or a ResultObject, each passed to the matching ResultImpl constructor. It also holds
 * a side map of named objects that is created on the first setObject and is marked transient, so
 * it is not serialized.
 */
package com.mirevo.web;

import java.util.HashMap;

public final class ActionResultImpl extends ResultImpl implements ActionResult
{
	private String pid;
	private String moduleName;
	/**
	 * Stays null until setObject; after deserialization it is null again, so getObject and
	 * rmvObject return null until something is set.
	 */
	private transient HashMap objects;

	private static final long serialVersionUID = -6099536813126587553L;

	public ActionResultImpl ()
	{
		super ();
	}

	public ActionResultImpl (String pid, String name)
	{
		this.pid = pid;
		this.moduleName = name;
	}

	public ActionResultImpl (WRException e)
	{
		super (e);
	}

	public ActionResultImpl (String pid, String name, WRException e)
	{
		super (e);
		this.pid = pid;
		this.moduleName = name;
	}

	public ActionResultImpl (ResultObject obj)
	{
		super (obj);
	}

	public ActionResultImpl (String pid, String name, ResultObject obj)
	{
		super (obj);
		this.pid = pid;
		this.moduleName = name;
	}
	
	public String getModuleName ()
	{
		return moduleName;
	}
	
	public String getPID ()
	{
		return pid;
	}

	public Object getObject (String key)
	{
		return objects != null ? objects.get (key) : null;
	}

	public void setObject (String key, Object value)
	{
		if (objects == null)
			objects = new HashMap ();
		objects.put (key, value);
	}

	public Object rmvObject (String key)
	{
		return objects != null ? objects.remove (key) : null;
	}

	protected void finalize () throws Throwable
	{
		if (objects != null)
		{
			objects.clear ();
			objects = null;
		}
		super.finalize ();
	}
}
