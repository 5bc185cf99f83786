/*
 * Registry of browser kinds, each a Types.T pairing an int code with a name. A static block reads
 * every public field by reflection and indexes it by code and by name, and the lookups below only
 * read those maps.
 */
package com.mirevo.web;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Definition of supported browsers.
 */
public final class BrowserTypes extends Types
{
    public static final Type UNKNOWN = new Types.T (-1,   "UNKNOWN");
    public static final Type IE      = new Types.T (0,    "IE");
    public static final Type FIREFOX = new Types.T (1,    "Firefox");
    public static final Type SAFARI  = new Types.T (2,    "Safari");
    public static final Type CHROME  = new Types.T (3,    "Chrome");

    /**
     * Get the type of the specified intType.
     */
    public static Type getType (int intType)
    {
		return (Type)byInt.get (new Integer (intType));
    }

    /**
     * Get the type of the specified strType or the value of the intType.
     */
    public static Type getType (String strOrIntType)
    {
		// A numeric string is looked up by code and anything else by exact name: "2" and "Safari"
		// both give SAFARI, while "safari" gives null.
		try
		{
		    return (Type)byInt.get (Integer.parseInt (strOrIntType));
		}
		catch (Exception e)
		{
		    return (Type)byStr.get (strOrIntType);
		}
    }
    
    /**
     * Get all browser types as a list.
     */
     public static List getAllBrowserTypes ()
    {
    		return allTypes;
    }

	private static HashMap byInt = new HashMap ();
	private static HashMap byStr = new HashMap ();
	private static List allTypes = new ArrayList (7);
	
    /**
     * Runs after the maps above exist, because static initializers run in textual order, and after
     * the five constants, which getFields returns as the public fields.
     */
    static
    {
		Field fileds[] = BrowserTypes.class.getFields ();
		Type type;
		for (int i = 0; i<fileds.length; i++)
		{
		    try
		    {
				type = (Type)fileds[i].get (null);
				byInt.put (new Integer (type.intType ()), type);
				byStr.put (type.strType (), type);
				if (type.intType () != -1) allTypes.add (type.intType (), type);
		    } catch (Exception e) {e.printStackTrace ();}
		}
    }

	private static final long serialVersionUID = -5060542452804216172L;
}
