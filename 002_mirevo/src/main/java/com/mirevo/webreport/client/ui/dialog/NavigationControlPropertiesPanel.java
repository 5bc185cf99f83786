/*
 * Single-panel properties form for a navigation control. The constructor loads a PropertiesDef
 * from prFileName, passes env to init and then calls refresh. On its first run, refresh builds the
 * "prop_"-prefixed UI elements and the three buttons, guarded by the bindsUIElements flag. On
 * every run it then binds the elements, puts the buttons into the view context as btnOK, btnCancel
 * and btnHelp, and runs processProps on the loaded definition. getJSONData returns the inherited
 * jsonObj.
 */
package com.mirevo.webreport.client.ui.dialog;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.PropertiesDef;
import com.mirevo.webreport.client.ActionEnv;
import com.mirevo.webreport.client.ui.Button;
import com.mirevo.webreport.client.ui.Label;
import com.mirevo.webreport.util.ID;
import com.mirevo.webreport.util.json.JSONObject;

import java.util.Locale;

public class NavigationControlPropertiesPanel extends AbstractPropertiesDialogPanel{
    private PropertiesDef propsDef;
    /**
     * Becomes true after the first initUIElements run, so later refresh calls reuse the same
     * elements and buttons instead of building new ones; this is a field, distinct from the
     * inherited bindsUIElements() method that refresh calls.
     */
    private boolean bindsUIElements = false;

    public static final String ID_PREFIX = "prop_";
    public Label general;
    public Label border;
    public Label font;
    public Label dispname;
    public Label color;
    public Label border_topline;
    public Label border_bottomline;
    public Label border_leftline;
    public Label border_rightline;
    public Label fgcolor;
    public Label bgcolor;


    public Label width;
    public Label height;
    public Label halign;
    public Label valign;

    public Label title;


    // Buttons
    private Button btnOk;
    private Button btnCancel;
    private Button btnHelp;

    public NavigationControlPropertiesPanel(String name, Locale locale, ID terminalID, ID channelID,
                                            String subReport, String prFileName, ActionEnv env) throws WRException{
        super(name, NavigationControlPropertiesPanel.class.getName(), locale, terminalID,channelID, subReport, prFileName);

        propsDef = new PropertiesDef(prFileName);

        // init must come before refresh, because initUIElements reads env to get the user's locale
        // for the buttons.
        init(env);
        refresh();
    }
    public JSONObject getJSONData() {
        return jsonObj;
    }

    private void initUIElements() {
        if (bindsUIElements) return;

        buildUIElements(NavigationControlPropertiesPanel.ID_PREFIX, null);
        Locale locale = env.getReportWindow().getUserInfo().getLocale();
        btnOk = new Button("btn_ok", "btnOK", locale);
        btnCancel = new Button("btn_cancel", "btnCancel", locale);
        btnHelp = new Button("btn_help", "btnHelp", locale);

        bindsUIElements = true;
    }

    public void refresh() throws WRException {
	initUIElements();
	bindsUIElements();

	viewLogic.putContextValue("btnOK", btnOk);
	viewLogic.putContextValue("btnCancel", btnCancel);
	viewLogic.putContextValue("btnHelp", btnHelp);

	processProps(propsDef);
    }
}
