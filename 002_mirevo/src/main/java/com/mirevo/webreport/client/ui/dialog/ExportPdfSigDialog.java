/*
 * Models the PDF digital signature dialog: prompts, password fields, reason and location labels,
 * validation messages and buttons. They are built once from PDF's default export attributes and
 * rebound on every refresh.
 */
package com.mirevo.webreport.client.ui.dialog;

import com.mirevo.webreport.FormatTypes;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ActionEnv;
import com.mirevo.webreport.client.ui.BaseUIModel;
import com.mirevo.webreport.client.ui.Button;
import com.mirevo.webreport.client.ui.Label;
import com.mirevo.webreport.util.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;

public final class ExportPdfSigDialog extends BaseUIModel {

  public Label labPrompt;
  public Label labSignMethod;
  public Label labDigitalIDFile;
  public Label labExample;
  public Label labUserPassword;
  public Label labConfirmPassword;
  public Label labSignReason;
  public Label labEditReason;
  public Label labLocation;
  public Label labContact;
  public Label msgSignPasswordIsNull;
  public Label msgSignPasswordNoMatch;
  public Label msgInvalidDigitalFile;

  public ArrayList signature_methods;
  public ArrayList predefined_reasons;

  public Button btnOk;
  public Button btnCancel;
  public Button btnHelp;
  
  /**
   * Keeps ensureElements from rebuilding the elements after the first refresh.
   */
  private boolean uiBuilt = false;

  public ExportPdfSigDialog(ActionEnv env) throws WRException {
    super(ExportPdfSigDialog.class.getName());
    this.env = env;
  }

  /**
   * Control ids take the export_ prefix from ExportDialog. The default PDF attributes are placed
   * in the template context under PDF and are also given to buildUIElements.
   */
  private void ensureElements() {
    if (uiBuilt) return;
    
    String idprefix = ExportDialog.ID_PREFIX;
    Map attrs = FormatTypes.PDF.getDefaultAttributes();
    viewLogic.putContextValue("PDF", attrs);
    buildUIElements(idprefix, attrs);

    uiBuilt = true;
  }

  public void refresh() {
    ensureElements();
    bindsUIElements();
  }

  /**
   * Always returns null; this model serializes nothing.
   */
  public JSONObject getJSONData() {
    return null;
  }

}
