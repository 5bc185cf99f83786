/*
 * Declares the string names under which request and data parameters are passed, grouped by the
 * operation that uses them. Nearly every value is PARAM_PREFIX followed by a short suffix, so
 * PARAM_ACTION_NAME reads "jrd_action"; only the data-position keys rowCnt, rowPos, colCnt,
 * colPos, gPos and gCnt have no prefix. Interface fields are implicitly public static final, and
 * these are built only from literals, so each one is a compile-time constant that is copied into
 * every class using it. Changing a value therefore means recompiling all of those classes, and it
 * changes the string that both sides must send and expect.
 */
package com.mirevo.webreport;

public interface ParameterKeys {
    // base parameter keys
    public static final String PARAM_PREFIX = "jrd_";
    /**
     * Each key here is PARAM_PREFIX followed by a fixed suffix, so changing PARAM_PREFIX renames
     * every prefixed key at once; this one would become the new prefix followed by "action".
     */
    public static final String PARAM_ACTION_NAME = PARAM_PREFIX + "action";
    public static final String PARAM_CHANNEL = PARAM_PREFIX + "channel";
    public static final String PARAM_WINDOW = PARAM_PREFIX + "window";
    public static final String PARAM_USER = PARAM_PREFIX + "user";
    public static final String PARAM_LANGUAGE = PARAM_PREFIX + "lang";
    public static final String PARAM_USERINFO = PARAM_PREFIX + "userinfo";
    public static final String PARAM_REPORT = PARAM_PREFIX + "report";
    public static final String PARAM_CATALOG = PARAM_PREFIX + "catalog";
    public static final String PARAM_SHEETS = PARAM_PREFIX + "sheets";
    public static final String PARAM_ENGINE = PARAM_PREFIX + "engine";
    public static final String PARAM_SUBREPORT = PARAM_PREFIX + "subreport";
    public static final String PARAM_COMPONENT_NAME = PARAM_PREFIX + "component";
    public static final String PARAM_BINARY_DATA = PARAM_PREFIX + "data";
    /**
     * The file keys share the "jrd_file_" start, with PARAM_FILE_HELP below as the one exception.
     */
    public static final String PARAM_FILE_CATALOG = PARAM_PREFIX + "file_catalog";
    public static final String PARAM_FILE_REPORTS = PARAM_PREFIX + "file_reports";
    public static final String PARAM_FILE_DOCTAGS = PARAM_PREFIX + "file_doctags";
    public static final String PARAM_FILE_UPLOADS = PARAM_PREFIX + "file_uploads";
    public static final String PARAM_FILE_WEBTEMP = PARAM_PREFIX + "file_webtemp";
    public static final String PARAM_FILE_WEBFILE = PARAM_PREFIX + "file_webfile";
    /**
     * The value is "jrd_help", without the "file_" part that the other PARAM_FILE_ keys carry.
     */
    public static final String PARAM_FILE_HELP = PARAM_PREFIX + "help";
    public static final String PARAM_MIME = PARAM_PREFIX + "mime";
    // JDBC params
    public static final String PARAM_JDBC_RES = PARAM_PREFIX + "jdbc_res_";
    /**
     * Like PARAM_JDBC_RES above, these JDBC values end with an underscore, so each reads as the
     * leading part of a longer key rather than as a complete name.
     */
    public static final String PARAM_JDBC_EXT = PARAM_PREFIX + "jdbc_ext_";
    public static final String PARAM_JDBC_CON = PARAM_PREFIX + "jdbc_con_";
    public static final String PARAM_JDBC_DRV = PARAM_PREFIX + "jdbc_drv_";
    public static final String PARAM_JDBC_URL = PARAM_PREFIX + "jdbc_url_";
    public static final String PARAM_JDBC_UID = PARAM_PREFIX + "jdbc_uid_";
    public static final String PARAM_JDBC_PWD = PARAM_PREFIX + "jdbc_pwd_";
    // useing for saving where clause changing
    public static final String PARAM_WHERE_PART = PARAM_PREFIX + "where_part_";
    /**
     * Both where-clause values also end with an underscore, matching the shape of the JDBC keys.
     */
    public static final String PARAM_WHERE_NAME = PARAM_PREFIX + "where_name_";
    // data
    // data record count pos
    public static final String PARAM_DATA_RECORD_COUNT = "rowCnt";
    /**
     * These data keys do not use PARAM_PREFIX. This value, "rowPos", is also the value of
     * PARAM_DATA_CROSSTAB_ROW_POSITION, and PARAM_DATA_RECORD_COUNT above shares "rowCnt" with
     * PARAM_DATA_CROSSTAB_ROW_COUNT. A single map cannot hold a record position and a crosstab row
     * position at the same time.
     */
    public static final String PARAM_DATA_RECORD_POSITION = "rowPos";
    public static final String PARAM_DATA_CROSSTAB_COLUMN_COUNT = "colCnt";
    public static final String PARAM_DATA_CROSSTAB_COLUMN_POSITION = "colPos";
    /**
     * This is the same string as PARAM_DATA_RECORD_COUNT, so a lookup by the raw string cannot
     * tell which of the two constants was meant.
     */
    public static final String PARAM_DATA_CROSSTAB_ROW_COUNT = "rowCnt";
    public static final String PARAM_DATA_CROSSTAB_ROW_POSITION = "rowPos";
    /**
     * "jrd_sheet" differs from PARAM_SHEETS ("jrd_sheets") by one letter, so mixing up the two
     * constants reads a different key.
     */
    public static final String PARAM_SHEET_NAME = PARAM_PREFIX + "sheet";
    /**
     * The value ends in "$", giving "jrd_param$".
     */
    public static final String PARAM_REPORT_PARAM = PARAM_PREFIX + "param$";
    // wizard used
    public static final String PARAM_WIZZARD_PANEL = PARAM_PREFIX + "panel";
    /**
     * The wizard panel key above reads "jrd_panel", while this one reads "jrd_rpt_name", not
     * "jrd_report_name"; matching on raw strings needs the exact values.
     */
    public static final String PARAM_REPORT_NAME = PARAM_PREFIX + "rpt_name";
    public static final String PARAM_REPORTSET_NAME = PARAM_PREFIX + "rptSet_name";
    public static final String PARAM_DATASOURCE = PARAM_PREFIX + "datasource_name";
    public static final String PARAM_QUERY = PARAM_PREFIX + "query_name";
    public static final String PARAM_BV = PARAM_PREFIX + "bv_name";
    public static final String PARAM_DATASET_TYPE = PARAM_PREFIX + "dataset_type";
    public static final String PARAM_EXPRESSION = PARAM_PREFIX + "exp";
    // resize
    public static final String PARAM_RESIZE_INCREASE_CONTAINER= PARAM_PREFIX + "increase_container";
    /**
     * "jrd_column_index" is a different key from PARAM_COLUMN_INDEX ("jrd_cidx") further down,
     * despite the similar names.
     */
    public static final String PARAM_RESIZE_COLUMN_INDEX= PARAM_PREFIX + "column_index";
    public static final String PARAM_RESIZE_ROW_INDEX= PARAM_PREFIX + "row_index";
    public static final String PARAM_RESIZE_SIZE= PARAM_PREFIX + "size";
    public static final String PARAM_RESIZE_INCREASE_TABLE= PARAM_PREFIX + "increase_table";
    public static final String PARAM_RESIZE_REFERENCE_POINT= PARAM_PREFIX + "reference_point";
    public static final String PARAM_HORIZONTAL_SIZE= PARAM_PREFIX + "horizontal_size";
    public static final String PARAM_VERTICAL_SIZE= PARAM_PREFIX + "vertical_size";
    public static final String PARAM_HORIZONTAL_OLD_SIZE= PARAM_PREFIX + "horizontal_old_size";
    public static final String PARAM_VERTICAL_OLD_SIZE= PARAM_PREFIX + "vertical_old_size";
    public static final String PARAM_AUTO_SIZE_CHILDREN = PARAM_PREFIX + "autosize";
    // auto add op
    public static final String PARAM_DIMENSION_NAME = PARAM_PREFIX + "dimension_name";
    /**
     * The value is "jrd_depth", not any form of "position"; PARAM_POSTION further down is the one
     * that reads "jrd_position".
     */
    public static final String PARAM_POSITION_INDEX = PARAM_PREFIX + "depth";
    public static final String PARAM_IF_ROW = PARAM_PREFIX + "if_row";
    public static final String PARAM_DIRECTION = PARAM_PREFIX + "direction";

