/*
 * Builds the print dialog view. On the first refresh it creates an ExportDef from the PRINT
 * format's default attributes, sets job_name to the report file name without suffix and user_name
 * to the user ID, and serializes it. It also asks the web report service for printers, producing
 * both a JSON map of printer info and a list of OptionEx choices. Each refresh then writes these
 * strings into the "printerinfos" and "exportdef" view logic nodes, renders a PrintPanel fed with
 * the printer options into "printpanel", and binds the UI elements.
 */
package com.mirevo.webreport.client.ui.dialog;

import com.mirevo.webreport.FormatTypes;
import com.mirevo.webreport.PrinterInfo;
import com.mirevo.webreport.Result;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.ExportDef;
import com.mirevo.webreport.client.ActionEnv;
import com.mirevo.webreport.client.ui.BaseUIModel;
import com.mirevo.webreport.client.ui.Button;
import com.mirevo.webreport.client.ui.OptionEx;
import com.mirevo.webreport.util.FileUtil;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;
import com.mirevo.webreport.util.template.ViewLogic;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class PrintDialog extends BaseUIModel {
    public final static String ID_PREFIX = "print_";

    // buttons
    public Button btnPageSetup;
    public Button btnOk;
    public Button btnCancel;
    public Button btnHelp;

    private String exportDefJson;
    private String printerInfosJson;
    /**
     * Filled by buildPrinterInfos and handed to each PrintPanel; it stays null until the first
     * refresh.
     */
    private List printerOptions;
    
    private boolean bindsUIElements = false;

    public PrintDialog(ActionEnv env) throws WRException {
	super(PrintDialog.class.getName());
	this.env = env;
    }

    private void initExportDef() throws WRException {
	// The export definition and the printer query run only once per dialog instance.
	if (bindsUIElements) return;

	String prefix;
	FormatTypes.Type fmt = FormatTypes.PRINT;
	prefix = ID_PREFIX;
	ExportDef exportDef = new ExportDef(fmt.intType());
	exportDef.setAttributes(fmt.getDefaultAttributes());
	
	String reportName = FileUtil.getFileNameWithoutSuffix(env.getReportWindow().getReport().getReportInfo().getReportName());
	exportDef.get("job_name").setValue(reportName);
	
	String username = env.getReportWindow().getUserInfo().getUserID();
	exportDef.get("user_name").setValue(username);
	
	this.exportDefJson = exportDef.toString();

	this.printerInfosJson = buildPrinterInfos();

	buildUIElements(prefix, null);
	
	bindsUIElements = true;
    }

    public void refresh() throws WRException {
	initExportDef();


	ViewLogic printerInfosLogic = viewLogic.getViewLogic("printerinfos");
	if (printerInfosLogic != null)
	    printerInfosLogic.setValue(this.printerInfosJson.toString());

	ViewLogic exportDefLogic = viewLogic.getViewLogic("exportdef");
	if (exportDefLogic != null)
	    exportDefLogic.setValue(this.exportDefJson.toString());

	ViewLogic printPanelLogic = viewLogic.getViewLogic("printpanel");
	if (printPanelLogic != null) {
	    // A new PrintPanel is built on every refresh; setPrinters must come before its refresh,
	    // which reads the printer list size.
	    PrintPanel print = new PrintPanel(env);
	    print.setPrinters(printerOptions);
	    print.refresh();
	    printPanelLogic.setValue(print.getHtmlString());
	}
	
	bindsUIElements();
    }

    public JSONObject getJSONData() {
	return null;
    }

  
    private String buildPrinterInfos() throws WRException{
	JSONObject ret = new JSONObject();
	
	Result result = env.getWebReportService().getAvailablePrinters();
        
	// Any non-zero service error code aborts the build with a WRException carrying that code.
	if (result.getErrorCode() != 0)
	    throw new WRException(result.getErrorCode());

	Collection printerInfos = (Collection)result.getResultObject();
	printerOptions = new ArrayList();
	int i = 0;
	for (Iterator iter = printerInfos.iterator(); iter.hasNext(); ) {
	    PrinterInfo printerInfo = (PrinterInfo)iter.next();
	    String printerName = printerInfo.getPritnerName();
	    OptionEx p = new OptionEx(printerName);
	    // The first printer is preselected, and indices follow iteration order: with printers A
	    // and B, A gets index 0 and is selected, and B gets index 1.
	    if (i == 0) p.setSelected(true);
	    p.setIndex(i++);
	    printerOptions.add(p);
	    try {
		// Printers are keyed by name, so a repeated name replaces the earlier JSON entry while
		// both options stay in the list. A JSONException is printed and the loop continues. With
		// no printers, both the option list and the JSON object are empty.
		ret.put(printerName, printerInfo.toJSONObject());
	    } catch (JSONException e) {
		e.printStackTrace();
	    }
	}
	return ret.toString();
    }

}
