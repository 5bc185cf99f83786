/*
 * Parses a page definition from the "jrd_objdef" request parameter and turns it into one batch of
 * sub-actions that the base class runs as operation 125 on the current report sheet.
 * buildPageParams edits only the first page panel of the current report: it sets the panel's size,
 * margins, orientation and page type, then sets the width of each child section. It also resizes
 * the first tabular view inside each section and every tabular directly in the report body to fit
 * the new printable area. buildSizeParams packs a resize request, and IActionParameterImpl pairs
 * each operation code with its parameter table.
 */
package com.mirevo.webreport.service.action;

import com.mirevo.webreport.ActionParameter;
import com.mirevo.webreport.ActionResultImpl;
import com.mirevo.webreport.PageTypes;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.KVMapDef;
import com.mirevo.webreport.beans.PageDef;
import com.mirevo.webreport.service.util.TemplateKit;
import com.mirevo.webreport.util.json.JSONException;

import guitools.toolkit.Unit;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.controls.JetObject;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptPageHeaderPanel;
import jet.report.JetRptPagePanel;
import jet.report.tabular.JetRptTabular;
import jet.reportset.JetRptReport;
import jet.rptservice.api.IActionParameter;

public class ChangePageSizeAction extends AbstractAction {
    public ActionResultImpl doAction(ActionParameter param) throws WRException {
        PageDef pageDef = null;
        String jsonStr = (String) param.getParameter("jrd_objdef");
        try {
            // convert(0) rewrites the sizes into media type 0, and the saved original media type
            // is set back afterwards. buildPageParams writes that value into the template name and
            // uses it to choose the page type name, so it must survive the conversion.
            pageDef = PageDef.parse(jsonStr);
            // Convert the sizes to media type 0, but keep the original media type
            int mediaType = pageDef.getMediaType();
            if (pageDef.getMediaType() != 0) {
                pageDef.convert(0);
                pageDef.setMediaType(mediaType);
            }
        } catch (JSONException e) {
            // A malformed definition yields an error result at once; no sub-actions are built or
            // run.
            WRException exp = new WRException(196610, e);
            return new ActionResultImpl(exp);
        }

        // All page, section and tabular changes go into this one list, which the base class runs
        // as a single batched operation.
        List sub_action_params = buildPageParams(pageDef);

        Hashtable params = new Hashtable();
        params.put("sub_action_params", sub_action_params);
        params.put("rpt_name", structuredEngine.getWebReport().getCurrentReportSheet());

        params.put("OP", 125);
        ActionResultImpl result = super.doAction0(params);
        return result;
    }

