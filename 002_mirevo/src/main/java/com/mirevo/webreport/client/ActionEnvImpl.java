/*
 * Holds the report window and action parameter an action runs with, plus an attribute map that is
 * created on the first put. A get before any put returns null.
 */
package com.mirevo.webreport.client;

import com.mirevo.webreport.ActionParameter;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.WebReportService;

import java.util.HashMap;

public final class ActionEnvImpl implements ActionEnv {
    private ReportWindow reportWindow;
    private ActionParameter actionParameter;
    private HashMap attributes;

    public ActionEnvImpl(ReportWindow wnd, ActionParameter ap) {
        reportWindow = wnd;
        actionParameter = ap;
    }

    public ReportWindow getReportWindow() {
        return reportWindow;
    }

    public NLSProvider getNLSProvider() {
        // Without a window, falls back to ClientContext's provider for a null locale, which that
        // cache keys as "en".
        return (reportWindow != null) ?
                reportWindow.getNLSProvider() : ClientContext.getNLSProvider(null);
    }

    public ActionParameter getActionParameter() {
        return actionParameter;
    }

    public Object get(String key) {
        return (attributes != null) ? attributes.get(key) : null;
    }

    public void put(String key, Object value) {
        if (attributes == null) attributes = new HashMap();
        attributes.put(key, value);
    }

    /**
     * Delegates to ClientContext, which throws WRException when no such service is registered.
     */
    public WebReportService getWebReportService() throws WRException {
        return ClientContext.getWebReportService();
    }
}
