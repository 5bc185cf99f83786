/*
 * Builds the conditional formatting dialog under the "condition_" prefix, with a list of font
 * choices. On the first refresh it builds the elements and turns ClientContext's supported fonts
 * into indexed OptionEx entries. Each refresh binds the elements and feeds that list to the
 * "fontlist" slot as an iteration count plus a context value.
 */
package com.mirevo.webreport.client.ui.common;

import com.mirevo.webreport.FontName;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ActionEnv;
import com.mirevo.webreport.client.ClientContext;
import com.mirevo.webreport.client.ui.BaseUIModel;
import com.mirevo.webreport.client.ui.Label;
import com.mirevo.webreport.client.ui.OptionEx;
import com.mirevo.webreport.util.json.JSONObject;
import com.mirevo.webreport.util.template.ViewLogic;

import java.util.ArrayList;
import java.util.List;

public class ConditionsDialog extends BaseUIModel {
    private boolean initialized = false;
    /**
     * Holds OptionEx entries in supported-font order; it is set by loadFontNames and stays null
     * until the first refresh.
     */
    private List fontOptions;

    private String prefix = "condition_";

    public Label labCondition;
    public Label labHigh;
    public Label labPriority;
    public Label labLow;
    public Label labFormat;
    public Label labFont;
    public Label labBorder;
    public Label labSize;
    public Label labBold;
    public Label labItalic;
    public Label labUnderline;
    public Label labForeColor;
    public Label labBgColor;

    public ConditionsDialog(ActionEnv actionEnv) throws WRException {
        super(ConditionsDialog.class.getName());
        super.init(actionEnv);
    }

    private void initUIElements() throws WRException {
        if (initialized) return;


        buildUIElements(prefix, null, true);

        // Fonts load after the elements are built and only once, so later changes to the supported
        // fonts are not picked up.
        loadFontNames();

        initialized = true;
    }

    public JSONObject getJSONData() {
        return null;
    }

    public void refresh() throws WRException {
        initUIElements();
        bindsUIElements(true);
        ViewLogic viewLogic = this.viewLogic.getViewLogic("fontlist");
        if (viewLogic != null) {
            // One iteration per option; with 3 supported fonts the slot repeats 3 times and reads
            // entries from "fontNames".
            viewLogic.setIterations(fontOptions.size());
            viewLogic.putContextValue("fontNames", fontOptions);
        }
    }

    /**
     * Rebuilds fontOptions from scratch. The font at position i gets index i: fonts A, B and C
     * become options indexed 0, 1 and 2.
     */
    private void loadFontNames() throws WRException {
        fontOptions = new ArrayList();
        List _fontNames = ClientContext.getSupportedFontNames();
        int n = _fontNames.size();
        for (int i = 0; i < n; i++) {
            FontName fn = (FontName) _fontNames.get(i);
            OptionEx option = new OptionEx(fn.getName());
            option.setIndex(i);
            fontOptions.add(option);
        }
    }
}
