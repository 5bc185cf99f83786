package com.mirevo.webreport;

/**
 * ParameterInfo is used to save one query parameter's information such as name, sql type, default value set. For the
 * cascading list parameter, we also save it's next parameter name.
 */
public interface ParameterInfo extends ResultObject {
    /**
     * Returns whether the parameter inputer can select multiple value.
     * @return boolean
     */
    boolean allowMultiple();

    /**
     * Returns whether the parameter inputer can select all.
     * @return boolean
     */
    boolean allowAll();

    /**
     * Returns whether all values are selected.
     * @return boolean
     */
    boolean isAllSelected();

    /**
     * Returns whether the parameter inputer can let user type in directly.
     * @return boolean
     */
    boolean allowTypeIn();

    /**
     * Gets the name of the parameter.
     * @return String Parameter name
     */
    String getName();

    /**
     * Gets the SQL type for parameter's value.
     * @return int SQL type code
     */
    int getSqlType();

    /**
     * Gets the format pattern for date time, number.
     * @return String Format pattern
     */
    String getFormatPattern();

    /**
     * Gets the prompt text used on front.
     * @return String Prompt text
     */
    String getPromptText();

    /**
     * Returns whether the combobox's value is cascading value set of one parameter.
     * @return boolean
     */
    boolean isCascading();

    /**
     * Returns whether the cascading value set is calculated on back-end cacading value determined.
     * @return boolean
     */
    boolean isOldCascading();

    /**
     * Returns whether the parameter is for combobox and initial value is null.
     * @return boolean
     */
    boolean isAnonymous();

    /**
     * Returns whether the the value column is value parameter's first bind column, which is also the value column of
     * this parameter's cascading parameter.
     * @return boolean
     */
    boolean isBindColumn();

    /**
     * Gets the cascading parameter name whose binding value column name is this value parameter's first bindin column
     * value parameter is the prevous parameter to that parameter. <br>
     * cascading parmaeter is the next parameter to the value parameter. <br>
     * bindColName is the value column name of that prevous parameter(value parameter), also the cascading columnof that
     * next parameter(cascading parameter)
     * @return the next parameter whose value comes the value of this parameter
     */
    String getNextCascadingName();

    /**
     * Gets the previous cascading parameter name. this parameter's value comes the value of the previous parameter.
     * @return the prev
     */
    String getPrevCascadingName();

    /**
     * Gets the value column used by the value parameter. When this parameter is cascading parameter, bindColName is the
     * value column used by its previous parameter as binding parameter.
     * @return the bindColName
     */
    String getBindColName();

    /**
     * Gets the datasource of the parameter.
     * @return The datasource name
     */
    String getDataSource();
}
