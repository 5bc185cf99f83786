/*
 * Models a dialog page with OK, Cancel and Help buttons plus panels that subclasses supply. The
 * constructor registers the three buttons under the selectors "ok", "cancel" and "help", with web
 * ids carrying the "dlg_" prefix. Subclasses implement initPanels to fill panels and params.
 * refresh calls initPanels, then writes the string form of params into the template's "params"
 * view logic, so the two lists must exist before the first refresh.
 */
package com.mirevo.webreport.client.ui.dialog;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ui.Button;
import com.mirevo.webreport.util.Discardable;
import com.mirevo.webreport.util.ID;
import com.mirevo.webreport.util.json.JSONObject;
import com.mirevo.webreport.util.template.ViewLogic;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Represents a <code>Dialog</code> built using MVC model.
 *
 */
public abstract class AbstractDialog extends AbstractUIContainer 
  implements UIContainer, Discardable {
  /**
   * Web id prefix shared by the dialog buttons and by the elements AbstractDialogPanel creates, so
   * their ids share one namespace.
   */
  public static final String DIALOG_ID_PREFIX = "dlg_";
  
  protected Button ok, cancel, help;
  protected List panels;
  protected boolean init = false;
  protected ID terminalId, channelId;
  protected Locale locale;
  /**
   * Holds one JSONObject per panel, added by initPanels; refresh publishes the list's toString,
   * for example "[{...}, {...}]".
   */
  protected List/*JSONObject*/ params;
  
  public AbstractDialog(String templateName, Locale locale) throws WRException {
    super(templateName);
    this.locale = locale;
    panels = new ArrayList();
    params = new ArrayList();
    ok = new Button(DIALOG_ID_PREFIX + "ok", "ok", locale);
    addUIElement("ok", ok);
    cancel = new Button(DIALOG_ID_PREFIX + "cancel", "cancel", locale);
    addUIElement("cancel", cancel);
    help = new Button(DIALOG_ID_PREFIX + "help", "help", locale);
    addUIElement("help", help);
  }

  /**
   * Initializes the panels once and publishes their parameters.
   */
  public void refresh() throws WRException {
    // Later calls return at once, so panels and params are not filled a second time.
    if (init) {
      return;
    }
    initPanels();
    ViewLogic paramsLogic = viewLogic.getViewLogic("params");
    if (paramsLogic != null) {
      paramsLogic.setValue(params.toString());
    }
    // Set only after initPanels returns, so an exception there leaves the dialog uninitialized.
    init = true;
  }

  protected abstract void initPanels() throws WRException;
  
  public JSONObject getJSONData() {
    throw new UnsupportedOperationException("Not supported yet.");
  }
}