    /**
     * These values are abbreviations ("jrd_sghn", "jrd_tghn", "jrd_rcmp"), so the constant name is
     * the only readable label for them.
     */
    public static final String PARAM_SOURCE_GROUP_HEADER_NAME = PARAM_PREFIX + "sghn";
    public static final String PARAM_TARGET_GROUP_HEADER_NAME = PARAM_PREFIX + "tghn";
    public static final String PARAM_RELATED_COMPONENT_NAME = PARAM_PREFIX + "rcmp";
    
    // update offset
    public static final String PARAM_OFFSET = PARAM_PREFIX + "offset";
    public static final String PARAM_OFFSET_X = PARAM_PREFIX + "offset_x";
    public static final String PARAM_OFFSET_Y = PARAM_PREFIX + "offset_y";
    
    public static final String PARAM_SIMPLE_OP = PARAM_PREFIX + "sim_op";
    public static final String PARAM_SAVEAS = PARAM_PREFIX + "saveas";
    public static final String PARAM_COMPONENT_TYPE = PARAM_PREFIX + "comp_type";
    
    public static final String PARAM_OBJECT_DEF = PARAM_PREFIX + "objdef";
    // position parameters
    public static final String PARAM_X = PARAM_PREFIX + "x";
    public static final String PARAM_Y = PARAM_PREFIX + "y";
    public static final String PARAM_W = PARAM_PREFIX + "w";
    public static final String PARAM_H = PARAM_PREFIX + "h";
    /**
     * The value is "jrd_position".
     */
    public static final String PARAM_POSTION = PARAM_PREFIX + "position";
    public static final String PARAM_IMAGE_NAME = PARAM_PREFIX + "image_name";
    // for crosstab add measure
    public static final String PARAM_MEASURES = PARAM_PREFIX + "measures";
    public static final String PARAM_DIMENSIONS = PARAM_PREFIX + "dimensions";
    /**
     * The value is "jrd_comp_title".
     */
    public static final String PARAM_COMPONENT_TITILE = PARAM_PREFIX + "comp_title";
 // for table group add/remove fields
    public static final String PARAM_FIELDS = PARAM_PREFIX + "fields";
    
