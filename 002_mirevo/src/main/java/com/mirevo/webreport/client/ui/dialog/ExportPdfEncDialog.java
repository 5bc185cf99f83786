/*
 * Models the PDF encryption options dialog: labels, checkboxes and buttons for passwords and
 * permissions. They are built once from PDF's default export attributes and rebound on every
 * refresh.
 */
package com.mirevo.webreport.client.ui.dialog;

import com.mirevo.webreport.FormatTypes;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ActionEnv;
import com.mirevo.webreport.client.ui.BaseUIModel;
import com.mirevo.webreport.client.ui.Button;
import com.mirevo.webreport.client.ui.Check;
import com.mirevo.webreport.client.ui.Label;
import com.mirevo.webreport.util.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;

public final class ExportPdfEncDialog extends BaseUIModel {

  public Label labCompatibility;
  public Label labEncryptionLevel;
  public Label labEncHigh;
  public Label labEncLow;
  public Label labOpenPassword;
  public Label labConfirmPassword;
  public Label labPermissionsPassword;
  public Label labPrintingAllowed;
  public Label labChangesAllowed;
  public Label msgUserPasswordIsNull;
  public Label msgUserPasswordNoMatch;
  public Label msgOwnerPasswordIsNull;
  public Label msgOwnerPasswordNoMatch;
  public Check chkRequireUserPassword;
  public Check chkRequireOwnerPassword;
  public Check chkCopying;
  public Check chkTextAccess;

  public Button btnOk;
  public Button btnCancel;
  public Button btnHelp;

  public ArrayList compatibilitys;
  public ArrayList encrypt_print_allows;
  public ArrayList encrypt_change_allows;
  
  /**
   * Set after the first ensureElements call, so the attribute lookup and the element construction
   * run once per instance.
   */
  private boolean uiBuilt = false;

  public ExportPdfEncDialog(ActionEnv env) throws WRException {
    super(ExportPdfEncDialog.class.getName());
    this.env = env;
  }

  /**
   * Uses the export dialog's prefix, so these control ids share the export_ namespace. PDF's
   * default attributes go to the template under the key PDF and are also passed to
   * buildUIElements.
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
