/*
 * Panel for filter control properties. Labels under the prop_ prefix and OK, Cancel and Help
 * buttons are built once. Each refresh then rebinds them, publishes the buttons to the template
 * and applies the control's property values from a PropertiesDef.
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

public class FilterControlPropertiesPanel extends AbstractPropertiesDialogPanel {
  
  /**
   * Built from the control name in the constructor and processed again on every refresh.
   */
  private PropertiesDef propsDef;
  private boolean uiBuilt = false;
  
  public static final String ID_PREFIX = "prop_";
  public Label general;
  public Label border;
  public Label font;

  public Label dispname;
  public Label showtitle;
  public Label fontface;
  public Label fontsize;
  public Label font_bold;
  public Label font_underline;
  public Label font_italic;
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
  public Label padding_top;  
  public Label padding_bottom;  
  public Label padding_left;  
  public Label padding_right;  
  public Label format;

  public Label labFilterOn;
  public Label labApplyTo;
  public Label labAllComps;

  public Label title;
  public Label labAutoName;
  public Label text;
  
  /**
   * These buttons are not made by buildUIElements. They are created in ensureElements with the
   * user's locale and exposed through the context keys btnOK, btnCancel and btnHelp.
   */
  private Button okButton;
  private Button cancelButton;
  private Button helpButton;
	
	public FilterControlPropertiesPanel(String panelId, Locale locale, ID terminalId, ID channelId,
			 String reportComponentId, String fieldName, ActionEnv env) throws WRException {

    super(panelId, FilterControlPropertiesPanel.class.getName(), locale, terminalId, channelId, reportComponentId, fieldName);

		// propsDef and env must both be set before refresh, which uses env for the locale and
		// propsDef for processProps.
		propsDef = new PropertiesDef(fieldName);
    this.init(env);
    this.refresh();
    
  }
	
	public JSONObject getJSONData() {
		return jsonObj;
	}
	
	/**
	 * Needs env to be initialized, since the locale comes from the report window's user info. The
	 * uiBuilt flag keeps the same button instances across refreshes.
	 */
	private void ensureElements() {
	  if (uiBuilt) return;
		
		buildUIElements(ID_PREFIX, null);
		
		Locale locale = env.getReportWindow().getUserInfo().getLocale();
		okButton = new Button("btn_ok", "btnOK", locale);
		cancelButton = new Button("btn_cancel", "btnCancel", locale);
		helpButton = new Button("btn_help", "btnHelp", locale);

		uiBuilt = true;
	}
	
	public void refresh() throws WRException {
		ensureElements();
		bindsUIElements();

		viewLogic.putContextValue("btnOK", okButton);
		viewLogic.putContextValue("btnCancel", cancelButton);
		viewLogic.putContextValue("btnHelp", helpButton);
		
		// Property values are applied after binding, on every refresh.
		processProps(propsDef);
	}

} // end FilterControlPropertiesPanel
