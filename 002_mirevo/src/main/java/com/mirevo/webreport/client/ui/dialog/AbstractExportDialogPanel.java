/*
 * Base for export panels, which get the list of report styles the service supports when they are
 * built. Construction fails with the service's own exception when that request is not OK.
 * processDefinition calls the subclass's addProperties on the ExportDef and then serializes the
 * definition into jsonObj.
 */
package com.mirevo.webreport.client.ui.dialog;

import com.mirevo.webreport.Result;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.WebReportService;
import com.mirevo.webreport.beans.ExportDef;
import com.mirevo.webreport.client.ClientContext;
import com.mirevo.webreport.util.ID;
import com.mirevo.webreport.util.json.JSONException;

import java.util.Collection;
import java.util.Locale;

/**
 * Abstract base class for the export dialog panel.
 *
 */
public abstract class AbstractExportDialogPanel extends AbstractPanel {
  protected WebReportService service;
  protected Collection supportedReportStyles;

  public AbstractExportDialogPanel(String name, String templateName, Locale locale,
                                  ID terminalId, ID channelId) throws WRException {
    super(name, templateName, locale, terminalId, channelId);
    
    service = ClientContext.getWebReportService();

    // The call happens once per panel instance, in the constructor; later code reads the cached
    // collection.
    Result res = service.getSupportedReportStyles();
    if (!res.isOK()) {
      throw res.getException();
    }
    supportedReportStyles = (Collection) res.getResultObject();
  }
  
  protected void processDefinition(ExportDef expDef) throws WRException {
    addProperties(expDef);
    try {
      jsonObj = expDef.toJSONObject();
    } catch (JSONException ex) {
      // JSON serialization failures are rethrown as WRException carrying the cause.
      throw new WRException(196609, ex);
    }
  }
  
  protected abstract void addProperties(ExportDef expDef);
}
