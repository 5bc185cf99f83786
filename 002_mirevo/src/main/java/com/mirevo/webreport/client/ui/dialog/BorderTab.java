/*
 * Template tab with labels for border type, color, line style, dash and related settings. The
 * constructor stores the action environment right away through init. refresh builds the labels
 * once with the "bordertab_" prefix and binds them. It then fills the "lineStyle" and "borderType"
 * view logics from EnumerationConstant name arrays, under the context keys "LineStyle" and
 * "BorderType". getJSONData returns null.
 */
package com.mirevo.webreport.client.ui.dialog;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ActionEnv;
import com.mirevo.webreport.client.ui.BaseUIModel;
import com.mirevo.webreport.client.ui.Label;
import com.mirevo.webreport.client.ui.OptionEx;
import com.mirevo.webreport.util.json.JSONObject;
import com.mirevo.webreport.util.template.ViewLogic;

import java.util.ArrayList;
import java.util.List;

import jet.naming.EnumerationConstant;

/**
 * This tab allows to configure border type, color, line style and dash.
 *
 */
public class BorderTab extends BaseUIModel {

    private String idPrefix = "bordertab_";
    private boolean bindsUIElements = false;
    public Label labBorderType, labColor, labTransparency;
    public Label labLineStyle, labThickness;
    public Label labEndCaps, labLineJoint, labRadius;
    public Label labDash, labDashType1, labDashType2;

    public BorderTab(ActionEnv env) throws WRException {
        super(BorderTab.class.getName());
        super.init(env);
    }

    private void initUIElements() {
        if (bindsUIElements) {
            return;
        }
        buildUIElements(idPrefix, null);
        bindsUIElements = true;
    }

    public JSONObject getJSONData() throws WRException {
        return null;
    }

    public void refresh() throws WRException {
        initUIElements();
        bindsUIElements();

        List list = null;
        ViewLogic logic = viewLogic.getViewLogic("lineStyle");
        list = lineStyleOptions();
        // When the view logic is missing or the list is empty, the template is left unchanged.
        if (logic != null && list.size() > 0) {
            logic.setIterations(list.size());
            logic.putContextValue("LineStyle", list);
        }

        // The view logic name is lowercase "borderType" but the context key is "BorderType",
        // matching the lineStyle pair.
        logic = viewLogic.getViewLogic("borderType");
        list = borderTypeOptions();
        if (logic != null && list.size() > 0) {
            logic.setIterations(list.size());
            logic.putContextValue("BorderType", list);
        }
    }

    /**
     * Indexes start at 1, and the last name of the array is dropped after the loop. Five names
     * give four options with indexes 1 to 4.
     */
    private List lineStyleOptions() {
        List list = new ArrayList();
        String[] STYLES = EnumerationConstant.CHARTPENSTYLE_STR_NAMES;
        int iter = 1;
        for (String style : STYLES) {
            OptionEx op = new OptionEx(style);
            op.setIndex(iter++);
            list.add(op);
        }
        list.remove(list.size() - 1);
        return list;
    }

    /**
     * Indexes start at 0 and every name is kept. Three names give options indexed 0, 1 and 2.
     */
    private List borderTypeOptions() {
        List list = new ArrayList();
        String[] STYLES = EnumerationConstant.CHARTBORDERSTYLE_STR_NAMES;
        int iter = 0;
        for (String style : STYLES) {
            OptionEx op = new OptionEx(style);
            op.setIndex(iter++);
            list.add(op);
        }
        return list;
    }
}
