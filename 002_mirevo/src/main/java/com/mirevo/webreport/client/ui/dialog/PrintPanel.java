/*
 * Renders the print options panel. On the first refresh it takes the PRINT format's default
 * attribute map and adds a list of 100 priority options plus the printer list given through
 * setPrinters. It then puts that map into the view context as "PRINT" and builds "print_"-prefixed
 * UI elements from it. Each refresh binds the elements and sets the iteration counts of the
 * "prioritys" and "printers" view logic nodes to the sizes of those lists.
 */
package com.mirevo.webreport.client.ui.dialog;

import com.mirevo.webreport.FormatTypes;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ActionEnv;
import com.mirevo.webreport.client.ui.BaseUIModel;
import com.mirevo.webreport.client.ui.Check;
import com.mirevo.webreport.client.ui.Label;
import com.mirevo.webreport.client.ui.OptionEx;
import com.mirevo.webreport.client.ui.Radio;
import com.mirevo.webreport.util.json.JSONObject;
import com.mirevo.webreport.util.template.ViewLogic;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class PrintPanel extends BaseUIModel {
 
    public Label labGeneral;
    public Label labMethod;
    public Label labLegend;
    public Label labPrinter;
    
    public Label labMediaTray;

    public Label labRange;
    public Label labTo;

    public Label labCopies;
    public Label labNumberCopies;

    public Label labAppearance;
    public Label labColor;
    public Label labQuality;
    public Label labSides;

    public Label labJob;
    public Label labPriority;
    public Label labJobName;
    public Label labUserName;

    public Check chkPrintToFile;
    public Check chkCollate;

    public Radio rdoAllPages;
    public Radio rdoRangePages;

    public Radio rdoMonochrome;
    public Radio rdoColor;

    public Radio rdoDraft;
    public Radio rdoNormal;
    public Radio rdoHigh;

    public Radio rdoOneSide;
    public Radio rdoDuplex;
    public Radio rdoTumble;

    public ArrayList methods;
    /**
     * Must be set with setPrinters before refresh: initUIElements stores this reference in the
     * capability map, and refresh calls size() on it when a printers node exists.
     */
    private List printers;
    private List mediaTrays;
    private List priorityOptions;
    
    private boolean bindsUIElements = false;

    public PrintPanel(ActionEnv env) throws WRException {
	super(PrintPanel.class.getName());
	this.env = env;
    }

    private void initUIElements() {
	if (bindsUIElements) return;

	final String ID_PREFIX = "print_";

        Map supported_capabilites = FormatTypes.PRINT.getDefaultAttributes();
        //add priority options to the supported capabilities
        priorityOptions = new ArrayList(100);
        // Options are labelled "0" to "99" with matching indices, and option "0" is selected by
        // default just below.
        for (int pr = 0; pr < 100; pr ++){
            OptionEx opt = new OptionEx(Integer.toString(pr));
            opt.setIndex(pr);
            priorityOptions.add(opt);
        }
        ((OptionEx)priorityOptions.get(0)).setSelected(true);
        supported_capabilites.put("prioritys", priorityOptions);
        supported_capabilites.put("printers", printers);
        viewLogic.putContextValue("PRINT", supported_capabilites);
        
        buildUIElements(ID_PREFIX, supported_capabilites);
	bindsUIElements = true;
    }

    public void setPrinters(List printers) {
	this.printers = printers;
    }

    public void refresh() {
	initUIElements();
	bindsUIElements();
	ViewLogic prioritysSelect = viewLogic.getViewLogic("prioritys");
        if (prioritysSelect != null)
	    prioritysSelect.setIterations(priorityOptions.size());
        ViewLogic printersSelect = viewLogic.getViewLogic("printers");
        // With an empty printer list, the printers node's iteration count is left unchanged.
        if (printersSelect != null  && printers.size()>0)
            printersSelect.setIterations(printers.size());
    }

    public JSONObject getJSONData() {
	return null;
    }

}
