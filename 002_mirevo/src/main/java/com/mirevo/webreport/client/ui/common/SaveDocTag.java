package com.mirevo.webreport.client.ui.common;

import com.mirevo.webreport.Result;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ActionEnv;
import com.mirevo.webreport.client.ui.BaseUIModel;
import com.mirevo.webreport.client.ui.Button;
import com.mirevo.webreport.client.ui.Label;
import com.mirevo.webreport.util.json.JSONObject;
import com.mirevo.webreport.util.template.ViewLogic;

import java.util.Collection;

/**
 * This class contains all child ui components related
 * to document tag save panel.
 *
 */
public class SaveDocTag extends BaseUIModel {
  private String uiPrefix = "savedoctag_";

  public Label labDocTagName;
  public Label labTitle;
  public Button btnSave;
  private boolean uiBuilt = false;

  /**
   *  Constructor
   *
   *  @param environment  Indicates the ActionEnv
   */
  public SaveDocTag(ActionEnv environment) throws WRException {
    super(SaveDocTag.class.getName());
    env = environment;
  }

  /**
   * Tag names are fetched and published before the elements are built. A failed lookup throws
   * before uiBuilt is set, so the next refresh retries the lookup.
   */
  private void ensureUIBuilt() throws WRException {
    if (uiBuilt) {
      return;
    }

    String prefix = uiPrefix;

    String userID = env.getReportWindow().getUserInfo().getUserID();
    Result rst = env.getWebReportService().getDocumentInfos(userID);
    if (!rst.isOK()) {
      throw rst.getException();
    }
    Collection docTagNames = (Collection) rst.getResultObject();

    // Without a "docTags" view logic, the names are fetched but never published.
    ViewLogic vl = viewLogic.getViewLogic("docTags");
    if (vl != null) {
      vl.setValue(docTagNames.toString());
    }
    buildUIElements(prefix, null, true);
    uiBuilt = true;
  }

  /**
   * Get the json data for the whole model
   *
   * @return The json data for the whole model
   */
  public JSONObject getJSONData() {
    return null;
  }

  /**
   * Override refresh()
   *
   */
  public void refresh() throws WRException {
    // The first successful call does the lookup and build; later calls only rebind.
    ensureUIBuilt();
    bindsUIElements(true);
  }

}
