/*
 * Renders the conditional-format dialog for one report component as a UTF-8 HTML page. doAction
 * checks the action environment, then uses queryConditionFormat to ask the server for the
 * component's condition formats. It fills the ConditionsDialog template's named slots with the
 * page title, tid, channel_id, selected request parameters as JSON from buildParams, and the
 * format definition as JSON. Each failure logs a WRException and returns the result of
 * writeErrorPage; success returns 0 after the template is written.
 */
package com.mirevo.webreport.client.action;

import com.mirevo.webreport.ActionParameter;
import com.mirevo.webreport.ActionParameterImpl;
import com.mirevo.webreport.ActionResult;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.ConditionFormatDef;
import com.mirevo.webreport.client.ActionEnvImpl;
import com.mirevo.webreport.client.ClientContext;
import com.mirevo.webreport.client.ui.common.ConditionsDialog;
import com.mirevo.webreport.client.util.Logger;
import com.mirevo.webreport.util.ID;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;
import com.mirevo.webreport.util.template.TemplateAssembler;
import com.mirevo.webreport.util.template.Templates;
import com.mirevo.webreport.util.template.ViewLogic;

import java.io.IOException;
import java.rmi.RemoteException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class OpenConditionDialogAction extends AbstractAction {

    /**
     * Creates a new <code>OpenConditionDialogAction<code> instance.
     */
    public OpenConditionDialogAction() {
    }

    @Override
    public int doAction(ServletRequest request, ServletResponse response) {
        // Runs first; if the check fails, the error page is the whole response and no dialog is
        // built.
        try {
            checkActionEnv(request);
        } catch(WRException e) {
            return writeErrorPage(response, e);
        }

        WRException exception;
        String compName = (String)Aparam.getParameter("jrd_component");
        ActionEnvImpl aenv = new ActionEnvImpl(win, Aparam);
        response.setContentType("text/html; charset=utf-8");

        try {
            ConditionsDialog dialog = new ConditionsDialog(aenv);
            // The lookup happens before anything is written through the response writer, so a
            // failed result leaves the error page as the only output.
            ActionResult aresult = queryConditionFormat(tid, channel_id, compName);
            if (!aresult.isOK()) {
                exception = aresult.getException();
                Logger.logE(exception);
                return writeErrorPage(response, exception);
            }

            ConditionFormatDef cdef = (ConditionFormatDef) aresult.getResultObject();

            dialog.refresh();
            Templates templates = dialog.getTemplate();
            ViewLogic viewLogic = dialog.getViewLogic();

            ViewLogic vlogic;
            //dialog title
            vlogic = viewLogic.getViewLogic("title");
            // Each slot is set only if the template defines it; a missing slot is skipped without
            // error.
            if (vlogic != null) {
                vlogic.setValue(ClientContext.getPageTitle("com.mirevo.webreport.client.ui.common.ConditionsDialog", win.getNLSProvider()));
            }
            //terminal id
            vlogic = viewLogic.getViewLogic("terminal");
            if (vlogic != null) {
                vlogic.setValue(tid);
            }
            //channel id
            vlogic = viewLogic.getViewLogic("channel");
            if (vlogic != null) {
                vlogic.setValue(channel_id);
            }
            //client parameters
            vlogic = viewLogic.getViewLogic("params");
            // A WRException from buildParams reaches the WRException handler below like any server
            // error.
            if (vlogic != null) {
                vlogic.setValue(buildParams(Aparam).toString());
            }
            //conditions' definition
            vlogic = viewLogic.getViewLogic("def");
            if (vlogic != null) {
                // toJSONObject is the only call here that can raise JSONException, because
                // buildParams converts its own; the JSONException handler below exists for this
                // call.
                vlogic.setValue(cdef.toJSONObject().toString());
            }

            // Output starts only after every slot is filled; an IOException from getWriter or the
            // write is wrapped in a WRException.
            TemplateAssembler.write(response.getWriter(), templates, viewLogic);
            return 0;
        } catch (IOException e) {
            exception = new WRException(131073, e);
            Logger.logE(exception);
            return writeErrorPage(response, exception);
        } catch (WRException e) {
            Logger.logE(e);
            return writeErrorPage(response, e);
        } catch (JSONException e) {
            exception = new WRException(196609, e);
            Logger.logE(exception);
            return writeErrorPage(response, exception);
        }
    }

    /**
     * Copies eight request parameters under their own keys, except that jrd_objdef is stored as
     * currentField; for example, jrd_objdef=amount becomes currentField amount. A JSONException
     * from any put is rethrown as a WRException, so callers handle a single exception type.
     */
    private JSONObject buildParams(ActionParameter aparam) throws WRException {
        JSONObject params =  new JSONObject();
        try
        {
            params.put("jrd_bv_name", aparam.getParameter("jrd_bv_name"));
            params.put("jrd_datasource_name", aparam.getParameter("jrd_datasource_name"));
            params.put("jrd_query_name", aparam.getParameter("jrd_query_name"));
            params.put("jrd_dataset_type", aparam.getParameter("jrd_dataset_type"));
            params.put("jrd_sheet", aparam.getParameter("jrd_sheet"));
            params.put("jrd_component", aparam.getParameter("jrd_component"));
            params.put("jrd_parent", aparam.getParameter("jrd_parent"));
            params.put("currentField", aparam.getParameter("jrd_objdef"));
            return params;
        }catch(JSONException ex){
            throw new WRException(196608,ex);
        }
    }

    /**
     * Sends a ListConditionFormatAction request that carries only jrd_component, and returns the
     * server's result unchanged whether or not it is OK; the caller checks isOK.
     */
    private ActionResult queryConditionFormat(ID tid, ID channel_id, String compName) throws WRException {

        ActionResult aresult = null;
        ActionParameterImpl aparam = new ActionParameterImpl("ListConditionFormatAction");
        aparam.setParameter("jrd_component", compName);
        try {
            aresult = WRS.doAction(tid, channel_id, aparam);
        } catch (RuntimeException e) {
            // Runtime failures are split by cause, so a RemoteException cause gets a different
            // WRException code from every other runtime failure.
            if (e.getCause() instanceof RemoteException) {
                throw new WRException(131074, e);
            } else {
                throw  new WRException(16711681, e);
            }
        }

        return aresult;
    }
}
