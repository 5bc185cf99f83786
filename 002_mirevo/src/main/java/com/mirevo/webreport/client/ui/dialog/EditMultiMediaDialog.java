/*
 * Backs the multimedia editing dialog. On the first refresh it publishes the default attribute
 * maps of the FLASH, REAL and MEDIA types to the view logic and builds UI elements from the FLASH
 * map. Every refresh then binds the elements and fills the "qualitys" loop with one localized
 * Option per Flash quality string. The env set in the constructor supplies the user's locale for
 * those options.
 */
package com.mirevo.webreport.client.ui.dialog;

import com.mirevo.webreport.MultiMediaTypes;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ActionEnv;
import com.mirevo.webreport.client.ui.BaseUIModel;
import com.mirevo.webreport.client.ui.Check;
import com.mirevo.webreport.client.ui.Label;
import com.mirevo.webreport.client.ui.Option;
import com.mirevo.webreport.util.json.JSONObject;
import com.mirevo.webreport.util.template.ViewLogic;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jet.report.ole.OLEObjectConstant;

public class EditMultiMediaDialog extends BaseUIModel {
    /**
     * 媒体选项前缀
     */
    private String mediaPrefix = "media_";

    public Label labFlash;
    public Label labRealMediaFile;
    public Label labWindowsMediaFile;
    public Label labFileName;
    public Label labPluginPage;
    public Label labProperties;
    public Label labMovieQuality;
    public Label labLoopNumber;
    public Label labPlayCount;
    public Label labBrowse;
    public Check chkPlay;
    public Check chkCenter;
    public Check chkLoopFlash;
    public Check chkAutoStartMedia;
    public Check chkAutoStartReal;
    public Check chkAutoRewind;
    public Check chkLoopReal;

    /**
     * Guards initMedia so the context values and elements are built only once per instance.
     */
    private boolean mediaInitialized = false;

    public EditMultiMediaDialog(ActionEnv env) throws WRException {
        super(EditMultiMediaDialog.class.getName());
        this.env = env;
    }

    public JSONObject getJSONData() {
        return null;
    }

    private void initMedia() {
        if (mediaInitialized) return;
        String prefix = mediaPrefix;
        Map attr = MultiMediaTypes.FLASH.getDefaultAttributes();
        Map attr_real = MultiMediaTypes.REAL.getDefaultAttributes();
        Map attr_media = MultiMediaTypes.MEDIA.getDefaultAttributes();
        viewLogic.putContextValue("FlashProperties", attr);
        viewLogic.putContextValue("RealProperties", attr_real);
        viewLogic.putContextValue("MediaProperties", attr_media);
        // Only the FLASH map becomes UI elements, with "media_" as the prefix; the REAL and MEDIA
        // maps reach the template only as context values.
        buildUIElements(prefix, attr, true);
        mediaInitialized = true;
    }

    public void refresh() {
        initMedia();
        bindsUIElements(true);
        List qualityOptions = null;
        ViewLogic vl = viewLogic.getViewLogic("qualitys");
        qualityOptions = createQualityOptions(OLEObjectConstant.FLASH_QUALITY_STRING);
        // The loop is filled only when the template defines "qualitys" and there is at least one
        // quality; an empty list leaves the loop untouched.
        if (vl != null && qualityOptions.size() > 0) {
            vl.setIterations(qualityOptions.size());
            vl.putContextValue("Qualitys", qualityOptions);
        }
    }

    private List createQualityOptions(String[] qualitys) {
        List options = new ArrayList();
        int i = 0;
        Option Option;
        Locale locale = env.getReportWindow().getUserInfo().getLocale();
        for (String quality : qualitys) {
            // Each whitespace character becomes one underscore, so a value "a b" gets id
            // "media_a_b". Its index is its position in the array.
            Option = new Option(mediaPrefix + quality.replaceAll("\\s", "_"), quality, locale);
            Option.setIndex(i++);
            options.add(Option);
        }
        return options;
    }
}
