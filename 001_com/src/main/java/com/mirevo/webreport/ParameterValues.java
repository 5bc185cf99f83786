package com.mirevo.webreport;

public interface ParameterValues {
    // value for PARAM_ACTION_NAME
    public static final int UNDO = 0x0000;
    /**
     * Action values run 0 to 3 (UNDO 0, REDO 1, REFRESH 2, CANCEL_PREV_ACTION 3).
     */
    public static final int REDO = UNDO + 1;
    public static final int REFRESH = UNDO + 2;
    public static final int CANCEL_PREV_ACTION = UNDO + 3;

    // values for different component types
    public static final int TABLE = 0x0001;
    /**
     * Component types run 1 to 4 (TABLE 1, GROUP 2, CROSSTAB 3, CHART 4). They overlap the action
     * values, so a number's meaning depends on which parameter carries it.
     */
    public static final int GROUP = TABLE + 0x0001;
    public static final int CROSSTAB = TABLE + 2;
    public static final int CHART = TABLE + 3;

    // value for order op
    public static final String ASCENDING = "asc";
    public static final String DESCENDING = "dsc";

    // column position definition
    // direction for value 1 is upside
    public static final int DIRECTION_UPSIDE = 0x0001;
    // direction for value 2 is underside.
    public static final int DIRECTION_UNDERSIDE = DIRECTION_UPSIDE + 1;
}
