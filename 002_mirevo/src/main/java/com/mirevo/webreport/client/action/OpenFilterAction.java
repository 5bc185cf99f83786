/*
 * Serves the page for editing a filter condition. After checkActionEnv succeeds, it reads the
 * jrd_* parameters and lets findFilterNode store the node to filter in queryNode. It then builds a
 * FilterDialog and copies values into the named slots of its view logic before TemplateAssembler
 * writes the HTML. Whether jrd_from_wizard is present picks the path throughout: present selects
 * the report-resource search, the dialog's own title key and no help path; absent selects the
 * component lookup and the EditCondition title and help. Lookup and write failures are logged and
 * turned into an error page.
 */
package com.mirevo.webreport.client.action;

import com.mirevo.webreport.JNode;
import com.mirevo.webreport.Result;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.LinkAnchorDef;
import com.mirevo.webreport.client.ActionEnvImpl;
import com.mirevo.webreport.client.ClientContext;
import com.mirevo.webreport.client.ui.common.FilterDialog;
import com.mirevo.webreport.client.util.Logger;
import com.mirevo.webreport.util.ID;
import com.mirevo.webreport.util.template.TemplateAssembler;
import com.mirevo.webreport.util.template.Templates;
import com.mirevo.webreport.util.template.ViewLogic;

import java.io.IOException;
import java.util.Collection;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public final class OpenFilterAction extends AbstractAction {

    /**
     * Holds the node whose string form fills the filterablColumns slot. Only findFilterNode
     * assigns it, and it leaves the field as it was when the wizard search finds no data source or
     * no matching query.
     */
    private JNode queryNode;

    public int doAction(ServletRequest request, ServletResponse response) {
        try {
            // win, Aparam, tid and channel_id are read only after this check passes; a failure
            // here is returned as an error page without being logged.
            checkActionEnv(request);
        } catch (WRException e) {
            return writeErrorPage(response, e);
        }

        ActionEnvImpl aEnv = new ActionEnvImpl(win, Aparam);

        String fromWizard = (String) Aparam.getParameter("jrd_from_wizard");
        String component = (String) Aparam.getParameter("jrd_component");
        String objdef = (String) Aparam.getParameter("jrd_objdef");
        String fields = (String) Aparam.getParameter("jrd_fields");

        response.setContentType("text/html; charset=utf-8");

        try {
            String dsName = (String) Aparam.getParameter("jrd_datasource_name");
            String bvName = (String) Aparam.getParameter("jrd_bv_name");
            String qName = (String) Aparam.getParameter("jrd_query_name");
            // Only IOException and WRException are caught below, so a missing or non-numeric
            // jrd_dataset_type leaves doAction as an unchecked NumberFormatException.
            int dsType = Integer.parseInt((String) Aparam.getParameter("jrd_dataset_type"));

            // Must run before the filterablColumns slot is filled, because that slot reads the
            // queryNode this call sets.
            findFilterNode(dsName, bvName, qName, dsType, fromWizard, component);
            FilterDialog filter = new FilterDialog(aEnv);
            filter.refresh();
            Templates templates = filter.getTemplate();
            ViewLogic view = filter.getViewLogic();

            ViewLogic vl = view.getViewLogic("title");
            if (vl != null) {
                // Any non-null jrd_from_wizard value counts as the wizard case; only its absence
                // selects the EditCondition title.
                if(fromWizard != null) {
                    vl.setValue(ClientContext.getPageTitle(filter.getClass().getName(),
                            win.getNLSProvider()));
                }
                else {
                    vl.setValue(ClientContext.getPageTitle("com.mirevo.webreport.client.ui.common.EditCondition",
                            win.getNLSProvider()));
                }
            }
            vl = view.getViewLogic("help");
            if (vl != null) {
                if (fromWizard == null) {
                    vl.setValue(ClientContext.getHelpPath("com.mirevo.webreport.client.ui.common.EditCondition"));
                }
            }
            vl = view.getViewLogic("terminal");
            if (vl != null) {
                vl.setValue(tid);
            }

            vl = view.getViewLogic("channel");
            if (vl != null) {
                vl.setValue(channel_id);
            }

            vl = view.getViewLogic("filterablColumns");
            if (vl != null && queryNode != null) {
                vl.setValue(queryNode.toString());
            }

            vl = view.getViewLogic("filterDef");
            if (vl != null) {
                if (objdef != null) {
                    vl.setValue(objdef);
                }
            }

            // An absent component becomes an empty string here, whereas filterDef above is left
            // unset when jrd_objdef is absent.
            vl = view.getViewLogic("compName");
            if (vl != null) {
                if (component != null) {
                    vl.setValue(component);
                } else {
                    vl.setValue("");
                }
            }

            vl = view.getViewLogic("fromWizard");
            if (vl != null) {
                // This is decided by presence alone, so a jrd_from_wizard value of "no" still
                // yields "true".
                if (fromWizard != null) {
                    vl.setValue("true");
                } else {
                    vl.setValue("false");
                }
            }

            vl = view.getViewLogic("linkAnchor");
            // The jrd_fields value is passed as the object definition for the link-anchor lookup,
            // and the slot is skipped when jrd_fields is absent.
            if (vl != null && fields != null) {
                vl.setValue(linkAnchorText(tid, channel_id, fields));
            }

            TemplateAssembler.write(response.getWriter(), templates, view);
        } catch (IOException e) {
            WRException wre = new WRException(131073, e);
            Logger.logE(wre);
            return writeErrorPage(response, wre);
        } catch (WRException e) {
            Logger.logE(e);
            return writeErrorPage(response, e);
        }

        return 0;
    }

    /**
     * In the wizard case, it fetches the report resource tree for dsType and takes the first child
     * named dsName as the data source. It then takes the first of that node's children whose name,
     * query name and data source name equal bvName, qName and dsName. Otherwise it takes the node
     * the service returns for the component. A failed Result is rethrown as its exception.
     */
    private void findFilterNode(String dsName, String bvName, String qName, int dsType,
                                String fromWizard, String component) throws WRException {
        Result res;
        if (fromWizard != null) {
            res = WRS.getReportResource(tid, channel_id, null, dsType);
            if (!res.isOK()) {
                throw res.getException();
            }

            JNode ds = null;
            Collection list = ((JNode) res.getResultObject()).getChildren();
            for (Object aList : list) {
                JNode n = (JNode) aList;
                if (dsName.equals(n.getName())) {
                    ds = n;
                    break;
                }
            }
            if (ds == null) {
                return;
            }
            list = ds.getChildren();
            for (Object aList : list) {
                JNode n = (JNode) aList;
                if (bvName.equals(n.getName()) && qName.equals(n.getQueryName()) && dsName.equals(n.getDataSourceName())) {
                    queryNode = n;
                    break;
                }
            }
        } else {
            res = WRS.getComponentUsedResource(tid, channel_id, null, component);
            if (!res.isOK()) {
                throw res.getException();
            }
            queryNode = (JNode) res.getResultObject();
        }
    }

    private String linkAnchorText(ID tid, ID cid, String objdef) throws WRException {
        Result result = getWebReportService().getLinkAnchorDef(tid, cid, objdef);
        if (!result.isOK()) {
            throw result.getException();
        }
        LinkAnchorDef lad = (LinkAnchorDef) result.getResultObject();
        // A missing definition becomes the text "null" rather than a null value, so the slot
        // always receives a string.
        return lad != null ? lad.toString() : "null";
    }
}
