/*
 * Backs the save-as dialog. On the first refresh, ensureUIBuilt creates the prefixed UI elements,
 * builds option lists of report file types and report statuses with the first of each preselected,
 * and passes the user's document tag names to the "doctag" view slot. Later refreshes skip that
 * work because of the uiBuilt flag. Every refresh then rebinds the elements and fills view slots
 * with the save definition, the option lists, the HTML of a nested drop-down and data grid, and
 * the current report's catalog name.
 */
package com.mirevo.webreport.client.ui.common;

import com.mirevo.webreport.ReportTypes;
import com.mirevo.webreport.Result;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.SaveAsDef;
import com.mirevo.webreport.client.ActionEnv;
import com.mirevo.webreport.client.ClientContext;
import com.mirevo.webreport.client.ui.BaseUIModel;
import com.mirevo.webreport.client.ui.Button;
import com.mirevo.webreport.client.ui.Label;
import com.mirevo.webreport.client.ui.Option;
import com.mirevo.webreport.client.ui.Radio;
import com.mirevo.webreport.util.json.JSONObject;
import com.mirevo.webreport.util.template.ViewLogic;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

/**
 * This class contains all child ui components related
 * to save as dialog.
 *
 */
public final class SaveAsDialog extends BaseUIModel {
  private String uiPrefix = "save_";

  public Label labFolder;
  public Label labReport;
  public Label labType;
  public Label labStatus;
  public Label labCatalog;
  public Label labDesc;

  public Button btnAdvanc;
  public Button btnSimple;
  public Button btnSave;

  public Radio btnLink;
  public Radio btnCopy;

  /**
   * Stays null until ensureUIBuilt runs, so refresh must build before it reads the size.
   */
  private ArrayList fileTypes; // of Option objects

  private ArrayList statusList; // of Option objects

  private boolean uiBuilt = false;

  private DropDown dropDown;
  private DataGrid dataGrid;
  
  private SaveAsDef saveAsDef;

  /**
   *  Constructor
   *
   *  @param environment  Indicates the ActionEnv
   */
  public SaveAsDialog(ActionEnv environment) throws WRException {
    super(SaveAsDialog.class.getName());
    env = environment;
    dropDown = new DropDown(environment);
    dataGrid = new DataGrid(environment);
    saveAsDef = new SaveAsDef();
  }
  
  /**
   * If the document-info lookup fails, the exception is thrown before uiBuilt is set, so the next
   * refresh runs the whole build again.
   */
  private void ensureUIBuilt() throws WRException {
    if (uiBuilt) {
      return;
    }
    
    Locale locale = env.getReportWindow().getUserInfo().getLocale();
    buildUIElements(uiPrefix, null, true);

    // report file type options
    fileTypes = new ArrayList();
    List formats = ReportTypes.getAllReportTypes();
    for (int i = 0, len = formats.size(); i < len; i++) {
      String fmt = (String) formats.get(i);
      // The real value runs from the last dot up to, but not including, the final character; a
      // format with no dot makes substring throw.
      String realVal = fmt.substring(fmt.lastIndexOf("."), fmt.length() - 1);
      Option op = new Option(fmt, fmt, locale);
      op.setRealValue(realVal);
      if (i == 0) {
        op.setSelected(true);
      }
      fileTypes.add(op);
    }

    // report status options
    statusList = new ArrayList();
    List status = ClientContext.getCustomizedReportStatus();
    for (int i = 0, len = status.size(); i < len; i++) {
      String reportStatus = (String)status.get(i);
      // The id comes from the position in the list (report_status_0, report_status_1, ...), and
      // the status text is the label.
      Option op = new Option("report_status_" + i, reportStatus, locale);
      if (i == 0) {
        op.setSelected(true);
      }
      statusList.add(op);
    }

    String userID = env.getReportWindow().getUserInfo().getUserID();
    Result rst = env.getWebReportService().getDocumentInfos(userID);
    if (!rst.isOK()) {
      throw rst.getException();
    }
    Collection docTagNames = (Collection) rst.getResultObject();

    ViewLogic vl = viewLogic.getViewLogic("doctag");
    if (vl != null) {
      // The template receives the collection's toString form, not the collection itself.
      vl.setValue(docTagNames.toString());
    }

    uiBuilt = true;
  }

  /**
   * Override refresh()
   *
   */
  public void refresh() throws WRException {
    // Must run first, because the code below reads fileTypes and statusList, which are only
    // created here.
    ensureUIBuilt();
    bindsUIElements(true);

    ViewLogic vl = viewLogic.getViewLogic("status");

    if (vl != null) {
      vl.setValue(saveAsDef.toString());
    }

    vl = viewLogic.getViewLogic("filetypes");
    if (vl != null) {
      // Setting the iteration count to the list size makes the template repeat once for each
      // option.
      vl.setIterations(fileTypes.size());
      viewLogic.putContextValue("fileTypes", fileTypes);
    }

    vl = viewLogic.getViewLogic("statuslist");
    if (vl != null) {
      vl.setIterations(statusList.size());
      viewLogic.putContextValue("statusList", statusList);
    }

    // refresh both the drop-down and the files grid in dialog
    dropDown.refresh();
    // The drop-down is refreshed before its HTML is read, so the slot gets current markup.
    vl = viewLogic.getViewLogic("dropdown");
    if (vl != null) {
      vl.setValue(dropDown.getHtmlString());
    }

    dataGrid.refresh();
    vl = viewLogic.getViewLogic("filesgrid");
    if(vl != null) {
      vl.setValue(dataGrid.getHtmlString() );
    }
    
    vl = viewLogic.getViewLogic("catalog");
    if (vl != null) {
      vl.setValue(env.getReportWindow().getReport().getReportInfo().getCatalogName());
    }
  }

  /**
   * Get the json data for the whole model
   * @return Always return null here (no data to transfer).
   */
  public JSONObject getJSONData() {
    return null;
  }

}
