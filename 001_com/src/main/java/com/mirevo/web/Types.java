package com.mirevo.web;

import java.io.Serializable;

/**
 * Abstract the basic properties of a set of types, such as BrowserTypes.
 */
public abstract class Types implements Serializable
{
    /**
     * Interface type identifies a concrete type.
     */
    public interface Type extends Serializable
    {
        public int intType ();
        public String strType ();
    }

    /**
     * inner class represents a concrete type
     */
    public static class T implements Type
    {
		/**
		 * Package-private, so the code and name can be set from within the package.
		 */
		int code;
		String name;
	
		public T (int code, String name)
		{
		    this.code = code;
		    this.name = name;
		}
	
		public final int intType ()
		{
		    return code;
		}
	
		public final String strType ()
		{
		    return name;
		}
	
		/**
		 * Formats as name, a colon, then the code; for example, FIREFOX prints as "Firefox:1".
		 */
		public String toString ()
		{
		    StringBuilder str = new StringBuilder (name);
		    str.append (":").append (code);
		    return str.toString ();
		}
	
		/**
		 * Equality and hash use only the code, so T(1, "A") equals T(1, "B"). Codes must therefore
		 * be unique within one set of types.
		 */
		public final boolean equals (Object o)
		{
		    return o instanceof T ? code == ((T)o).code : false;
		}
	
		public int hashCode ()
		{
		    return code;
		}

		private static final long serialVersionUID = -1736082245479039802L;
    }

	private static final long serialVersionUID = -2895217836103265137L;
}
