/*
 * Backs the PDF export dialog. The first refresh publishes the PDF default attributes as "PDF" and
 * builds "export_"-prefixed elements from them. Each refresh then rebinds the elements and feeds
 * styleOptions to the "styleGroup" loop.
 */
package com.mirevo.webreport.client.ui.dialog;

import com.mirevo.webreport.FormatTypes;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ActionEnv;
import com.mirevo.webreport.client.ui.BaseUIModel;
import com.mirevo.webreport.client.ui.Button;
import com.mirevo.webreport.client.ui.Check;
import com.mirevo.webreport.client.ui.Label;
import com.mirevo.webreport.client.ui.Radio;
import com.mirevo.webreport.util.json.JSONObject;
import com.mirevo.webreport.util.template.ViewLogic;

import java.util.List;
import java.util.Map;

public final class Export2Pdf extends BaseUIModel {
    public List styleOptions;
    public Label labStyle, labMode, labPercent;
    public Radio rdoUsingIMG, rdoUsingVGS;
    public Check chkNoMargin, chkToc, chkDrilldown, chkSig, chkEnc, chkCompress;
    public Button btnSigSetting, btnEncSetting;
    /**
     * Limits initPdf to one run per instance; later refresh calls only rebind.
     */
    private boolean pdfInitialized = false;

    /**
     * Only stores env; the elements are built when refresh is first called.
     */
    public Export2Pdf(ActionEnv env) throws WRException {
        super(Export2Pdf.class.getName());
        this.env = env;
    }

    private void initPdf() {
        if (pdfInitialized) return;
        String prefix = "export_";
        Map attr = FormatTypes.PDF.getDefaultAttributes();
        viewLogic.putContextValue("PDF", attr);
        buildUIElements(prefix, attr);
        pdfInitialized = true;
    }

    public void refresh() {
        initPdf();
        bindsUIElements();
        // Skipped when the template lacks "styleGroup"; otherwise styleOptions must be set, since
        // its size becomes the loop's iteration count.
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
