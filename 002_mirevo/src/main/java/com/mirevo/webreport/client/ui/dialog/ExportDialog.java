/*
 * Prepares the export dialog model. On the first refresh it maps every export format name to its
 * JSON form, builds a default PDF export definition named after the current report, and builds the
 * report style options. It then renders one sub-view per format, and each sub-view shares that
 * style list. Every refresh rebinds the controls and writes the format map and the export
 * definition into the template as strings.
 */
package com.mirevo.webreport.client.ui.dialog;

import com.mirevo.webreport.FormatTypes;
import com.mirevo.webreport.ReportStyle;
import com.mirevo.webreport.Result;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.ExportDef;
import com.mirevo.webreport.client.ActionEnv;
import com.mirevo.webreport.client.ui.BaseUIModel;
import com.mirevo.webreport.client.ui.Button;
import com.mirevo.webreport.client.ui.Label;
import com.mirevo.webreport.client.ui.OptionEx;
import com.mirevo.webreport.client.ui.Radio;
import com.mirevo.webreport.util.FileUtil;
import com.mirevo.webreport.util.json.JSONObject;
import com.mirevo.webreport.util.template.ViewLogic;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class ExportDialog extends BaseUIModel {

  public static final String ID_PREFIX = "export_"; // For all controls in the dialog.

  public Label labFormat;
  public Label labFile;
  public Label labXML;
  public Label labPDF;
  public Label labHTML;
  public Label labExcel;
  public Label labText;
  public Label labRTF;
  public Label labPostScript;

  public Radio rdoViewRest;
  public Radio rdoSaveFile;
  public Radio rdoSaveVers;

  public Button btnMore;
  public Button btnLess;
  public Button btnPageSetup;

  /**
   * Style choices built once in initDialog and handed by reference to each per-format sub-view.
   * The first entry is relabelled as the no-style choice.
   */
  private ArrayList styleOptions;
  private Map formatMap; // Format type name -> format type as JSON.

  private ExportDef exportDef;

  /**
   * Guards initDialog so the style service call, the option list and the sub-views are built only
   * once per dialog instance.
   */
  private boolean uiBuilt = false;

  public ExportDialog(ActionEnv env) throws WRException {
    super(ExportDialog.class.getName());
    this.env = env;
  }

  /**
   * Builds all dialog state in one pass; refresh relies on formatMap and exportDef being set here
   * before it serializes them.
   */
  private void initDialog() throws WRException {

    if (uiBuilt) return;

    String idprefix = ExportDialog.ID_PREFIX;
    formatMap = new HashMap();
    Iterator it = FormatTypes.getAllFormats().iterator();
    while (it.hasNext()) {
      FormatTypes.Type type = (FormatTypes.Type) it.next();
      formatMap.put(type.strType(), type.toJSONObject());
    }

    // The initial export definition is PDF with PDF's default attributes. Its file name is the
    // current report's name passed through FileUtil.getFileNameWithoutSuffix.
    FormatTypes.Type fmtType = FormatTypes.PDF;
    exportDef = new ExportDef(fmtType.intType());
    exportDef.setAttributes(fmtType.getDefaultAttributes());
    String reportName = env.getReportWindow().getReport().getReportInfo().getReportName();
    reportName = FileUtil.getFileNameWithoutSuffix(reportName);
    exportDef.setFileName(reportName);

    styleOptions = new ArrayList();
    Result result = env.getWebReportService().getSupportedReportStyles();
    // A nonzero error code aborts initialization and keeps that code. uiBuilt then stays false, so
    // the next refresh repeats the whole setup.
    if (result.getErrorCode() != 0) {
      throw new WRException(result.getErrorCode(), "Can not get style list.");
    }
    Collection styles = (Collection) result.getResultObject();
    // Option indexes start at 1 and count only the styles that are kept. For styles A, B* and C,
    // B* is skipped because it ends in an asterisk, so A gets index 1 and C gets index 2.
    int j = 1;
    for (Iterator it2 = styles.iterator(); it2.hasNext();) {
      ReportStyle style = (ReportStyle) it2.next();
      String str = style.getName();
      if (! str.endsWith("*")) {
        OptionEx opt = new OptionEx(str);
        opt.setIndex(j++);
        styleOptions.add(opt);
      }
    }
    ((OptionEx) styleOptions.get(0)).setDispValue("&lt;No Style&gt;");
    ((OptionEx) styleOptions.get(0)).setSelected(true);
    
    // The controls must exist before the view-result radio can be checked as the default.
    buildUIElements(idprefix, null, true);
    rdoViewRest.setChecked(true);

    // The sub-views are rendered only after styleOptions is complete, because each one receives
    // that list.
    setupExportViews();

    uiBuilt = true;
  }

  /**
   * Every call rebinds the controls, while the work in initDialog happens only until one call
   * succeeds.
   */
  public void refresh() throws WRException {
    initDialog();
    bindsUIElements(true);
    
    // Both template slots are optional, and a missing premap or exportdef logic is skipped. The
    // format map is sent as one JSON object keyed by format name.
    ViewLogic logic = viewLogic.getViewLogic("premap");
    if (logic != null) {
      logic.setValue(new JSONObject(formatMap).toString());
    }
    logic = viewLogic.getViewLogic("exportdef");
    if (logic != null) {
      logic.setValue(exportDef.toString());
    }
  }

  /**
   * Always returns null; the format map and the export definition reach the view through refresh
   * instead.
   */
  public JSONObject getJSONData() {
    return null;
  }

  /**
   * Each of the seven format panes goes through the same steps when the template defines a view
   * logic for it. A sub-model is created with the shared env and given the same styleOptions list;
   * it is refreshed, and its HTML is stored as that logic's value. Panes the template lacks are
   * never constructed.
   */
  private void setupExportViews() throws WRException {
    ViewLogic logic = viewLogic.getViewLogic("Export2Pdf");
    if (logic != null) {
      Export2Pdf export2 = new Export2Pdf(env);
      export2.styleOptions = styleOptions;
      export2.refresh();
      logic.setValue(export2.getHtmlString());
    }
    logic = viewLogic.getViewLogic("Export2Htm");
    if (logic != null) {
      Export2Htm export2 = new Export2Htm(env);
      export2.styleOptions = styleOptions;
      export2.refresh();
      logic.setValue(export2.getHtmlString());
    }
    logic = viewLogic.getViewLogic("Export2Xls");
    if (logic != null) {
      Export2Xls export2 = new Export2Xls(env);
      export2.styleOptions = styleOptions;
      export2.refresh();
      logic.setValue(export2.getHtmlString());
    }
    logic = viewLogic.getViewLogic("Export2Txt");
    if (logic != null) {
      Export2Txt export2 = new Export2Txt(env);
      export2.styleOptions = styleOptions;
      export2.refresh();
      logic.setValue(export2.getHtmlString());
    }
    logic = viewLogic.getViewLogic("Export2Rtf");
    if (logic != null) {
      Export2Rtf export2 = new Export2Rtf(env);
      export2.styleOptions = styleOptions;
      export2.refresh();
      logic.setValue(export2.getHtmlString());
    }
    logic = viewLogic.getViewLogic("Export2Xml");
    if (logic != null) {
      Export2Xml export2 = new Export2Xml(env);
      export2.styleOptions = styleOptions;
      export2.refresh();
      logic.setValue(export2.getHtmlString());
    }
    logic = viewLogic.getViewLogic("Export2Psc");
    if (logic != null) {
      Export2Psc export2 = new Export2Psc(env);
      export2.styleOptions = styleOptions;
      export2.refresh();
      logic.setValue(export2.getHtmlString());
    }
  }

}
