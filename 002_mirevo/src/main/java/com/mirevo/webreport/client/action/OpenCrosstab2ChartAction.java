/*
 * Renders the crosstab-to-chart dialog for one component as a UTF-8 HTML page. doAction first uses
 * queryChartDef to reuse an existing chart's title, style and inherit-style flag. It then loads
 * the crosstab's resource through getComponentUsedResource and writes both into the
 * Crosstab2ChartDialog template as strings. The same template also receives the title, tid,
 * channel_id, a JSON object holding jrd_component, and the window's dictionary. Failures log a
 * WRException and return the result of writeErrorPage; success returns 0.
 */
package com.mirevo.webreport.client.action;

import com.mirevo.webreport.ActionParameter;
import com.mirevo.webreport.ActionParameterImpl;
import com.mirevo.webreport.ActionResult;
import com.mirevo.webreport.JNode;
import com.mirevo.webreport.Result;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.ChartDef;
import com.mirevo.webreport.beans.ComponentDef;
import com.mirevo.webreport.client.ActionEnvImpl;
import com.mirevo.webreport.client.ClientContext;
import com.mirevo.webreport.client.ui.common.Crosstab2ChartDialog;
import com.mirevo.webreport.client.util.Logger;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;
import com.mirevo.webreport.util.template.TemplateAssembler;
import com.mirevo.webreport.util.template.Templates;
import com.mirevo.webreport.util.template.ViewLogic;

import java.io.IOException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class OpenCrosstab2ChartAction extends AbstractAction {

    /**
     * Creates a new <code>OpenCrosstab2ChartAction<code> instance.
     */
    public OpenCrosstab2ChartAction() {
    }

    @Override
    public int doAction(ServletRequest request, ServletResponse response) {
        try {
            checkActionEnv(request);
        } catch(WRException e) {
            return writeErrorPage(response, e);
        }

        WRException exception;
        String compName = (String)Aparam.getParameter("jrd_component");
        ActionEnvImpl aenv = new ActionEnvImpl(win, Aparam);
        // Starts as a fresh ChartDef, so the chartDef slot still gets a definition when no
        // existing chart is found.
        ComponentDef chartDef = new ChartDef();
        response.setContentType("text/html; charset=utf-8");

        try {
            // A null cdef means the EnterWizardAction lookup was not OK; this is not treated as an
            // error, and the defaults are kept. Only the title, style and inherit-style flag are
            // copied over.
            ComponentDef cdef = queryChartDef(compName);
            if (cdef != null) {
                chartDef.setTitle(cdef.getTitle());
                chartDef.setStyle(cdef.getStyle());
                chartDef.setInheritStyle(cdef.isInheritStyle());
            }
            
            Crosstab2ChartDialog dialog = new Crosstab2ChartDialog(aenv);
            // Unlike the chart lookup above, a result here that is not OK ends the action with an
            // error page.
            Result result = WRS.getComponentUsedResource(tid, channel_id, null, compName);
            if (!result.isOK()) {
                exception = result.getException();
                Logger.logE(exception);
                return writeErrorPage(response, exception);
            }

            JNode crosstabJSON = (JNode) result.getResultObject();

            dialog.refresh();
            Templates templates = dialog.getTemplate();
            ViewLogic viewLogic = dialog.getViewLogic();

            ViewLogic vlogic;
            //dialog title
            vlogic = viewLogic.getViewLogic("title");
            if (vlogic != null) {
                vlogic.setValue(ClientContext.getPageTitle("com.mirevo.webreport.client.ui.common.Crosstab2ChartDialog", win.getNLSProvider()));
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
            //crosstabDef
            vlogic = viewLogic.getViewLogic("crosstabDef");
            if (vlogic != null) {
                // Both definitions go into the page through toString, so the template receives
                // their text form rather than objects.
                vlogic.setValue(crosstabJSON.toString());
            }
            //chartDef
            vlogic = viewLogic.getViewLogic("chartDef");
            if (vlogic != null) {
                vlogic.setValue(chartDef.toString());
            }
            //client parameters
            vlogic = viewLogic.getViewLogic("params");
            if (vlogic != null) {
                vlogic.setValue(buildParams(Aparam).toString());
            }
            vlogic = viewLogic.getViewLogic("NLSDict");
            if (vlogic != null) {
                // The window's dictionary is passed through as is for the NLSDict slot.
                vlogic.setValue(win.getDictionary());
            }
            
            TemplateAssembler.write(response.getWriter(), templates, viewLogic);
            return 0;
        } catch (IOException e) {
            exception = new WRException(131073, e);
            Logger.logE(exception);
            return writeErrorPage(response, exception);
        } catch (WRException e) {
            Logger.logE(e);
            return writeErrorPage(response, e);
        }
    }

    /**
     * Puts only jrd_component into the JSON object; a JSONException from the put becomes a
     * WRException.
     */
    private JSONObject buildParams(ActionParameter aparam) throws WRException {
        JSONObject params =  new JSONObject();
        try
        {
            params.put("jrd_component", aparam.getParameter("jrd_component"));
            return params;
        }catch(JSONException ex){
            throw new WRException(196608,ex);
        }
    }

    /**
     * Any RuntimeException from the server call becomes a WRException with one code, whatever its
     * cause. A result that is not OK is not reported; the method returns null and the caller falls
     * back to defaults.
     */
    private ComponentDef queryChartDef(String compName) throws WRException {
        ComponentDef cdef = null;
        ActionResult aresult = null;
        ActionParameterImpl aparam = new ActionParameterImpl("EnterWizardAction");
        aparam.setParameter("jrd_component", compName);
        try {
            aresult = WRS.doAction(tid, channel_id, aparam);
        } catch (RuntimeException e) {
            throw new WRException(131074, e);
        }
        if (aresult.isOK()) {
            cdef = (ComponentDef) aresult.getResultObject();
        }

        return cdef;
    }
}
