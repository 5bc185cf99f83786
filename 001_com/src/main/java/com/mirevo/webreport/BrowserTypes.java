/*
 * Registers the browser types declared as public constants and looks them up by number or by name.
 * The static block reflects over the class's public fields to fill both maps and the list.
 */
package com.mirevo.webreport;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class BrowserTypes extends Types {

	public static final Type UNKNOWN = new T(-1,"UNKNOWN");
	public static final Type IE = new T(0, "IE");
	public static final Type FIREFOX = new T(1, "Firefox");
	public static final Type SAFARI = new T(2, "Safari");
	public static final Type CHROME = new T(3, "Chrome");

	public static Type getType(int intType) {
		return (Type) typesByInt.get(intType);
	}

	/**
	 * A numeric string is looked up by number, anything else by exact name: "3" and "Chrome" both
	 * give CHROME, while "chrome" gives null.
	 */
	public static Type getType(String strType) {
		try {
			return (Type) typesByInt.get(Integer.parseInt(strType));
		} catch (Exception e) {
			return (Type) typesByStr.get(strType);
		}
	}

	/**
	 * Returns the shared list itself, not a copy.
	 */
	public static List getAllBrowserTypes() {
		return allTypes;
	}

	private static HashMap typesByInt = new HashMap();
	private static HashMap typesByStr = new HashMap();

	private static List allTypes = new ArrayList(7);

	static {
		Class c = BrowserTypes.class;
		Field[] fs = c.getFields();
		for (Field f : fs) {
			try {
				Type t = (Type) f.get(null);
				typesByInt.put(t.intType(), t);
				typesByStr.put(t.strType(), t);
				// UNKNOWN is left out; each other type goes in at the index equal to its number.
				if(t.intType() != -1)
					allTypes.add(t.intType(), t);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	

	private static final long serialVersionUID = -5060542452804216172L;
}
