/*
 * Shows an error page whose code, message and cause come from a JSON object passed in the
 * jrd_objdef parameter. After the environment check, doAction parses that text, creates and
 * refreshes an ErrorPage and copies the err, msg and cause fields into matching template slots. It
 * then writes the page. Parse errors, I/O errors and WRExceptions each end in writeErrorPage.
 */
package com.mirevo.webreport.client.action;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ActionEnvImpl;
import com.mirevo.webreport.client.ClientContext;
import com.mirevo.webreport.client.ui.common.ErrorPage;
import com.mirevo.webreport.client.util.Logger;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;
import com.mirevo.webreport.util.template.TemplateAssembler;
import com.mirevo.webreport.util.template.Templates;
import com.mirevo.webreport.util.template.ViewLogic;

import java.io.IOException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class OpenErrorPageAction extends AbstractAction {

    @Override
    public int doAction(ServletRequest req, ServletResponse res) {
        try {
            checkActionEnv(req);
        } catch (WRException e1) {
            return writeErrorPage(res, e1);
        }
        // The JSON text is read before the try block but parsed inside it, so a malformed value
        // reaches the JSONException handler below.
        String params = (String) Aparam.getParameter("jrd_objdef");
        ActionEnvImpl env = new ActionEnvImpl(win, Aparam);
        res.setContentType("text/html; charset=utf-8");
        try {
            // Parsing happens before the page is built, so bad input produces no partial page.
            JSONObject obj = new JSONObject(params);
            ErrorPage ep = new ErrorPage(env);
            ep.refresh();
            Templates t = ep.getTemplate();
            ViewLogic v = ep.getViewLogic();
            // -- set title
            ViewLogic vl = v.getViewLogic("title");
            if (vl != null) {
                String title = ClientContext.getPageTitle(ErrorPage.class.getName(), win.getNLSProvider());
                vl.setValue(title);
            }
            vl = v.getViewLogic("errorCode");
            if (vl != null) {
                // Each field is read with optString rather than a strict getter, one per slot, and
                // only when the template defines that slot.
                vl.setValue(obj.optString("err"));
            }
            vl = v.getViewLogic("errorMsg");
            if (vl != null) {
                vl.setValue(obj.optString("msg"));
            }
            vl = v.getViewLogic("cause");
            if (vl != null) {
                vl.setValue(obj.optString("cause"));
            }
            // -- write page
            TemplateAssembler.write(res.getWriter(), t, v);
        } catch (IOException e) {
            // An I/O failure while writing is wrapped with a fixed code, logged and reported.
            WRException wr = new WRException(131073, e);
            Logger.logE(wr);
            return writeErrorPage(res, wr);
        } catch (WRException e) {
            Logger.logE(e);
            return writeErrorPage(res, e);
        } catch (JSONException e) {
            // JSON parse failures get their own error code, distinct from the I/O code, before
            // being logged and reported.
            WRException wr = new WRException(196610, e);
            Logger.logE(wr);
            return writeErrorPage(res, wr);
        }
        return 0;
    }
}
