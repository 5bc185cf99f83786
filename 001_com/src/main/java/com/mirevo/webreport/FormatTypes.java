/*
 * Defines every export and print format as a constant whose attributes are given as flat name,
 * type and default triples, then indexes the constants by code and by name. A caller resolves a
 * format through getType, from a code or from text, and asks that type for fresh default
 * attributes to edit; the stored PropertyImpl defaults are only handed out as copies. The lists
 * attached by enums give choosers their labels, while the stored value stays an index.
 */
package com.mirevo.webreport;

import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The export and print formats. Each format has the default attributes that an export of it
 * reads; an ExportDef takes copies of them.
 */
public final class FormatTypes extends Types {

	/**
	 * A format type with its default attributes.
	 */
	public static interface Type extends Types.Type, JSONObject.JSONObjectable {
		/**
		 * @return a new map of new copies of the default attributes by name, so a caller may
		 *         change the map and its attributes
		 */
		public Map getDefaultAttributes();
	}

	/**
	 * Keeps its attributes in a LinkedHashMap, so the copies and the JSON follow the order of the
	 * triples.
	 */
	static final class F extends Types.T implements Type {
		private final Map attributes = new LinkedHashMap();

		/**
		 * @param attrs triples of name, value type (0 text, 1 boolean, 2 number) and default value
		 */
		F(int intType, String strType, Object[] attrs) {
			super(intType, strType);
			// The array length must be a multiple of 3 and every second slot an Integer; otherwise
			// the indexing or the cast throws while the constant is built. A repeated name
			// replaces the earlier value but keeps its first position in the map.
			for (int i = 0; i < attrs.length; i += 3) {
				String name = (String) attrs[i];
				attributes.put(name, new PropertyImpl(name, ((Integer) attrs[i + 1]).intValue(), attrs[i + 2]));
			}
		}

		/**
		 * Gives the attribute the values a chooser offers for it; its value is the index of the
		 * chosen one.
		 */
		F enums(String name, String[] values) {
			((PropertyImpl) attributes.get(name)).setEnumerationSet(Collections.unmodifiableList(java.util.Arrays.asList(values)));
			// Returning this lets the constants chain several enums calls onto the constructor; a
			// name missing from the triples makes the get-and-cast above throw a
			// NullPointerException.
			return this;
		}

		public Map getDefaultAttributes() {
			// Each call builds a new map of cloneIt copies in declaration order, so edits by one
			// export never reach the stored defaults or another caller's map.
			Map copy = new LinkedHashMap();
			for (Iterator it = attributes.values().iterator(); it.hasNext();) {
				PropertyImpl p = (PropertyImpl) it.next();
				copy.put(p.getName(), p.cloneIt());
			}
			return copy;
		}

		public JSONObject toJSONObject() throws JSONException {
			JSONObject obj = new JSONObject();
			obj.put("type", intType());
			obj.put("name", strType());
			JSONObject attrs = new JSONObject();
			// Only the default values go into attrs; the value types and the enumeration lists are
			// not written.
			for (Iterator it = attributes.values().iterator(); it.hasNext();) {
				PropertyImpl p = (PropertyImpl) it.next();
				attrs.put(p.getName(), p.getValue());
			}
			obj.put("attrs", attrs);
			return obj;
		}

		private static final long serialVersionUID = 4113425786917446085L;
	}

	/**
	 * The value type codes used in the triples below: S for text, B for boolean, N for number.
	 */
	private static final Integer S = Integer.valueOf(0);
	private static final Integer B = Integer.valueOf(1);
	private static final Integer N = Integer.valueOf(2);

	/**
	 * UNKNOWN has code -1 and no attributes, so its default map is always empty.
	 */
	public static final Type UNKNOWN = new F(-1, "UNKNOWN", new Object[0]);

	/**
	 * The codes below run from 0 to 7 in the order of ALL; enums labels are listed by index, so a
	 * compatibility value of 1 picks the second label.
	 */
	public static final Type PDF = new F(0, "PDF", new Object[] {
			"b_no_margin", B, Boolean.FALSE, "b_print_mode", B, Boolean.FALSE,
			"b_compress_image", B, Boolean.FALSE, "compress_image", N, Integer.valueOf(100),
			"b_toc", B, Boolean.FALSE, "b_drill", B, Boolean.FALSE,
			"b_sign", B, Boolean.FALSE, "signature_method", N, Integer.valueOf(0),
			"diginal_id_stream", S, "", "diginal_password", S, "",
			"signature_reason", S, "", "location", S, "", "contact_information", S, "",
			"b_encrypt", B, Boolean.FALSE, "b_strength128bits", B, Boolean.FALSE,
			"encrypt_user_password", S, "", "encrypt_owner_password", S, "",
			"encrypt_print_allow", N, Integer.valueOf(0), "encrypt_change_allow", N, Integer.valueOf(0),
			"encrypt_allow_copy", B, Boolean.FALSE, "encrypt_allow_screen_reader", B, Boolean.FALSE,
			"compatibility", N, Integer.valueOf(0), "predefined_reason", N, Integer.valueOf(0) })
			.enums("signature_method", new String[] { "PKCS#7" })
			.enums("compatibility", new String[] { "40-bit", "128-bit" })
			.enums("predefined_reason", new String[] { "Author", "Reviewer", "Approver" })
			.enums("encrypt_print_allow", new String[] { "None", "Low resolution", "High resolution" })
			.enums("encrypt_change_allow", new String[] { "None", "Assembling pages", "Filling in forms",
					"Filling in forms and commenting", "All but extracting pages" });

