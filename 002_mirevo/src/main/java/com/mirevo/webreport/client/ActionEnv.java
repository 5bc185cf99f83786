package com.mirevo.webreport.client;

import com.mirevo.webreport.ActionParameter;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.WebReportService;

/**
 * action environment, it involves all objects required to be used by the action
 *
 * @see WindowManager
 * @see Action
 */
public interface ActionEnv {
    /**
     * return the reference to its associated report window(if exists)
     */
    public ReportWindow getReportWindow();

    public ActionParameter getActionParameter();

    /**
     * Per-environment attribute store; get returns what put stored under the same key.
     */
    public Object get(String key);

    public void put(String key, Object value);

    /**
     * May fail with WRException when the service cannot be obtained.
     */
    public WebReportService getWebReportService() throws WRException;

    /**
     * get NLSProvider of current locale
     */
    public NLSProvider getNLSProvider();

}