    /**
     * Reads the current report's layout and returns the ordered sub-action list: first the page
     * panel's properties, then the width of each section, then the size of each tabular. The
     * margins read here start from the panel's current values; left and right are replaced by the
     * definition's margins only when a page type name is given. Top and bottom always keep the
     * panel's current values for the body height calculation.
     */
    private List buildPageParams(PageDef pageDef) {
        List sub_action_params = new ArrayList();

        JetRptReport report = structuredEngine.getWebReport().getJetRptSet().getCurReport();
        Vector pagePanels = TemplateKit.getPagePanels(report);
        // Element 1 of the page panel vector holds an array of page panels, and only its first
        // panel is changed.
        JetRptPagePanel[] subPanels = (JetRptPagePanel[]) pagePanels.get(1);
        JetRptPagePanel curPanel = subPanels[0];
        double left = curPanel.leftmargin.getUnit();
        double right = curPanel.rightmargin.getUnit();
        double top = curPanel.topmargin.getUnit();
        double bottom = curPanel.bottommargin.getUnit();

        Hashtable params = new Hashtable();
        params.put("comp_name", curPanel.getInstName());
        Hashtable table = new Hashtable();
        // The definition holds pixel sizes, which are converted to report units before being sent
        // as strings.
        table.put("Width", Double.toString(Unit.convertPixelToUnit(pageDef.getWidth())));
        table.put("Height", Double.toString(Unit.convertPixelToUnit(pageDef.getHeight())));

        // A blank type name sends only the size with "Custom size", leaving the margins,
        // orientation and template name as they are. A non-blank name sends all four margins and
        // the orientation as well.
        if (pageDef.getTypeName().trim().length() > 0) {
            left = Unit.convertPixelToUnit(pageDef.getMarginLeft());
            right = Unit.convertPixelToUnit(pageDef.getMarginRight());
            table.put("TopMargin", Double.toString(Unit.convertPixelToUnit(pageDef.getMarginTop())));
            table.put("RightMargin", Double.toString(right));
            table.put("BottomMargin", Double.toString(Unit.convertPixelToUnit(pageDef.getMarginBottom())));
            table.put("LeftMargin", Double.toString(left));
            // The orientation value is used directly as an index into ORIENTNAMES, so it must fall
            // inside that array.
            table.put("Orientation", PageTypes.ORIENTNAMES[pageDef.getOrientation()]);
            KVMapDef templateName = TemplateKit.getReportTemplateName(report);
            // The media type is stored under the "media" key of the report's template name, so the
            // report keeps the original media type.
            templateName.put("media", Integer.toString(pageDef.getMediaType()));
            report.templateName.set(templateName.toString());

            // Only media type 1 keeps the definition's own page type name; every other media type
            // is sent as "Custom size".
            if (pageDef.getMediaType() == 1) {
                table.put("PageType", pageDef.getTypeName());
            } else {
                table.put("PageType", "Custom size");
            }
        } else {
            table.put("PageType", "Custom size");
        }

        params.put("properties", table);
        sub_action_params.add(new IActionParameterImpl(11, params));

        Vector panels = curPanel.getChildren();
        double pagewidth = Unit.convertPixelToUnit(pageDef.getWidth());
        // For example, a page width of 800 units with left and right margins of 50 each leaves a
        // section width of 700.
        double sectionWidth = pagewidth - left - right;
        // If several header or footer panels exist, the height of the last one seen is used.
        int headerHeight = 0, footViewHeight = 0;
        for (Object obj : panels) {
            JetObject object = (JetObject) obj;
            if (object instanceof JetRptPageHeaderPanel) {
                JetRptPageHeaderPanel panel = (JetRptPageHeaderPanel) object;
                headerHeight = panel.height.getUnit();
            } else if (object instanceof JetRptPageFooterPanel) {
                JetRptPageFooterPanel panel = (JetRptPageFooterPanel) object;
                footViewHeight = panel.height.getUnit();
            }
            // Every child panel, header and footer included, gets the same section width.
            Hashtable subSectionparams = new Hashtable();
            Hashtable subSectionWidth = new Hashtable();
            subSectionWidth.put("Width", Double.toString(sectionWidth));
            subSectionparams.put("comp_name", object.getInstName());
            subSectionparams.put("properties", subSectionWidth);
            sub_action_params.add(new IActionParameterImpl(11, subSectionparams));

            Vector views = object.getChildren();
            // Only the first child of a section is checked, and only a tabular is resized. Its
            // width goes to the section width, and its current height is passed as both the old
            // and the new height, so the height does not change.
            if (views != null && views.size() != 0) {
                JetObject view = (JetObject) views.get(0);
                double viewWidth = pagewidth - left - right;
                if (view instanceof JetRptTabular) {
                    JetRptTabular tab = (JetRptTabular) view;
                    int width = tab.width.getUnit();
                    int height = tab.height.getUnit();
                    Hashtable viewsizeparams = buildSizeParams(viewWidth, height, width, height, tab.getInstName());
                    sub_action_params.add(new IActionParameterImpl(57, viewsizeparams));
                }
            }
        }

        Vector objects = ((JetObject) report.getRptBody()).getChildren();

        // For example, a page height of 1100 with a header of 100 and a footer of 50 leaves 950.
        // The top and bottom margins are subtracted below; with 60 each, body tabulars get a
        // height of 830.
        double pageheight = Unit.convertPixelToUnit(pageDef.getHeight()) - headerHeight - footViewHeight;

        for (Object obj : objects) {
            JetObject object = (JetObject) obj;
            // Only body tabulars are resized, each from its current width and height to the full
            // printable area.
            if (object instanceof JetRptTabular) {
                JetRptTabular tab = (JetRptTabular) object;
                Hashtable viewsizeparams = buildSizeParams(pagewidth - left - right, pageheight - bottom - top, tab.width.getUnit(), tab.height.getUnit(), tab.getInstName());
                sub_action_params.add(new IActionParameterImpl(57, viewsizeparams));
            }
        }
        return sub_action_params;
    }

    /**
     * comp_name is wrapped in a one-element array. All sizes are truncated to int by the cast, so
     * 700.9 becomes "700".
     */
    private Hashtable buildSizeParams(double horiNew, double vertNew, double horiOld, double vertOld, String comp_name) {
        Hashtable sizeParams = new Hashtable();
        sizeParams.put("comp_name", new String[]{comp_name});
        sizeParams.put("is_increase_container", true);
        sizeParams.put("reference_point", String.valueOf(1));
        sizeParams.put("horizontal_size", Integer.toString((int) horiNew));
        sizeParams.put("vertical_size", Integer.toString((int) vertNew));
        sizeParams.put("horizontal_old_size", Integer.toString((int) horiOld));
        sizeParams.put("vertical_old_size", Integer.toString((int) vertOld));
        return sizeParams;
    }

    /**
     * Holds the operation code and the parameter table exactly as passed in; the table is kept by
     * reference.
     */
    class IActionParameterImpl implements IActionParameter {
        private int op = 0;
        private Hashtable params = null;

        public IActionParameterImpl(int op, Hashtable params) {
            this.op = op;
            this.params = params;
        }

        public int getOp() {
            return this.op;
        }

        public Hashtable getParams() {
            return this.params;
        }
    }
}
