package com.mirevo.webreport.client;

import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * All custom action should implement this interface.
 */
public interface Action {
    /**
     * Initialize this Action.
     *
     * @param actionName specify the action name
     * @param context    specify the servlet context
     */
    public void init(String actionName, ServletContext context);

    /**
     * Hook that takes the same request and response as doAction.
     */
    public void beforeAction(ServletRequest request, ServletResponse response);

    /**
     * Receives an int code of the kind doAction returns, together with the request and response.
     */
    public void afterAction(int code, ServletRequest request, ServletResponse response);

    /**
     * Do something according to the specified request.
     *
     * @param request  request object
     * @param response response object
     */
    public int doAction(ServletRequest request, ServletResponse response);
}
