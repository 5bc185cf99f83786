/*
 * Renders the file selector page for the current report's catalog. doAction takes the catalog
 * resource definition from the report info, then creates and refreshes a FileSelector from an
 * ActionEnvImpl. It fills the title, terminal, channel and catdef slots that exist. Only when the
 * template has a tree slot does loadResourceTree ask WRS for the user's resource tree under the
 * catalog's file path. Server errors are rethrown as WRException and reported through
 * writeErrorPage like I/O failures.
 */
package com.mirevo.webreport.client.action;

import com.mirevo.webreport.JNode;
import com.mirevo.webreport.ReportInfoImpl;
import com.mirevo.webreport.Result;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.ResourceDef;
import com.mirevo.webreport.client.ActionEnvImpl;
import com.mirevo.webreport.client.ClientContext;
import com.mirevo.webreport.client.ui.common.FileSelector;
import com.mirevo.webreport.client.util.Logger;
import com.mirevo.webreport.util.FileUtil;
import com.mirevo.webreport.util.template.TemplateAssembler;
import com.mirevo.webreport.util.template.Templates;
import com.mirevo.webreport.util.template.ViewLogic;

import java.io.IOException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class OpenFileSelectorAction extends AbstractAction {

    @Override
    public int doAction(ServletRequest req, ServletResponse res) {
        try {
            checkActionEnv(req);
        } catch (WRException e1) {
            return writeErrorPage(res, e1);
        }
        ActionEnvImpl env = new ActionEnvImpl(win, Aparam);
        res.setContentType("text/html; charset=utf-8");
        try {
            // The cast assumes the report info is a ReportInfoImpl; the catalog definition is
            // fetched even when no catdef slot is present.
            ReportInfoImpl rim = (ReportInfoImpl) win.getReport().getReportInfo();
            ResourceDef dsdef = rim.getCatalogResourceDef();
            FileSelector fs = new FileSelector(env);
            fs.refresh();
            Templates t = fs.getTemplate();
            ViewLogic v = fs.getViewLogic();
            // -- set title
            ViewLogic vl = v.getViewLogic("title");
            if (vl != null) {
                String title = ClientContext.getPageTitle(FileSelector.class.getName(), win.getNLSProvider());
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
            vl = v.getViewLogic("catdef");
            if (vl != null) {
                // The catalog definition is sent to the page as its toString text.
                vl.setValue(dsdef.toString());
            }
            vl = v.getViewLogic("tree");
            if (vl != null) {
                // The tree is loaded only inside this slot check, so templates without a tree slot
                // cause no server call.
                String rootPath = FileUtil.getFilePath(win.getReport().getReportInfo().getCatalogName());
                JNode tree = loadResourceTree(user.getUserID(), rootPath);
                vl.setValue(tree.toString());
            }
            TemplateAssembler.write(res.getWriter(), t, v);
        } catch (IOException e) {
            // I/O failures are wrapped with a fixed code, logged and reported.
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
     * Returns the server resource tree for the user and path; a result that is not OK throws the
     * exception carried by the result, which doAction catches as a WRException.
     */
    private JNode loadResourceTree(String uid, String name) throws WRException {
        Result result = WRS.getServerResourceTree(uid, name, "wls", false, 3);
        if (!result.isOK())
            throw result.getException();
        return (JNode) result.getResultObject();
    }
}