	public static final Type HTML = new F(1, "HTML", new Object[] {
			"b_no_margin", B, Boolean.FALSE, "b_chart_applet", B, Boolean.FALSE,
			"b_multi_file", B, Boolean.FALSE, "b_hyperlink", B, Boolean.FALSE,
			"b_pageno", B, Boolean.FALSE, "b_absolute", B, Boolean.FALSE,
			"b_inc_drill_down_file", B, Boolean.FALSE, "browser", N, Integer.valueOf(0),
			"resolution", N, Integer.valueOf(96), "over_flow_type", N, Integer.valueOf(0),
			"embeded_css", B, Boolean.FALSE, "image_type", N, Integer.valueOf(0),
			"use_html_table", B, Boolean.FALSE, "use_scope", B, Boolean.FALSE })
			.enums("browser", new String[] { "Internet Explorer", "Other" })
			.enums("over_flow_type", new String[] { "Visible", "Hidden" })
			.enums("image_type", new String[] { "GIF", "JPEG", "PNG", "BMP" });

	public static final Type EXCEL = new F(2, "EXCEL", new Object[] {
			"b_word_wrap", N, Integer.valueOf(0), "b_biff8", B, Boolean.FALSE,
			"page_header", S, "", "page_footer", S, "",
			"b_new_excel_layout", B, Boolean.FALSE, "param", B, Boolean.FALSE,
			"b_print_grid_lines", B, Boolean.FALSE })
			.enums("b_word_wrap", new String[] { "None", "Wrap", "Shrink" });

	public static final Type TEXT = new F(3, "TEXT", new Object[] {
			"b_has_head_foot", B, Boolean.FALSE, "b_compress", B, Boolean.FALSE,
			"b_for_win", B, Boolean.FALSE, "b_report", B, Boolean.FALSE,
			"quote_mark", B, Boolean.FALSE, "b_delimited", B, Boolean.FALSE,
			"delimiter_format", N, Integer.valueOf(0), "delimiter", S, ",",
			"b_normal_text", B, Boolean.TRUE,
			"udch_width", N, Integer.valueOf(0), "udch_height", N, Integer.valueOf(0) })
			.enums("delimiter_format", new String[] { "Comma", "Tab", "Space", "Other" });

	public static final Type RTF = new F(4, "RTF", new Object[] {
			"b_rtf_flow", B, Boolean.FALSE, "b_no_margin", B, Boolean.FALSE });

	public static final Type XML = new F(5, "XML", new Object[] {
			"b_only_data", B, Boolean.FALSE, "exist_schema_file", S, "" });

	public static final Type PS = new F(6, "PS", new Object[] {
			"b_no_margin", B, Boolean.FALSE });

	public static final Type PRINT = new F(7, "PRINT", new Object[] {
			"mediaTray", S, "tray_main", "color", N, Integer.valueOf(0),
			"sides", N, Integer.valueOf(0), "quality", N, Integer.valueOf(1),
			"collate", N, Integer.valueOf(0), "method", N, Integer.valueOf(0), "printer", S, "",
			"job_name", S, "", "user_name", S, "" })
			.enums("method", new String[] { "Print service", "Graphics" });

	/**
	 * ALL fixes the order that getAllFormats returns and leaves UNKNOWN out; it must be declared
	 * after the constants, because static fields initialize in textual order and an earlier list
	 * would hold nulls.
	 */
	private static final List ALL = Collections.unmodifiableList(java.util.Arrays.asList(new Type[] {
			PDF, HTML, EXCEL, TEXT, RTF, XML, PS, PRINT }));

	private static final HashMap byInt = new HashMap();
	private static final HashMap byName = new HashMap();

	static {
		// This block runs once ALL and both maps exist; a second type sharing a code or a name
		// would overwrite the first. UNKNOWN is added last, so getType(-1) and getType("UNKNOWN")
		// find it directly.
		for (Iterator it = ALL.iterator(); it.hasNext();) {
			Type t = (Type) it.next();
			byInt.put(Integer.valueOf(t.intType()), t);
			byName.put(t.strType(), t);
		}
		byInt.put(Integer.valueOf(UNKNOWN.intType()), UNKNOWN);
		byName.put(UNKNOWN.strType(), UNKNOWN);
	}

	/**
	 * @return the type of the code, or UNKNOWN
	 */
	public static Type getType(int type) {
		Type t = (Type) byInt.get(Integer.valueOf(type));
		return t == null ? UNKNOWN : t;
	}

	/**
	 * @param type a format name, case ignored, or its code as text
	 * @return the type, or UNKNOWN
	 */
	public static Type getType(String type) {
		if (type == null) {
			return UNKNOWN;
		}
		// Names are matched after toUpperCase but before any trim, while codes are trimmed: "pdf"
		// gives PDF, " 1 " misses by name and parses to 1, giving HTML, and "abc" fails the parse
		// and gives UNKNOWN.
		Type t = (Type) byName.get(type.toUpperCase());
		if (t == null) {
			try {
				t = getType(Integer.parseInt(type.trim()));
			} catch (NumberFormatException e) {
				t = UNKNOWN;
			}
		}
		return t;
	}

	/**
	 * @return the export and print formats, UNKNOWN left out
	 */
	public static Collection getAllFormats() {
		// Returns a new list on each call, so a caller may change it without touching ALL.
		return new ArrayList(ALL);
	}

	private static final long serialVersionUID = -7355409785123866210L;
}
