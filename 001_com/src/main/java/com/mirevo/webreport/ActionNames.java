/*
 * Collects the string names of actions, each non-blank as ActionParameterImpl requires of an
 * action name. Every field of an interface is implicitly public, static and final, and these are
 * compile-time constants, so Java copies each value into the classes that read it. Changing a
 * value therefore means recompiling those classes as well.
 */
package com.mirevo.webreport;

public interface ActionNames {
	
	/**
	 * Most values are the constant's words in CamelCase followed by Action, but several differ
	 * from their names, so check the value itself before matching on it.
	 */
	public static final String ACTION_OPEN_REPORT = "OpenReportAction";
	public static final String ACTION_CREATE_REPORT = "CreateReportAction";
	public static final String ACTION_RUN_REPORT = "RunReportAction";
	public static final String ACTION_CLOSE_WINDOW = "CloseWindowAction";
	public static final String ACTION_STARTS_CLOSE = "StartsCloseAction";
	public static final String ACTION_CANCEL_CLOSE = "CancelCloseAction";
	
	public static final String ACTION_GET_BINARYDATA = "GetBinaryDataAction";
	public static final String ACTION_DNLOAD_FILE = "DnLoadFileAction";
	public static final String ACTION_UPLOAD_FILE = "UpLoadFileAction";
	public static final String ACTION_MULTIPART_DATA = "MultipartDataAction";
	public static final String ACTION_BROWSER_SORT = "BrowserSortAction";
	
	public static final String ACTION_RUNTIME_PARAMETER = "RuntimeParameterAction";
	
	/**
	 * Holds the same string as ACTION_WIZARD_RUN_REPORT, so any lookup or comparison by value
	 * treats the two as one action.
	 */
	public static final String ACTION_WRUN_REPORT = "WRunReportAction";
	
	public static final String ACTION_BROWSER_FILTER = "BrowserFilterAction";
	public static final String ACTION_WAPPLY_DOCTAG = "WApplyDocumentTagAction";

	public static final String ACTION_BROWSER_SIMPLE = "BrowserSimpleAction";
	
	public static final String ACTION_INSERT_CROSSTAB = "InsertCrosstabAction";
	public static final String ACTION_INSERT_TABLE = "InsertTableAction";
	public static final String ACTION_INSERT_CHART = "InsertChartAction";

	/**
	 * Several values in this group carry a leading W that their constant names lack, e.g.
	 * ACTION_CREATE_CHART holds WCreateChartAction.
	 */
	public static final String ACTION_CREATE_TABULAR = "WCreateTabularAction";
	public static final String ACTION_CHANGE_PROPERTIES = "ChangePropertiesAction";
	public static final String ACTION_CREATE_CHART = "WCreateChartAction";
	public static final String ACTION_CREATE_CROSSTAB = "WCreateCrosstabAction";
	public static final String ACTION_CREATE_TABLE = "WCreateTableAction";
	public static final String ACTION_WIZARD_RUN_REPORT = "WRunReportAction";
	public static final String ACTION_SAVE_DETAIL_DEFINITION = "SaveDetailDefAction";
	public static final String ACTION_OPEN_CROSSTAB2CHART = "OpenCrosstab2ChartAction";
	public static final String ACTION_OPEN_CHART2CROSSTAB = "OpenChart2CrosstabAction";
	public static final String ACTION_WIZARD_APPLY_STYLE = "WApplyStyleAction";
	public static final String ACTION_WIZARD_APPLY_PAGESETUP = "WApplyPageSetupAction";	
	public static final String ACTION_LIST_CONDTION_FORMAT = "ListConditionFormatAction";

	public static final String ACTION_POPUP_SORT = "PopupSortAction";
	
	/**
	 * Mixed-case name; its value LinkReportAction is distinct from LinkAction on the next line.
	 */
	public static final String Action_LINK_REPORT = "LinkReportAction";
	public static final String ACTION_LINK_ACTION = "LinkAction";
	public static final String ACTION_ROTATE_CROSSTAB = "RotateCrosstabAction";
	public static final String ACTION_ALL_HIDDEN_COMPONENTS = "ShowAllHiddenComponentAction";
	public static final String ACTION_DRILL_FILTER = "DrillFilterAction";
	
	public static final String ACTION_CHANGE_PAGE_SIZE = "ChangePageSizeAction";
	public static final String ACTION_MOVE_TABLE_GROUP = "MoveTableGroupAction";
}
