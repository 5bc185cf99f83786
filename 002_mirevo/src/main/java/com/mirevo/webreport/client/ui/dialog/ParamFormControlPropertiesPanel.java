/*
 * Single-panel properties form for a parameter form control. The constructor loads a PropertiesDef
 * from prFileName, gives env to init and then calls refresh. On its first run, refresh builds the
 * "prop_"-prefixed elements and the OK, Cancel and Help buttons, guarded by the bindsUIElements
 * flag. On every run it binds the elements, puts the buttons into the view context as btnOK,
 * btnCancel and btnHelp, and runs processProps on the loaded definition. getJSONData returns the
 * inherited jsonObj.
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

public class ParamFormControlPropertiesPanel extends AbstractPropertiesDialogPanel{
    private PropertiesDef propsDef;
    /**
     * Becomes true after the first initUIElements run, so later refresh calls keep the same
     * elements and buttons; this is a field, distinct from the inherited bindsUIElements() method.
     */
    private boolean bindsUIElements = false;

    public static final String ID_PREFIX = "prop_";
    public Label general;
    public Label border;

    public Label title;

    public Label dispname;
    public Label showtitle;
    public Label fontface;
    public Label fontstyle;
    public Label fontsize;
    public Label font_bold;
    public Label font_underline;
    public Label font_italic;
    public Label fontcolor;
    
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

    public Label text;

    // Buttons
    private Button btnOk;
    private Button btnCancel;
    private Button btnHelp;

    public ParamFormControlPropertiesPanel(String name, Locale locale, ID terminalID, ID channelID,
                                           String subReport, String prFileName, ActionEnv env) throws WRException{
        super(name, ParamFormControlPropertiesPanel.class.getName(), locale, terminalID,channelID, subReport, prFileName);

        propsDef = new PropertiesDef(prFileName);

        // init has to precede refresh because initUIElements reads env for the locale.
        init(env);
        refresh();
    }
    public JSONObject getJSONData() {
        return jsonObj;
    }

    private void initUIElements() {
        if (bindsUIElements) return;

        buildUIElements(ParamFormControlPropertiesPanel.ID_PREFIX, null);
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

		// processProps runs on every refresh, while elements and buttons are built only once.
		processProps(propsDef);
    }
}
