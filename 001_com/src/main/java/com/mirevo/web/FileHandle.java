/*
 * Handle wrapping an ID: equality, hash code and text all delegate to it, so handles with equal
 * IDs are interchangeable as map keys.
 */
package com.mirevo.web;

import com.mirevo.web.util.ID;

public final class FileHandle implements FileService.Handle
{
	private ID id;
	
	private static final long serialVersionUID = -2599375407382030561L;
	
	public FileHandle (ID id)
	{
		this.id = id;
	}
	
	public boolean equals (Object obj)
	{
		if (obj instanceof FileHandle)
			return id.equals (((FileHandle) obj).id);
		else return false;
	}
	
	public int hashCode ()
	{
		return id.hashCode ();
	}
	
	public String toString ()
	{
		return id.toString ();
	}
}
