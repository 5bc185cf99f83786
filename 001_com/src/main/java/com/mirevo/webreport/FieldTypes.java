/*
 * Registry of field type constants, each pairing a code with a name. Static initializers run in
 * textual order, so the constants and both maps exist before the static block reads each public
 * field by reflection and indexes its value by code and by name. getType(String) first tries the
 * text as a code, so "10" and "dbfield" both give DBFIELD; unknown input returns null.
 */
package com.mirevo.webreport;

import java.lang.reflect.Field;
import java.util.HashMap;

public final class FieldTypes extends Types {
	
	public static final Type UNKNOWN			= new T(-1, "UNKNOWN");
	public static final Type DBFIELD 			= new T(10, "dbfield");
	public static final Type TEXTFIELD			= new T(9, "text");
	public static final Type SYSTEMFIELD        = new T(37, "special");
	public static final Type PARAMETERFIELD     = new T(45, "parameter");
	public static final Type MAPDBFIELD         = new T(60, "mapdbfield");
	public static final Type MAPTEXTFIELD       = new T(59, "maptextfield");
	public static final Type MAPADDTEXTFIELD    = new T(323, "mapaddtext");
	public static final Type COMPONENTTITLE     = new T(340, "comptitle");

	public static Type getType(int type) {
		return (Type) typesByInt.get(type);
	}
	
	public static Type getType(String name) {
		try {
			// If parsing fails, the exception is swallowed and the name map is tried; if it parses
			// but no type has that code, null is returned without trying the name.
			return (Type) typesByInt.get(Integer.parseInt(name));
		} catch (Exception e){}
		return (Type) typesByName.get(name);
	}

	private static HashMap typesByInt = new HashMap();
	private static HashMap typesByName = new HashMap();
	static {
		// getFields returns only public fields, so the private serialVersionUID is not scanned; a
		// field whose value is not a Type fails the cast and is only reported. A repeated code or
		// name overwrites the earlier entry.
		Field[] fields = FieldTypes.class.getFields();
		for (Field field : fields) {
			try {
				Type type = (Type) field.get(null);
				typesByInt.put(type.intType(), type);
				typesByName.put(type.strType(), type);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private static final long serialVersionUID = -6237554256768734490L;
}
