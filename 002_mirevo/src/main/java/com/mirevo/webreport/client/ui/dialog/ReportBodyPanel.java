/*
 * Panel of the report body dialog. Unlike the label-only property panels, it builds its elements
 * with buildUIElements under "prop_" and adds OK, Cancel and Help buttons. The first refresh does
 * this building once. Every refresh rebinds the elements, puts the three buttons into the view
 * context as "btnOK", "btnCancel" and "btnHelp", and passes the PropertiesDef created in the
 * constructor to processProps again.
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

/**
 * This panel allows to configure the properties of the report body: its background, border and
 * size.
 *
 */
public class ReportBodyPanel extends AbstractPropertiesDialogPanel {
  /**
   * Created once for componentName and reused by every refresh.
   */
  private PropertiesDef propertiesDef;
  /**
   * Set once initUIElements has built the elements and buttons. The field shares its name with the
   * inherited method bindsUIElements(), which refresh calls; Java keeps fields and methods apart,
   * so the two do not clash.
   */
  private boolean bindsUIElements = false;
  public static final String ID_PREFIX = "prop_";
  public Label general, bgcolor, width, height;
  public Label border, border_topline, border_bottomline, border_leftline, border_rightline;
  private Button okButton, cancelButton, helpButton;

  public ReportBodyPanel(String name, Locale locale, ID terminalId, ID channelId,
      String subReport, String componentName, ActionEnv env) throws WRException {
    super(name, ReportBodyPanel.class.getName(), locale, terminalId, channelId,
      subReport, componentName);
    propertiesDef = new PropertiesDef(componentName);
    // init must precede refresh, because initUIElements reads the user locale from env.
    init(env);
    refresh();
  }

  public JSONObject getJSONData() {
    return jsonObj;
  }

  /**
   * Runs once. The buttons use the user's locale from env, not the locale argument.
   */
  private void initUIElements() {
    if (bindsUIElements) {
      return;
    }
    buildUIElements(ID_PREFIX, null);
    // Each call in this chain must return a non-null object, or a NullPointerException ends the
    // first refresh.
    Locale lc = env.getReportWindow().getUserInfo().getLocale();
    okButton = new Button("btn_ok", "btnOK", lc);
    cancelButton = new Button("btn_cancel", "btnCancel", lc);
    helpButton = new Button("btn_help", "btnHelp", lc);
    bindsUIElements = true;
  }

  public void refresh() throws WRException {
    initUIElements();
    // Runs on every refresh, after the one-time build, so the elements are bound again each time.
    bindsUIElements();
    // The same three button objects are put again on every refresh.
    viewLogic.putContextValue("btnOK", okButton);
    viewLogic.putContextValue("btnCancel", cancelButton);
    viewLogic.putContextValue("btnHelp", helpButton);
    // Here processProps runs on each refresh, while the label-only panels call it once from their
    // constructors.
    processProps(propertiesDef);
  }
}
