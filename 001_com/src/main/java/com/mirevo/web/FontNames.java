/*
 * Loads FontSets' font names once, at class initialization, into two shared lists, and turns a
 * collection of names into a JSON array.
 */
package com.mirevo.web;

import com.mirevo.web.util.StringUtil;
import com.mirevo.web.util.json.JSONArray;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import jet.util.FontSets;

public final class FontNames
{
	private static List supportedFontNames;
	private static List ttFonts;
	private static String prefix = "*";
	
	public static List getSupportedFontNames ()
	{
		return supportedFontNames;
	}
	
	public static List getTTFonts ()
	{
		return ttFonts;
	}
	
	public static JSONArray toJSONObject (Collection c)
	{
		JSONArray ja = new JSONArray ();
		Iterator it = c.iterator ();
		while (it.hasNext ())
		{
			// Every element must be a String or the cast throws.
			ja.put ((String) it.next ());
		}
		return ja;
	}
	
	/**
	 * Each name passes through StringUtil.SBC2DBC; a name starting with "*" loses that mark and
	 * also goes into ttFonts, e.g. "*Arial" becomes "Arial" in both lists.
	 */
	static
	{
	    supportedFontNames = new ArrayList ();
	    ttFonts = new ArrayList();
	    
	    String[] fonts = FontSets.getAllFonts ();
	    int prel = prefix.length();
	    for (int i=0; i<fonts.length; i++)
	    {
	    		String fName = StringUtil.SBC2DBC(fonts[i]);
	    		if (fName.startsWith (prefix))
	    		{
	    			fName = fName.substring (prel);
	    			ttFonts.add (fName);
	    		}
	    		supportedFontNames.add (fName);
	    }
	}
	
	private static final long serialVersionUID = 6505257547229113804L;	
}
