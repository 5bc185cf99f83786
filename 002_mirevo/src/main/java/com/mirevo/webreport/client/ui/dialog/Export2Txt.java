/*
 * Backs the text export dialog. The first refresh publishes the FormatTypes.TEXT defaults under
 * "TEXT" and builds "export_"-prefixed elements from them. Every refresh then binds the elements
 * and hands styleOptions to the "styleGroup" loop, one iteration per option.
 */
package com.mirevo.webreport.client.ui.dialog;

import com.mirevo.webreport.FormatTypes;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ActionEnv;
import com.mirevo.webreport.client.ui.BaseUIModel;
import com.mirevo.webreport.client.ui.Check;
import com.mirevo.webreport.client.ui.Label;
import com.mirevo.webreport.client.ui.Radio;
import com.mirevo.webreport.util.json.JSONObject;
import com.mirevo.webreport.util.template.ViewLogic;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class Export2Txt extends BaseUIModel {
    public List styleOptions;
    public Label labStyle, labDelimiterFormat, labDelimter, labHorizontalDensity, labVerticalDensity;
    public Radio rdoWindowsEndLine, rdoUnixEndLine;
    public Check chkDelimited, chkQuoteMark, chkRepeatLast, chkUserDensity, chkTxtCompress, chkHeaderFooter;
    public ArrayList delimiter_formats;
    /**
     * Guards initTxt so the TEXT map and the elements are set up once, on the first refresh.
     */
    private boolean txtInitialized = false;
    
    public Export2Txt(ActionEnv env) throws WRException {
        super(Export2Txt.class.getName());
        this.env = env;
    }
    
    private void initTxt() {
        if (txtInitialized) return;
        String prefix = "export_";
        Map attr = FormatTypes.TEXT.getDefaultAttributes();
        viewLogic.putContextValue("TEXT", attr);
        buildUIElements(prefix, attr);
        txtInitialized = true;
    }

    public void refresh() {
        initTxt();
        // Binding comes after initTxt, so the first call already has the elements that initTxt
        // built.
        bindsUIElements();
        // Nothing happens without a "styleGroup" block; with one, styleOptions must already be
        // assigned.
        ViewLogic vl = viewLogic.getViewLogic("styleGroup");
        if (vl != null) {
            vl.setIterations(styleOptions.size());
            vl.putContextValue("styles", styleOptions);
        }
    }

    public JSONObject getJSONData() {
        return null;
    }
}
