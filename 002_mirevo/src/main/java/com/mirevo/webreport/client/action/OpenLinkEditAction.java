/*
 * Renders the link editor dialog for a report component and seeds it with the current link data
 * fetched from the web report service. The jrd_component, jrd_objdef and jrd_axis parameters steer
 * it: the component and axis select the link definition, and the link anchor is loaded only when
 * jrd_objdef is present. linkDefText and linkAnchorText each turn a failed service Result into a
 * thrown WRException and a missing result object into an empty string. A thrown WRException
 * reaches the page handler's catch block, which logs it and writes the error page.
 */
package com.mirevo.webreport.client.action;

import com.mirevo.webreport.Result;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.LinkAnchorDef;
import com.mirevo.webreport.beans.LinkDef;
import com.mirevo.webreport.client.ActionEnvImpl;
import com.mirevo.webreport.client.ClientContext;
import com.mirevo.webreport.client.ui.common.LinkToEditorDialog;
import com.mirevo.webreport.client.util.Logger;
import com.mirevo.webreport.util.ID;
import com.mirevo.webreport.util.template.TemplateAssembler;
import com.mirevo.webreport.util.template.Templates;
import com.mirevo.webreport.util.template.ViewLogic;

import java.io.IOException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public final class OpenLinkEditAction extends AbstractAction {
    public int doAction(ServletRequest request, ServletResponse response) {
        try {
            checkActionEnv(request);
        } catch (WRException e) {
            return writeErrorPage(response, e);
        }

        String componentID = (String) Aparam.getParameter("jrd_component");
        String objdef = (String) Aparam.getParameter("jrd_objdef");
        String tmpstr = (String) Aparam.getParameter("jrd_axis");
        // Stays -1 when jrd_axis is absent or not a number; for example, null or "x" makes
        // parseInt throw, the exception is swallowed, and -1 is passed on as the axis.
        int axis = -1;
        try {
            axis = Integer.parseInt(tmpstr);
        } catch (Exception e) {
        }

        ActionEnvImpl env = new ActionEnvImpl(win, Aparam);
        response.setContentType("text/html; charset=utf-8");
        try {
            // create a new link editor dialog instance
            LinkToEditorDialog dlg = new LinkToEditorDialog(env);
            // refresh runs before the template and view logic are read from the dialog.
            dlg.refresh();
            Templates template = dlg.getTemplate();
            ViewLogic vl = dlg.getViewLogic();
            ViewLogic vl1 = null;
            vl1 = vl.getViewLogic("title");
            if (vl1 != null) {
                vl1.setValue(ClientContext.getPageTitle("com.mirevo.webreport.client.ui.common.LinkToEditorDialog", win.getNLSProvider()));
            }
            vl1 = vl.getViewLogic("terminal");
            if (vl1 != null) vl1.setValue(tid);
            vl1 = vl.getViewLogic("channel");
            if (vl1 != null) vl1.setValue(channel_id);
            // The link definition comes from a service call; if that call fails, a WRException
            // skips the page write and leads to the error page.
            vl1 = vl.getViewLogic("linkDef");
            if (vl1 != null) {
                vl1.setValue(linkDefText(tid, channel_id, componentID, axis));
            }
            // Only the presence of jrd_objdef matters here; its content is not passed to the
            // anchor lookup.
            if (objdef != null) {
                vl1 = vl.getViewLogic("linkAnchor");
                if (vl1 != null) {
                    vl1.setValue(linkAnchorText(tid, channel_id, componentID));
                }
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
        }
    }

    /**
     * The axis travels to the service as a one-element varargs array, e.g. axis 2 becomes {2} and
     * the fallback becomes {-1}.
     */
    private String linkDefText(ID tid, ID cid, String comID, int... axis) throws WRException {
        Result result = getWebReportService().getLinkDef(tid, cid, comID, axis);
        if (!result.isOK())
            throw result.getException();
        LinkDef linkDef = (LinkDef) result.getResultObject();
        // A null result object yields an empty string rather than "null", so the template slot is
        // still set.
        return linkDef != null ? linkDef.toString() : "";
    }

    private String linkAnchorText(ID tid, ID cid, String comID) throws WRException {
        Result result = getWebReportService().getLinkAnchorDef(tid, cid, comID);
        if (!result.isOK())
            throw result.getException();
        LinkAnchorDef linkAnchorDef = (LinkAnchorDef) result.getResultObject();
        return linkAnchorDef != null ? linkAnchorDef.toString() : "";
    }
}
