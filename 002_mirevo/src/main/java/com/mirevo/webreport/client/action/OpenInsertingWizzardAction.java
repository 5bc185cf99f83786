/*
 * Serves the HTML page for a chart, crosstab or table inserting wizard, chosen by the
 * jrd_comp_type request parameter. doAction checks the action environment first and stops with an
 * error page if that fails. createWizzard then builds the wizard, whose view logic is filled with
 * the page title, terminal and channel ids, the report data source, selected request parameters as
 * JSON and the window dictionary. The template and view logic are then written to the response.
 * Each later failure is logged and turned into an error page whose result is returned in place of
 * 0.
 */
package com.mirevo.webreport.client.action;

import com.mirevo.webreport.ActionParameter;
import com.mirevo.webreport.JNode;
import com.mirevo.webreport.Result;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ActionEnv;
import com.mirevo.webreport.client.ActionEnvImpl;
import com.mirevo.webreport.client.ClientContext;
import com.mirevo.webreport.client.ui.common.ChartWizard;
import com.mirevo.webreport.client.ui.common.CrosstabWizard;
import com.mirevo.webreport.client.ui.common.InsertingWizzard;
import com.mirevo.webreport.client.ui.common.TableWizard;
import com.mirevo.webreport.client.util.Logger;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;
import com.mirevo.webreport.util.template.TemplateAssembler;
import com.mirevo.webreport.util.template.Templates;
import com.mirevo.webreport.util.template.ViewLogic;

import java.io.IOException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * This class is for ChartWizard,CrosstabWizard,TableWizard.
 */
public final class OpenInsertingWizzardAction extends AbstractAction {
    /**
     * Performs a jrd_action.
     *
     * @param req ServletRequest that contains the request from user.
     * @param res ServletResponse that will be used to send response to user.
     * @return status code of the result, 0 if it is a success.
     */
    @Override
    public int doAction(ServletRequest req, ServletResponse res) {
        try {
            // Check validity of the action enviroment
            checkActionEnv(req);
        } catch (WRException e) {
            // A failed environment check returns here without logging, unlike the later failures,
            // and before the content type is set.
            return writeErrorPage(res, e);
        }

        ActionEnvImpl aep = new ActionEnvImpl(win, Aparam);
        res.setContentType("text/html; charset=utf-8");

        try {
            // If jrd_comp_type is absent, the equalsIgnoreCase call in createWizzard throws a
            // NullPointerException, which the RuntimeException handler below turns into error code
            // 131074.
            String jrd_comp_type = (String) Aparam.getParameter("jrd_comp_type");
            InsertingWizzard widget = createWizzard(aep, jrd_comp_type);
            widget.refresh();
            // get template and view logic
            Templates tl = widget.getTemplate();
            ViewLogic vl = widget.getViewLogic();

            // sets page title
            ViewLogic vl_2 = vl.getViewLogic("title");
            if(vl_2 != null) {
                String jrd_comp_type_ = (String) Aparam.getParameter("jrd_comp_type");
                // The title is chosen with the same case-insensitive tests as createWizzard, so
                // "chart" and "CHART" both give the chart title. Any other value falls through to
                // the table title, keeping the title in step with the wizard that was built.
                if(jrd_comp_type_.equalsIgnoreCase("Chart")) {
                    vl_2.setValue(ClientContext.getPageTitle(ChartWizard.class.getName(), win.getNLSProvider()));
                } else if(jrd_comp_type_.equalsIgnoreCase("Crosstab")) {
                    vl_2.setValue(ClientContext.getPageTitle(CrosstabWizard.class.getName(), win.getNLSProvider()));
                } else {
                    vl_2.setValue(ClientContext.getPageTitle(TableWizard.class.getName(), win.getNLSProvider()));
                }
            }
            // sets tid
            vl_2 = vl.getViewLogic("terminal");
            if(vl_2 != null) {
                vl_2.setValue(tid);
            }
            // sets channel id
            vl_2 = vl.getViewLogic("channel");
            if(vl_2 != null) {
                vl_2.setValue(channel_id);
            }
            // Get report datasource
            Result rsl2 = WRS.getReportResource(tid, channel_id, null, 2);
            // If the report resource cannot be fetched, its exception is logged and shown as an
            // error page, and no wizard template is written.
            if(!rsl2.isOK()) {
                WRException we = rsl2.getException();
                Logger.logE(we);
                return writeErrorPage(res, we);
            }
            // The result object is cast to JNode, and its toString form is what the page receives
            // as the data source.
            JNode obj = (JNode)rsl2.getResultObject();
            // sets data source
            vl_2 = vl.getViewLogic("datasource");
            if(vl_2 != null) {
                vl_2.setValue(obj.toString());
            }
            // obtain params to pass to the templates
            vl_2 = vl.getViewLogic("params");
            if(vl_2 != null) {
                vl_2.setValue(paramsToJson(Aparam).toString());
            }
            // obtain NLSDictionary to pass to the templates
            vl_2 = vl.getViewLogic("NLSDict");
            if(vl_2 != null) {
                vl_2.setValue(win.getDictionary());
            }
            // write template and view logic into HTTP response
            TemplateAssembler.write(res.getWriter(), tl, vl);

            // Everything went OK
            return 0;
        } catch (IOException ioe) {
            WRException we = new WRException(131073, ioe);
            Logger.logE(we);
            return writeErrorPage(res, we);
        } catch (WRException e) {
            Logger.logE(e);
            return writeErrorPage(res, e);
        } catch(RuntimeException re) {
            WRException we = new WRException(131074, re);
            Logger.logE(we);
            return writeErrorPage(res, we);
        }
    }

