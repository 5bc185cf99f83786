/*
 * Serves the insert-multimedia page. The first refresh builds the dialog's elements under
 * "insertmedia_" and preselects Flash. Every refresh rebinds the elements and copies the target
 * container and position from the current request into the view context as "component", "x" and
 * "y". The ActionEnv given to the constructor must carry action parameters, because refresh reads
 * them each time.
 */
package com.mirevo.webreport.client.ui.dialog;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ActionEnv;
import com.mirevo.webreport.client.ui.BaseUIModel;
import com.mirevo.webreport.client.ui.Label;
import com.mirevo.webreport.client.ui.Radio;
import com.mirevo.webreport.util.json.JSONObject;

import java.util.Properties;

/**
 * Dialog to insert a multimedia object: the kind of media (Flash, RealMedia, Windows Media) and
 * its file. The page posts InsertMultiMediaAction into the container it was opened on
 * (jrd_component), at the point it was opened at (jrd_x, jrd_y), else at the container's corner.
 */
public class InsertMultiMediaDialog extends BaseUIModel {
    private String mediaPrefix = "insertmedia_";

    public Label labMediaType;
    public Label labFileName;
    public Label labBrowse;
    public Radio radFlash;
    public Radio radRealMedia;
    public Radio radWindowsMedia;

    /**
     * Guards initMedia, so the elements are built and Flash is checked only once; later refreshes
     * do not check Flash again.
     */
    private boolean mediaInitialized = false;

    public InsertMultiMediaDialog(ActionEnv env) throws WRException {
        super(InsertMultiMediaDialog.class.getName());
        this.env = env;
    }

    public JSONObject getJSONData() {
        return null;
    }

    private void initMedia() {
        if (mediaInitialized) return;
        // radFlash must be non-null once this returns, or the next line throws
        // NullPointerException.
        buildUIElements(mediaPrefix, null, true);
        // Flash is the kind chosen first.
        radFlash.setChecked(true);
        mediaInitialized = true;
    }

    public void refresh() {
        initMedia();
        bindsUIElements(true);
        // Read again on every refresh, so the context holds the values of the current request.
        Properties params = env.getActionParameter().getAllParameters();
        viewLogic.putContextValue("component", params.getProperty("jrd_component", ""));
        // With no jrd_x or jrd_y the value is "0", and with no jrd_component it is ""; the values
        // stay strings and are not parsed here.
        viewLogic.putContextValue("x", params.getProperty("jrd_x", "0"));
        viewLogic.putContextValue("y", params.getProperty("jrd_y", "0"));
    }
}
