/*
 * Declares the resource kinds as public static Type constants, each pairing an int code with a
 * short string, and indexes them in two lookup maps when the class loads. getType resolves a code
 * or a string back to its constant and returns null for anything not registered.
 */
package com.mirevo.web.beans;

import com.mirevo.web.Types;

import java.util.HashMap;

/**
 * <p>
 * Description of the ResourceTypes
 * 
 **/
public final class ResourceTypes extends Types {

	public ResourceTypes() {
		super();
	}

	public static final Type UNKNOWN = new T(-1, "UNKNOWN");

	public static final Type CONSTANT = new T(1, "constant");

	public static final Type SPECIAL = new T(2, "special");

	public static final Type REFERENCE = new T(3, "reference");

	public static final Type PARAMETER = new T(4, "parameter");

	public static final Type FORMULA = new T(5, "formula");

	public static final Type GROUP = new T(6, "group");

	public static final Type AGGREGATION = new T(7, "agg");

	public static final Type DETAIL = new T(8, "detail");

	public static final Type DATASOURCE = new T(9, "ds");

	public static final Type QUERY = new T(10, "query");

	public static final Type BUSINESS = new T(11, "bv");

	public static final Type CATEGORY = new T(12, "category");

	public static final Type FORMULASET = new T(13, "formulaset");

	public static final Type AGGREGASET = new T(14, "aggregaset");

	public static final Type PARAMETERS = new T(15, "parameters");

	public static final Type DYNAMIC = new T(16, "dynamic");

	public static final Type ADDFORMULA = new T(17, "addformula");

	public static final Type ADDAGGREGA = new T(18, "addaggrega");

	public static final Type CATALOG = new T(19, "catalog");

	public static final Type REPORT = new T(20, "report");

	public static final Type RESULT = new T(21, "result");

	public static final Type FOLDER = new T(22, "folder");

	public static final Type FILE = new T(23, "file");

	public static final Type LABEL = new T(24, "lable");

	public static final Type IMAGE = new T(25, "image");

	public static final Type TITLE = new T(26, "title");

	public static final Type CTCOL = new T(29, "ctcol");

	public static final Type CTROW = new T(30, "ctrow");

	public static final Type SERIES = new T(31, "series");

	public static final Type OTHERS = new T(32, "others");

	public static final Type DASHBOARD = new T(40, "dashboard");

	public static final Type NEWDASHBD = new T(41, "newdashdb");

	public static final Type RES_GADGET = new T(50, "resgadget");

	public static final Type DEF_GADGET = new T(60, "defgadget");

	public static final Type SLIDER = new T(61, "slider");

	public static final Type FILTERCTRL = new T(62, "filterctrl");

	public static final Type URLFRAME = new T(63, "urlframe");

	public static final Type USR_GADGET = new T(70, "usrgadget");

	/**
	 * The int is boxed to an Integer, matching the Integer keys put by the static block; a code
	 * with no constant, such as 27, gives null.
	 */
	public static Type getType(int type) {
		return (Type) byInt.get(type);
	}

	/**
	 * Numeric text is tried first: "20" parses and returns REPORT, and a parsed number with no
	 * entry returns null without trying the string map. Text that does not parse, such as
	 * "report", throws inside the try and falls through to the string lookup.
	 */
	public static Type getType(String type) {
		try {
			return (Type) byInt.get(Integer.parseInt(type));
		} catch (Exception e) {
		}

		return (Type) byString.get(type);
	}

	/**
	 * Both maps are declared above the static block so they already exist when it runs; moving
	 * them below it would make every registration fail and leave the maps empty.
	 */
	private static HashMap byInt = new HashMap();

	private static HashMap byString = new HashMap();

	/** unique Id for class serialization */
	private static final long serialVersionUID = 1556851497088534685L;

	// index every public constant by its int and string form
	static {
		// getFields returns every public field, inherited ones included; any field that is not a
		// static Type fails inside the try and is only printed and skipped.
		Class clazz = ResourceTypes.class;
		java.lang.reflect.Field[] fields = clazz.getFields();

		for (int i = 0; i < fields.length; i++) {
			try {
				Type t = (Type) fields[i].get(null);
				byInt.put(new Integer(t.intType()), t);
				byString.put(t.strType(), t);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
