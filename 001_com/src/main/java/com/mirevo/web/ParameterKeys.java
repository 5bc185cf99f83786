/*
 * Request parameter names shared by actions. Most are the prefix "jrd_" plus a word, e.g.
 * PARAM_INPUT is "jrd_input"; the drill-down keys are bare.
 */
package com.mirevo.web;

public interface ParameterKeys
{
	/**
	 * Every prefixed key is built from this, so changing it renames all of them at once, while the
	 * drill-down keys stay as they are.
	 */
	public final static String PARAM_PREFIX = "jrd_";
	public final static String PARAM_INPUT = PARAM_PREFIX + "input";
	public final static String PARAM_RESEXT = PARAM_PREFIX + "resext";
	public final static String PARAM_DSBID = PARAM_PREFIX + "dsbid";
	public final static String PARAM_DSBDEF = PARAM_PREFIX + "dsbdef";
	public final static String PARAM_DSBRES = PARAM_PREFIX + "dsbres";
	public final static String PARAM_LCID = PARAM_PREFIX + "lcid";
	public final static String PARAM_LCRES = PARAM_PREFIX + "lcres";
	public final static String PARAM_LCDEF = PARAM_PREFIX + "lcdef";
	public final static String PARAM_PATH = PARAM_PREFIX + "path";
	public final static String PARAM_USERINFO = PARAM_PREFIX + "userinfo";
	public final static String PARAM_DASHBOARD = PARAM_PREFIX + "dashboard";
	public final static String PARAM_CHANNEL = PARAM_PREFIX + "channel";
	/**
	 * Its text is "jrd_tid", not a form of the constant's name.
	 */
	public final static String PARAM_WINDOW = PARAM_PREFIX +"tid";
	public final static String PARAM_ACTION_NAME = PARAM_PREFIX + "action";
	public final static String PARAM_FILE_WEBTEMP = PARAM_PREFIX + "file_webtemp";
	public final static String PARAM_FILE_WEBFILE = PARAM_PREFIX + "file_webfile";
	public final static String PARAM_GADGET = PARAM_PREFIX + "gadget";
	/**
	 * The value ends in "$", giving "jrd_param$".
	 */
	public final static String PARAM_REPORT_PARAM = PARAM_PREFIX + "param$";
	public final static String PARAM_SAVEDEF	= PARAM_PREFIX + "savedef";
	
	// Drill Down<<
	public final static String PARAM_DATA_RECORD_COUNT = "rowCnt";
	/**
	 * Bare keys without the prefix; rowCnt and rowPos are also used by the crosstab row keys
	 * below, so both meanings share one map entry.
	 */
	public final static String PARAM_DATA_RECORD_POSITION = "rowPos";

	public final static String PARAM_DATA_CROSSTAB_COLUMN_COUNT = "colCnt";
	public final static String PARAM_DATA_CROSSTAB_COLUMN_POSITION = "colPos";
	/**
	 * Same text as PARAM_DATA_RECORD_COUNT, "rowCnt"; the next key likewise equals
	 * PARAM_DATA_RECORD_POSITION.
	 */
	public final static String PARAM_DATA_CROSSTAB_ROW_COUNT = "rowCnt";
	public final static String PARAM_DATA_CROSSTAB_ROW_POSITION = "rowPos";

	/**
	 * "gPos" and "gCnt" also skip the prefix.
	 */
	public final static String PARAM_DATA_LEAFG_POSITION = "gPos";
	public final static String PARAM_DATA_LEAFG_COUNT = "gCnt";
	// Drill Down>>

	// DOC API for User<<
	public final static String PARAM_OBJECT_DEF = PARAM_PREFIX + "objdef";
	/**
	 * Prefixed again from here on, e.g. PARAM_OBJECT_DEF is "jrd_objdef" and PARAM_COMPONENT_NAME
	 * is "jrd_comp".
	 */
	public final static String PARAM_RECURSIVE = PARAM_PREFIX + "recursive";
	public final static String PARAM_COMPONENT_NAME = PARAM_PREFIX + "comp";
	public final static String PARAM_EXPRESSION = PARAM_PREFIX + "exp";
	// DOC API for User >>	
	
	//Document Properties
	public final static String PARAM_MIME = PARAM_PREFIX + "mime";
	/**
	 * Text is "jrd_save_in_local", keeping the underscores.
	 */
	public final static String PARAM_SAVE_IN_LOCAL = PARAM_PREFIX + "save_in_local";
	//common strings for Gadget Action
	public final static String PARAM_GADGET_DEST = PARAM_PREFIX + "dest";
	public final static String PARAM_LASTSESSION = PARAM_PREFIX + "lastsession";
	
	// for Output action
	public final static String PARAM_DIMENSION_NAME = PARAM_PREFIX + "dimension_name";
	public final static String PARAM_FULL_RES = PARAM_PREFIX + "full_res";
	/**
	 * Its text is "jrd_axis", without "chart".
	 */
	public final static String PARAM_CHART_AXIS = PARAM_PREFIX + "axis";
	public final static String PARAM_SUBRPT = PARAM_PREFIX + "subrpt";
	public final static String PARAM_TREETYPE = PARAM_PREFIX + "treetype";
}
