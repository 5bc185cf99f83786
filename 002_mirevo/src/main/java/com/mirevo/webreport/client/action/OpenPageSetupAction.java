/*
 * Renders the page setup dialog. It parses an optional JSON page definition from jrd_objdef,
 * converts it to the media type in jrd_page_media, loads web page types from the server and print
 * page types from PageTypes, and writes both lists into the template as iteration lists and as
 * JSON arrays. The two list fields are filled by loadPageTypes, which has to run before any
 * template slot reads them. Parse, IO, service and JSON failures are logged and end in an error
 * page, with JSON parse errors and JSON output errors wrapped under different codes.
 */
package com.mirevo.webreport.client.action;

import com.mirevo.webreport.PageTypes;
import com.mirevo.webreport.Result;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.PageDef;
import com.mirevo.webreport.client.ActionEnvImpl;
import com.mirevo.webreport.client.ClientContext;
import com.mirevo.webreport.client.ui.common.PageSetting;
import com.mirevo.webreport.client.util.Logger;
import com.mirevo.webreport.util.json.JSONArray;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.template.TemplateAssembler;
import com.mirevo.webreport.util.template.Templates;
import com.mirevo.webreport.util.template.ViewLogic;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class OpenPageSetupAction extends AbstractAction {
    /**
     * Set by loadPageTypes from the server's display mode result; while it is null, the slots that
     * use it are skipped.
     */
    private List webPageTypes;
    /**
     * Set by loadPageTypes from PageTypes, independent of the server call.
     */
    private List printPageTypes;

    public int doAction(ServletRequest request, ServletResponse response) {
        try {
            checkActionEnv(request);
        } catch (WRException e) {
            return writeErrorPage(response, e);
        }

        PageDef pagedef = null;
        String objdef = (String) Aparam.getParameter("jrd_objdef");
        // Without jrd_objdef, or if parse returns null, a default PageDef is used below; only
        // malformed JSON ends in an error page.
        if (objdef != null) {
            try {
                pagedef = PageDef.parse(objdef);
            } catch (JSONException e) {
                WRException wre = new WRException(196610, e);
                Logger.logE(wre);
                return writeErrorPage(response, wre);
            }
        }
        if (pagedef == null) pagedef = new PageDef();

        // -1 is passed to convert when jrd_page_media is absent; otherwise the text is parsed as a
        // decimal integer, e.g. "2" gives 2.
        int mediaType = -1;
        String tmp = (String) Aparam.getParameter("jrd_page_media");
        if (tmp != null)
            mediaType = Integer.parseInt(tmp);
        // The converted definition is what the rest of the page uses; its media type is also
        // passed to loadPageTypes.
        PageDef newpagedef = pagedef.convert(mediaType);

        ActionEnvImpl env = new ActionEnvImpl(win, Aparam);
        response.setContentType("text/html; charset=utf-8");
        try {
            PageSetting dlg = new PageSetting(env);
            dlg.refresh();
            // Fills both list fields before any slot below reads them; a failed server call throws
            // WRException, and no page is written.
            loadPageTypes(newpagedef.getMediaType());
            Templates template = dlg.getTemplate();
            ViewLogic vl = dlg.getViewLogic();
            ViewLogic vl1 = null;

            vl1 = vl.getViewLogic("title");
            if (vl1 != null) {
                vl1.setValue(ClientContext.getPageTitle(dlg.getClass().getName(), win.getNLSProvider()));
            }
            vl1 = vl.getViewLogic("terminal");
            if (vl1 != null) vl1.setValue(tid);
            vl1 = vl.getViewLogic("channel");
            if (vl1 != null) vl1.setValue(channel_id);

            vl1 = vl.getViewLogic("webTypeList");
            if (vl1 != null && webPageTypes != null) {
                // The iteration count equals the list size, e.g. 3 web types give 3 iterations,
                // and the whole list goes into the context as webTypeItem.
                vl1.setIterations(webPageTypes.size());
                vl1.putContextValue("webTypeItem", webPageTypes);
            }
            vl1 = vl.getViewLogic("prtTypeList");
            if (vl1 != null && printPageTypes != null){
                vl1.setIterations(printPageTypes.size());
                vl1.putContextValue("prtTypeItem", printPageTypes);
            }
            vl1 = vl.getViewLogic("pagedef");
            if (vl1 != null)
                vl1.setValue(newpagedef.toString());
            vl1 = vl.getViewLogic("webPageTypes");
            if (vl1 != null && webPageTypes != null){
                // The same lists are also sent as JSON text; a JSONException from listToJSONArray
                // is caught below and ends in an error page.
                vl1.setValue(JSONArray.listToJSONArray(webPageTypes).toString());
            }
            vl1 = vl.getViewLogic("prtPageTypes");
            if (vl1 != null && printPageTypes != null){
                vl1.setValue(JSONArray.listToJSONArray(printPageTypes).toString());
            }
            
            TemplateAssembler.write(response.getWriter(), template, vl);
            return 0;
        } catch (IOException e) {
            WRException wre = new WRException(131073, e);
            Logger.logE(wre);
            return writeErrorPage(response, wre);
        } catch (WRException wre) {
            Logger.logE(wre);
            return writeErrorPage(response, wre);
        } catch (JSONException e) {
            WRException wre = new WRException(196608, e);
            Logger.logE(wre);
            return writeErrorPage(response, wre);
        }
    }

    private void loadPageTypes(int mediaType) throws WRException {
        // A failed result throws its own WRException back to doAction.
        Result result = WRS.getServerSideDisplayMode();
        if (!result.isOK()){
            throw result.getException();
        }
        // The result object is cast to ArrayList, so the server has to return a list here.
        webPageTypes = (ArrayList) result.getResultObject();
        printPageTypes = PageTypes.getAllPrintPageTypes();
    }
}
