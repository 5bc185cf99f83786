/*
 * Backs the Excel export dialog. On the first refresh it puts the FormatTypes.EXCEL defaults into
 * the view logic as "EXCEL" and builds elements from them under the prefix "export_". On every
 * refresh it rebinds the elements and loads styleOptions into "styleGroup".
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

public final class Export2Xls extends BaseUIModel {
    public List styleOptions;
    public Label labStyle, labWordWrap, labPageHeader, labPageFooter;
    public Radio rdoPreserveLayout, rdoNormalLayout, rdoExcel2000;
    public Check chkIncludeShapes, chkGridlines;
    public ArrayList b_word_wraps;
    /**
     * Set to true in initExcel, so the defaults are published and the elements built only once.
     */
    private boolean excelInitialized = false;
    
    /**
     * Stores env only; the UI elements wait for the first refresh.
     */
    public Export2Xls(ActionEnv env) throws WRException {
        super(Export2Xls.class.getName());
        this.env = env;
    }
    
    private void initExcel() {
        if (excelInitialized) return;
        String prefix = "export_";
        Map attr = FormatTypes.EXCEL.getDefaultAttributes();
        viewLogic.putContextValue("EXCEL", attr);
        buildUIElements(prefix, attr);
        excelInitialized = true;
    }

    public void refresh() {
        initExcel();
        bindsUIElements();
        // Runs only when the template has "styleGroup"; then styleOptions must be non-null.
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