    // for table insert column
    public static final String PARAM_COLUMN_INDEX = PARAM_PREFIX + "cidx";
    /**
     * The values in this group are short abbreviations, such as "jrd_isbf" and "jrd_gcrdiBefore",
     * and several mix upper and lower case.
     */
    public static final String PARAM_IS_BEFORE = PARAM_PREFIX + "isbf";
    public static final String PARAM_COLUMN_TYPE = PARAM_PREFIX + "ctype";
    public static final String PARAM_GROUP_NAME = PARAM_PREFIX + "gn";
    public static final String PARAM_GROUP_PANEL_NAME = PARAM_PREFIX + "gpName";
    public static final String PARAM_HEADER_NAME = PARAM_PREFIX + "hn";
    public static final String PARAM_IF_UP = PARAM_PREFIX + "ifup";
    public static final String PARAM_VERTICAL_TO_DETAIL = PARAM_PREFIX + "vtd";
    public static final String PARAM_INDENT_GROUP_NAME = PARAM_PREFIX + "ign";
    public static final String PARAM_INDENT_SIZE = PARAM_PREFIX + "idsz";
    public static final String PARAM_CREATE_GROUP_COLUMN = PARAM_PREFIX + "cgColumn";
    public static final String PARAM_GROUP_COLUMN_REFERENCE_INDEX = PARAM_PREFIX + "gcrIndex";
    public static final String PARAM_GROUP_COLUMN_REFERENCE_DIRECTION_IF_BEFORE = PARAM_PREFIX + "gcrdiBefore";
    public static final String PARAM_GROUP_NAME_LOCATION = PARAM_PREFIX + "gnLocation";
    // move column
    public static final String PARAM_FROM_COLUMN_INDEX = PARAM_PREFIX + "fIndex";
    public static final String PARAM_TO_COLUMN_INDEX = PARAM_PREFIX + "tIndex";

