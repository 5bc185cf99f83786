/*
 * Serves the filter control page, using a refreshed FilterControl for the template and view logic.
 * Its slots receive the title, the terminal and channel IDs, the parent component, the NLS
 * dictionary and a JSON text of selected request parameters before the page is written. I/O and
 * JSON failures are wrapped in WRExceptions with distinct codes, then logged and rendered as an
 * error page in the same way as service errors.
 */
package com.mirevo.webreport.client.action;

import com.mirevo.webreport.ActionParameter;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ActionEnvImpl;
import com.mirevo.webreport.client.ClientContext;
import com.mirevo.webreport.client.ui.common.FilterControl;
import com.mirevo.webreport.client.util.Logger;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;
import com.mirevo.webreport.util.template.TemplateAssembler;
import com.mirevo.webreport.util.template.Templates;
import com.mirevo.webreport.util.template.ViewLogic;

import java.io.IOException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class OpenFilterControlAction extends AbstractAction {

    public int doAction(ServletRequest req, ServletResponse resp) {

        try {
            checkActionEnv(req);
        } catch (WRException e) {
            return writeErrorPage(resp, e);
        }

        ActionEnvImpl aEnv = new ActionEnvImpl(win, Aparam);
        String component = (String) Aparam.getParameter("jrd_component");
        resp.setContentType("text/html; charset=utf-8");
        try {

            FilterControl filtercontrol = new FilterControl(aEnv);
            filtercontrol.refresh();

            Templates templates = filtercontrol.getTemplate();
            ViewLogic view = filtercontrol.getViewLogic();

            ViewLogic vl = view.getViewLogic("title");
            if (vl != null) {
                vl.setValue(ClientContext.getPageTitle("com.mirevo.webreport.client.ui.common.FilterControl",
                        win.getNLSProvider()));
            }

            vl = view.getViewLogic("terminal");
            if (vl != null) {
                vl.setValue(tid);
            }

            vl = view.getViewLogic("channel");
            if (vl != null) {
                vl.setValue(channel_id);
            }

            vl = view.getViewLogic("parent");
            if (vl != null) {
                // This slot is set even when jrd_component is absent, so it may receive null.
                vl.setValue(component);
            }

            vl = view.getViewLogic("NLSDict");
            if (vl != null) {
                vl.setValue(win.getDictionary());
            }

            vl = view.getViewLogic("params");
            if (vl != null) {
                // paramsToJson may throw JSONException, which is why this method has a third catch
                // clause.
                vl.setValue(paramsToJson(Aparam).toString());
            }

            TemplateAssembler.write(resp.getWriter(), templates, view);
        } catch (IOException e) {
            WRException wre = new WRException(131073, e);
            Logger.logE(wre);
            return writeErrorPage(resp, wre);
        } catch (WRException e) {
            Logger.logE(e);
            return writeErrorPage(resp, e);
        } catch (JSONException e) {
            // JSON failures get their own code, separate from the one used for I/O failures.
            WRException wre = new WRException(196609, e);
            Logger.logE(wre);
            return writeErrorPage(resp, wre);
        }

        return 0;
    }

    /**
     * Copies request parameters into a JSON object for the page. put is called for jrd_component,
     * jrd_sheet, jrd_x and jrd_y whatever their values, while jrd_offset and jrd_line_type are
     * added only when present. For example, a request with jrd_offset=5 and no line type gives an
     * object with the four fixed keys plus jrd_offset.
     */
    private JSONObject paramsToJson(ActionParameter actionParameter) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("jrd_component", actionParameter.getParameter("jrd_component"));
        json.put("jrd_sheet", actionParameter.getParameter("jrd_sheet"));
        json.put("jrd_x", actionParameter.getParameter("jrd_x"));
        json.put("jrd_y", actionParameter.getParameter("jrd_y"));
        String offset = (String) actionParameter.getParameter("jrd_offset");
        if (offset != null) {
            json.put("jrd_offset", offset);
        }
        String lineType = (String) actionParameter.getParameter("jrd_line_type");
        if (lineType != null) {
            json.put("jrd_line_type", lineType);
        }
        return json;
    }

}
