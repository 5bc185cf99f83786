/*
 * Panel for a button's type, label, font, border, body size and position. The constructor creates
 * an empty PropertiesDef for the component, stores env and calls refresh. The first refresh builds
 * the labels with the "prop_" prefix, the OK, Cancel and Help buttons and an image insertion
 * dialog. Every refresh binds the labels, puts the buttons into the context, inserts the image
 * dialog HTML under "imgPanel", and runs processProps on the same PropertiesDef. getJSONData
 * returns the resulting jsonObj.
 */
package com.mirevo.webreport.client.ui.dialog;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.PropertiesDef;
import com.mirevo.webreport.client.ActionEnv;
import com.mirevo.webreport.client.ui.BaseUIModel;
import com.mirevo.webreport.client.ui.Button;
import com.mirevo.webreport.client.ui.Label;
import com.mirevo.webreport.client.ui.common.InsertImageDialog;
import com.mirevo.webreport.util.ID;
import com.mirevo.webreport.util.json.JSONObject;
import com.mirevo.webreport.util.template.ViewLogic;

import java.util.Locale;

/**
 * This panel allows to configure properties of a button.
 *
 */
public class ButtonPropertiesPanel extends AbstractPropertiesDialogPanel {
  private PropertiesDef propertiesDef;
  /**
   * Guards the one-time work in initUIElements.
   */
  private boolean bindsUIElements = false;
  public static final String ID_PREFIX = "prop_";
  public Label buttonType, button, imageButton;
  public Label buttonLabel, text, fontface, fontstyle, font_size, align, fontcolor;
  public Label border, color, thickness, border_topline, border_bottomline, border_leftline,
          border_rightline;
  public Label buttonBody, bgcolor, width, height, position;
  public Label x, y, preview;
  public Label regular, bold, italic, bolditalic;
  private Button okButton, cancelButton, helpButton;
  private BaseUIModel imageDialog;
  
  public ButtonPropertiesPanel(String name, Locale locale, ID terminalId, ID channelId, 
      String subReport, String componentName, ActionEnv env) throws WRException {
    super(name, ButtonPropertiesPanel.class.getName(), locale, terminalId, channelId, 
      subReport, componentName);
    propertiesDef = new PropertiesDef(componentName);
    init(env);
    refresh();
  }
  
  public JSONObject getJSONData() {
    return jsonObj;
  }
    
  private void initUIElements() throws WRException {
    if (bindsUIElements) {
      return;
    }
    buildUIElements(ID_PREFIX, null);
    // The buttons take the locale from the report window's user info, not the locale given to the
    // constructor, so env must be set first.
    Locale lc = env.getReportWindow().getUserInfo().getLocale();
    okButton = new Button("btn_ok", "btnOK", lc);
    cancelButton = new Button("btn_cancel", "btnCancel", lc);
    helpButton = new Button("btn_help", "btnHelp", lc);
    imageDialog = new InsertImageDialog(env);
    // The image dialog is rendered once here; later refreshes reuse its HTML.
    imageDialog.refresh();
    bindsUIElements = true;
  }
  
  public void refresh() throws WRException {
    initUIElements();
    bindsUIElements();
    viewLogic.putContextValue("btnOK", okButton);
    viewLogic.putContextValue("btnCancel", cancelButton);
    viewLogic.putContextValue("btnHelp", helpButton);
    ViewLogic logic = viewLogic.getViewLogic("imgPanel");
    if (logic != null) {
      logic.setValue(imageDialog.getHtmlString());
    }
    // Runs last, so jsonObj holds the freshly loaded properties when getJSONData is next called.
    processProps(propertiesDef);
  }
}
