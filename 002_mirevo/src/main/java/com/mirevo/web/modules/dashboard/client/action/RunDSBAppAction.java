/*
 * Opens the dashboard application for the logged-in user by running other dash-module actions one
 * after another on the shared action environment. It first resolves a ResourceExt: from JSON in
 * jrd_resext, else from GetLastSessionAction when jrd_lastsession is true, else an empty one. An
 * empty ResourceExt with active index -1 is handed to CreateDashboardAction. Otherwise each
 * resource is opened with OpenDashboardAction, and the collected dashboard ids feed
 * SetActiveDSBAction. A failure at any step is logged, written as an error response, and its code
 * is returned.
 */
package com.mirevo.web.modules.dashboard.client.action;

import com.mirevo.web.Action;
import com.mirevo.web.ActionFactory;
import com.mirevo.web.ActionParameterImpl;
import com.mirevo.web.Result;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.beans.ResourceDef;
import com.mirevo.web.beans.ResourceExt;
import com.mirevo.web.client.ActionEnvImpl;
import com.mirevo.web.client.Logger;
import com.mirevo.web.util.json.JSONException;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public final class RunDSBAppAction extends AbstractAction {

    protected int _doAction(HttpServletRequest request,
                            HttpServletResponse response) {


        // Local ActionEnvImpl view of the inherited environment; every sub-action below is
        // configured and read back through it.
        ActionEnvImpl E = (ActionEnvImpl) this.E;

        new ActionParameterImpl("UNKNOWN");

        E.setPID(webos.login(E.getUserInfo()));

        String lsraw = request.getParameter("jrd_lastsession");
        // An absent parameter means false, and Boolean.parseBoolean is true only for "true" in any
        // letter case, so "yes" or "1" also mean false.
        boolean lastsession = (lsraw == null)
                ? false : Boolean.parseBoolean(lsraw);

        ResourceExt resext;
        String resraw = request.getParameter("jrd_resext");

        // jrd_resext takes precedence: when it is present, jrd_lastsession is not consulted, and
        // malformed JSON ends the action with a WRException.
        if (resraw != null) {
            try {
                resext = ResourceExt.parse(resraw);
            } catch (JSONException e) {
                Logger.logD("ResourceExt string: " + resraw);
                WRException wre = new WRException(196610, e);
                Logger.logE(wre);
                writeErrorMessage(response, wre, locale);
                return wre.getErrorCode();
            }
        } else if (lastsession) {
            // Each sub-action reuses E: the module, action name and parameter are overwritten
            // before the factory call, and the result is read from E right after doAction, before
            // the next sub-action replaces it.
            E.setModuleName("dash");
            E.setActionName("GetLastSessionAction");

            ActionParameterImpl p = new ActionParameterImpl(E.getActionName());
            // With makeout false, the sub-action leaves its result on the environment instead of
            // writing the response, so this action still controls the output.
            p.setParameter("makeout", false);
            E.setParameter(p);

            ActionFactory fac = ctx.getActionFactory(E.getModuleName());
            try {
                Action a = fac.createAction(E);
                try {
                    a.doAction();
                    Result rs = E.getResult();
                    // A failed result's exception is rethrown into the handlers below, and runtime
                    // exceptions are wrapped in a WRException, so one catch logs, reports and
                    // returns the code.
                    if (rs.isOK()) {
                        resext = (ResourceExt) rs.getResultObject();
                    } else throw rs.getException();
                } catch (RuntimeException e) {
                    throw new WRException(16711681, e);
                }
            } catch (WRException e) {
                Logger.logE(e);
                writeErrorMessage(response, e, locale);
                return e.getErrorCode();
            }

        } else resext = new ResourceExt();


        List dsbIds = new ArrayList();

        List<ResourceDef> list = resext.getResources();

        // Only a ResourceExt with no resources and no active index counts as a fresh start; after
        // CreateDashboardAction succeeds this action returns 0 without opening or activating
        // anything.
        if (list.size() == 0 && resext.getActiveIndex() == -1) {
            E.setModuleName("dash");
            E.setActionName("CreateDashboardAction");

            ActionParameterImpl p = new ActionParameterImpl(E.getActionName());
            p.setParameter("makeout", false);
            E.setParameter(p);

            ActionFactory fac = ctx.getActionFactory(E.getModuleName());
            try {
                Action a = fac.createAction(E);
                try {
                    a.doAction();
                    Result rs = E.getResult();
                    if (rs.isOK()) {
                        return 0;
                    }
                    else throw rs.getException();
                } catch (RuntimeException e) {
                    throw new WRException(16711681, e);
                }
            } catch (WRException e) {
                Logger.logE(e);
                writeErrorMessage(response, e, locale);
                return e.getErrorCode();
            }
        }

        // Ids are collected in resource order, so position i in dsbIds matches resource i; for
        // resources [a, b] with active index 1, both are opened and b's id is activated.
        for (ResourceDef res : list) {
            E.setModuleName("dash");
            E.setActionName("OpenDashboardAction");

            ActionParameterImpl p = new ActionParameterImpl(E.getActionName());
            p.setParameter("jrd_dsbres", res);
            p.setParameter("makeout", false);
            E.setParameter(p);

            ActionFactory fac = ctx.getActionFactory(E.getModuleName());
            try {
                Action a = fac.createAction(E);
                try {
                    a.doAction();
                    Result rs = E.getResult();
                    if (rs.isOK()) {
                        KVMapDef map = (KVMapDef) rs.getResultObject();
                        // The opened dashboard's id is read from the dsbid entry of the result
                        // map.
                        String dsbid = (String) map.get("dsbid");
                        dsbIds.add(dsbid);
                    } else throw rs.getException();
                } catch (RuntimeException e) {
                    throw new WRException(16711681, e);
                }
            } catch (WRException e) {
                Logger.logE(e);
                writeErrorMessage(response, e, locale);
                return e.getErrorCode();
            }
        }

        E.setModuleName("dash");
        E.setActionName("SetActiveDSBAction");

        ActionParameterImpl p = new ActionParameterImpl(E.getActionName());
        // Picks the id of the resource marked active, using its index into the opened list.
        p.setParameter("jrd_dsbid", dsbIds.get(resext.getActiveIndex()));
        p.setParameter("makeout", false);
        E.setParameter(p);


        ActionFactory fac = ctx.getActionFactory(E.getModuleName());
        try {
            Action a = fac.createAction(E);
            try {
                a.doAction();
                Result rs = E.getResult();
                if (rs.isOK()) {
                    //do nothing
                } else throw rs.getException();
            } catch (RuntimeException e) {
                throw new WRException(16711681, e);
            }
        } catch (WRException e) {
            Logger.logE(e);
            writeErrorMessage(response, e, locale);
            return e.getErrorCode();
        }

        return 0;
    }
}