    /**
     * jrd_component, jrd_x, jrd_y, jrd_w and jrd_h are put whatever their value, while jrd_offset
     * and jrd_line_type are added only when present. For example, a request with jrd_x=10,
     * jrd_y=20 and no jrd_offset yields JSON without a jrd_offset entry.
     */
    private JSONObject paramsToJson(ActionParameter Aparam) throws WRException  {
        JSONObject params = new JSONObject();
        Object jrd_value;
        try {
            // extract parameters from Action Parameter
            jrd_value = Aparam.getParameter("jrd_component");
            params.put("jrd_component", jrd_value);
            jrd_value = Aparam.getParameter("jrd_x");
            params.put("jrd_x", jrd_value);
            jrd_value = Aparam.getParameter("jrd_y");
            params.put("jrd_y", jrd_value);
            jrd_value = Aparam.getParameter("jrd_w");
            params.put("jrd_w", jrd_value);
            jrd_value = Aparam.getParameter("jrd_h");
            params.put("jrd_h", jrd_value);
            jrd_value = (String) Aparam.getParameter("jrd_offset");
            if(jrd_value != null) {
                params.put("jrd_offset", jrd_value);
            }
            jrd_value = (String) Aparam.getParameter("jrd_line_type");
            if(jrd_value != null) {
                params.put("jrd_line_type", jrd_value);
            }
        } catch(JSONException je) {
            // JSON errors surface as WRException 196608, which the WRException handler in doAction
            // logs and renders as an error page.
            throw new WRException(196608, je);
        }

        return params;
    }

    /**
     * Matching is case-insensitive, and any value other than chart or crosstab gives a
     * TableWizard.
     */
    private InsertingWizzard createWizzard(ActionEnv aep, String jrd_comp_type) throws WRException {
        InsertingWizzard iw = null;
        // create widget instance according to the jrd_comp_type parameter
        if(jrd_comp_type.equalsIgnoreCase("Chart")) {
            iw = new ChartWizard(aep);
        } else if(jrd_comp_type.equalsIgnoreCase("Crosstab")) {
            iw = new CrosstabWizard(aep);
        } else {
            iw = new TableWizard(aep);
        }

        return iw;
    }
}
