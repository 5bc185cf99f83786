/*
 * Prepares a file-open view. On the first refresh it builds the "open_" elements and a list of
 * report-type options. Each refresh then binds them and writes the resource definition text, the
 * drop-down HTML and the file-grid HTML into their named view slots. Any slot missing from the
 * view is skipped.
 */
package com.mirevo.webreport.client.ui.common;

import com.mirevo.webreport.ReportTypes;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.ResourceDef;
import com.mirevo.webreport.client.ActionEnv;
import com.mirevo.webreport.client.ui.BaseUIModel;
import com.mirevo.webreport.client.ui.Label;
import com.mirevo.webreport.client.ui.OptionEx;
import com.mirevo.webreport.util.json.JSONObject;
import com.mirevo.webreport.util.template.ViewLogic;

import java.util.ArrayList;
import java.util.List;

public class FileSelector extends BaseUIModel {

	private ArrayList fileTypes;
	private boolean bound;
	private DropDown dropDown;
	private DataGrid dataGrid;
	private ResourceDef resourceDef;

	public Label label;
	public Label labFolder;
	public Label labReport;
	public Label labType;

	public FileSelector(ActionEnv env) throws WRException {
		super(FileSelector.class.getName());

		this.env = env;
		bound = false;
		dropDown = new DropDown(env);
		dataGrid = new DataGrid(env);
		resourceDef = new ResourceDef();
	}

	public void refresh() {
		ensureElements();

		bindsUIElements(true);

		// fileTypes is filled only by ensureElements, so this call must come after it; otherwise
		// the context would receive null.
		viewLogic.putContextValue("fileTypes", fileTypes);

		ViewLogic vl = viewLogic.getViewLogic("rptdef");

		if (vl != null) {

			vl.setValue(resourceDef.toString());
		}

		// The drop-down and grid are each refreshed before their HTML is read, so every slot gets
		// the current markup.
		dropDown.refresh();

		vl = viewLogic.getViewLogic("dropdown");

		if (vl != null) {

			vl.setValue(dropDown.getHtmlString());
		}

		dataGrid.refresh();

		vl = viewLogic.getViewLogic("filesgrid");

		if (vl != null) {

			vl.setValue(dataGrid.getHtmlString());
		}

	}

	public JSONObject getJSONData() {
		return null;
	}

	private void ensureElements() {
		if (bound) {
			return;
		}

		buildUIElements(prefix, null, true);

		fileTypes = new ArrayList();

		List reportTypes = ReportTypes.getAllReportTypes();

		for (int index = 0, len = reportTypes.size(); index < len; index++) {
			OptionEx o = new OptionEx((String) reportTypes.get(index));

			// Only the first report type starts selected; if the type list is empty, fileTypes
			// stays empty.
			if (index == 0)
				o.setSelected(true);

			fileTypes.add(o);
		}

		bound = true;
	}

	private String prefix = "open_";
}