    // for crosstab
    public static final String PARAM_IS_COMBO = PARAM_PREFIX + "iscb";
    /**
     * "jrd_type" is separate from PARAM_COMPONENT_TYPE ("jrd_comp_type"), PARAM_COLUMN_TYPE
     * ("jrd_ctype") and PARAM_TYPE_INDEX ("jrd_tpix").
     */
    public static final String PARAM_TYPE = PARAM_PREFIX + "type";
    public static final String PARAM_AXIS = PARAM_PREFIX + "axis";
    public static final String PARAM_TYPE_INDEX = PARAM_PREFIX + "tpix";
    public static final String PARAM_VALUE = PARAM_PREFIX + "val";
    
    // for style
    public static final String PARAM_STYLE_NAME = PARAM_PREFIX + "sn";
    public static final String PARAM_REPLACE_CURRENT = PARAM_PREFIX + "rc";
    public static final String PARAM_INHERIT_STYLE = PARAM_PREFIX + "ihs";
    
    //for ordering values
    public static final String PARAM_CONDITION = PARAM_PREFIX + "condition";
    public static final String PARAM_PARENT = PARAM_PREFIX + "parent";
    /**
     * The value is "jrd_formula".
     */
    public static final String PARAM_FORMUAL = PARAM_PREFIX + "formula";
    public static final String PARAM_MEASURE = PARAM_PREFIX + "measure";
    public static final String PARAM_GROUPPATH = PARAM_PREFIX + "grppath";
    
    // tabular rows/cols
    public static final String PARAM_TABULAR_CELLS = PARAM_PREFIX + "cellids";
    /**
     * Mixed-case values such as "jrd_rowNum" must match exactly under String.equals, so
     * "jrd_rownum" would name a different key.
     */
    public static final String PARAM_TABULAR_ROW_NUM = PARAM_PREFIX + "rowNum";
    public static final String PARAM_TABULAR_COLUMN_NUM = PARAM_PREFIX + "colNum";
    
    public static final String PARAM_FROM_WIZARD = PARAM_PREFIX + "from_wizard";
    
    public static final String PARAM_COLOR = PARAM_PREFIX + "color";
    // login status clean
    public static final String PARAM_CLEAN_SESSION = PARAM_PREFIX + "cleansession";
    // login password when createrpt
    public static final String PARAM_PASSWORD = PARAM_PREFIX + "pass";
    // page setting
    public static final String PARAM_PAGEMEDIA = PARAM_PREFIX + "page_media";
    
    public static final String PARAM_INFO_TYPE = PARAM_PREFIX + "info_type";
    public static final String PARAM_COLUMN_NAME = PARAM_PREFIX + "column";
    
    public static final String PARAM_SQL_TYPE = PARAM_PREFIX + "sql_type";
    
    public static final String PARAM_ORDER = PARAM_PREFIX + "order";
    
    /**
     * This constant's name has no PARAM_ start, but its value still carries the prefix:
     * "jrd_filter_ctrl_type".
     */
    public static final String FILTER_CONTROL_TYPE = PARAM_PREFIX + "filter_ctrl_type";
    public static final String PARAM_LINE_TYPE = PARAM_PREFIX + "line_type";
    
    // for copy image component to container
    public static final String PARAM_TO_CONTAINER = PARAM_PREFIX + "to_container";
    public static final String PARAM_CHILD_COMPONENT = PARAM_PREFIX + "child_comp";

    /** Rel pos info for true rel pos leaf groups*/
    public static final String PARAM_DATA_LEAFG_POSITION = "gPos";
    /**
     * Like rowCnt and rowPos, gPos and gCnt are used without PARAM_PREFIX.
     */
    public static final String PARAM_DATA_LEAFG_COUNT = "gCnt";
    
    // for data export 
    public static final String PARAM_SAVE_IN_LOCAL = PARAM_PREFIX + "save_in_local";
    /**
     * The value is "jrd_binary_id".
     */
    public static final String PARAM_BINARY_ID = PARAM_PREFIX + "binary_id";
}
