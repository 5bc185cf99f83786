/*
 * Renders the image editing dialog as an HTML page for one request. doAction checks the action
 * environment, then builds an ActionEnvImpl from the inherited win and Aparam. It stores the
 * user's uploaded resources in that environment before the dialog is created, refreshes the dialog
 * and fills whichever named template slots exist. Finally it writes the assembled page to the
 * response. buildParams and uploadTypes turn request parameters and the allowed upload types into
 * JSON text for two of those slots. Every failure is logged and handed to writeErrorPage, whose
 * return value becomes the action's result.
 */
package com.mirevo.webreport.client.action;

import com.mirevo.webreport.ActionParameter;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ActionEnvImpl;
import com.mirevo.webreport.client.ClientContext;
import com.mirevo.webreport.client.ui.common.EditImageDialog;
import com.mirevo.webreport.client.util.Logger;
import com.mirevo.webreport.util.json.JSONArray;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;
import com.mirevo.webreport.util.template.TemplateAssembler;
import com.mirevo.webreport.util.template.Templates;
import com.mirevo.webreport.util.template.ViewLogic;

import java.io.IOException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public final class OpenEditImageAction extends AbstractAction {

    @Override
    public int doAction(ServletRequest req, ServletResponse res) {
        try {
            // The inherited fields used below (win, Aparam, user, tid, channel_id) are only read
            // after this check passes; a failure returns at once without touching the dialog.
            checkActionEnv(req);
        } catch (WRException e1) {
            return writeErrorPage(res, e1);
        }
        ActionEnvImpl env = new ActionEnvImpl(win, Aparam);
        String from_wizard = (String) Aparam.getParameter("jrd_from_wizard");
        // The content type is set before getWriter is called, which the servlet API requires for
        // the UTF-8 charset to apply to the writer.
        res.setContentType("text/html; charset=utf-8");
        try {
            // The image library must be in env before EditImageDialog is constructed and
            // refreshed, because the dialog receives env in its constructor.
            env.put("imagelib", ClientContext.getUserUploadResources(req, user.getUserID()));
            EditImageDialog ei = new EditImageDialog(env);
            ei.refresh();
            Templates t = ei.getTemplate();
            ViewLogic v = ei.getViewLogic();
            // -- set title
            ViewLogic vl = v.getViewLogic("title");
            // Each slot is filled only when the template defines it, so a template without a slot
            // is skipped rather than failing.
            if (vl != null) {
                String title = ClientContext.getPageTitle(EditImageDialog.class.getName(), win.getNLSProvider());
                vl.setValue(title);
            }
            // -- set terminal id
            vl = v.getViewLogic("terminal");
            if (vl != null) {
                vl.setValue(tid);
            }
            // -- set channel id
            vl = v.getViewLogic("channel");
            if (vl != null) {
                vl.setValue(channel_id);
            }
            // -- set from wizard
            vl = v.getViewLogic("from_wizard");
            if (vl != null) {
                // An absent jrd_from_wizard parameter is written as an empty string, so this slot
                // never receives null.
                if (from_wizard != null) {
                    vl.setValue(from_wizard);
                } else {
                    vl.setValue("");
                }
            }
            vl = v.getViewLogic("params");
            if (vl != null) {
                vl.setValue(buildParams(Aparam).toString());
            }
            vl = v.getViewLogic("uploadTypes");
            if (vl != null) {
                vl.setValue(uploadTypes().toString());
            }
            // -- write page
            TemplateAssembler.write(res.getWriter(), t, v);
        } catch (IOException e) {
            // I/O failures from getWriter or the template writer are wrapped in a WRException with
            // a fixed code so all errors take the same log-and-error-page path.
            WRException wr = new WRException(131073, e);
            Logger.logE(wr);
            return writeErrorPage(res, wr);
        } catch (WRException e) {
            Logger.logE(e);
            return writeErrorPage(res, e);
        }
        return 0;
    }

    /**
     * Copies jrd_component, jrd_sheet, jrd_x and jrd_y from the action parameters under the same
     * keys; a JSONException is rethrown as a WRException so doAction's WRException handler reports
     * it.
     */
    private JSONObject buildParams(ActionParameter Ap) throws WRException {
        JSONObject json = new JSONObject();
        try {
            json.put("jrd_component", Ap.getParameter("jrd_component"));
            json.put("jrd_sheet", Ap.getParameter("jrd_sheet"));
            json.put("jrd_x", Ap.getParameter("jrd_x"));
            json.put("jrd_y", Ap.getParameter("jrd_y"));
            return json;
        } catch (JSONException e) {
            throw new WRException(196608, e);
        }
    }

    /**
     * Keeps the configured order of upload file types: two types such as jpg and png become a
     * two-element array in that order, and an empty configuration yields an empty array.
     */
    private JSONArray uploadTypes() {
        JSONArray array = new JSONArray();
        String[] types = ClientContext.getUploadFileTypes();
        for (String type : types) {
            array.put(type);
        }
        return array;
    }
}
