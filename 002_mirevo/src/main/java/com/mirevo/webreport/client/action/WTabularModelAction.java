/*
 * Keeps an editable tabular layout model per window and applies one client operation to it.
 * jrd_objdef is parsed into an ActionDef whose op selects the work: create from a preset, create
 * with given rows and columns, split, resize, merge, or test mergeability. The model stays in the
 * window under TABULAR_KEY between requests. After any change its tabular definition is returned
 * to the client.
 */
package com.mirevo.webreport.client.action;

import com.mirevo.webreport.ResultObjectImpl;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.Message;
import com.mirevo.webreport.client.builder.TabularModel;
import com.mirevo.webreport.client.util.Logger;
import com.mirevo.webreport.util.ID;
import com.mirevo.webreport.util.Tools;
import com.mirevo.webreport.util.json.JSONException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public final class WTabularModelAction extends AbstractAction {
	static final ID TABULAR_KEY = Tools.parseID("tabular");

	@Override
	public int doAction(ServletRequest request, ServletResponse response) {
		// Check whether the action environment is ready.
		try {
			checkActionEnv(request);
		} catch (WRException e) {
			return writeErrorMessage(response, e, locale);
		}

		// Read parameters
		String action_def = (String) reqParams.get("jrd_objdef");
		if (action_def == null) {
			WRException e = new WRException(524293, "jrd_objdef");
			Logger.logE(e);
			return writeErrorMessage(response, e, locale);
		}

		ActionDef ad = null;
		try {
			ad = ActionDef.parse(action_def);
		} catch (JSONException e) {
			WRException wre = new WRException(196610, e);
			Logger.logE(wre);
			return writeErrorMessage(response, wre, locale);
		}

		// retrieve tabular in first place
		TabularModel tab = (TabularModel) win.getObject(TABULAR_KEY);

		// Process the requested operation
		switch (ad.getOp()) {
		case 1:
			// release old model first
			if (tab != null) {
				tab.destroy();
				tab = null;
			}

			// Presets: 0 is one cell; 1 is two rows in one column; 2 is a 2x2 grid with cells 3
			// and 4 merged; 3 is two rows by three columns; 4 is a 2x2 grid with cells 1 and 2
			// merged.
			switch (ad.getType()) {
			case 0:
				tab = new TabularModel(1, 1);
				break;
			case 1:
				tab = new TabularModel(2, 1);
				break;
			case 2:
				tab = new TabularModel(2, 2).merge(new int[] { 3, 4 });
				break;
			case 3:
				tab = new TabularModel(2, 3);
				break;
			case 4:
				tab = new TabularModel(2, 2).merge(new int[] { 1, 2 });
				break;
			}

			// before returning of the message, bind the new
			// model for later use
			if (tab != null) {
				win.putObject(TABULAR_KEY, tab);
			}

			break;
		case 2:
			// release old model first
			if (tab != null) {
				tab.destroy();
				tab = null;
			}
			tab = new TabularModel(ad.getRows(), ad.getCols());

			// if created, bind it
			if (tab != null) {
				win.putObject(TABULAR_KEY, tab);
			}

			break;
		// Split, resize and merge change the stored model in place, so nothing is written back to
		// the window.
		case 3:
			tab.split(ad.getCellId(), ad.getRows(), ad.getCols());
			break;
		case 4:
			tab.changeCellSize(ad.getCellId(), ad.getWidthDiff(), ad.getHeightDiff());
			break;
		case 5:
			tab.merge(ad.getMergedCells());
			break;
		case 6:
			// Returns early with only a boolean under "mergable" instead of the tabular
			// definition.
			boolean mergable = tab.isMergable(ad.getMergedCells());
			return super.writeMessage(response, new Message(new ResultObjectImpl("mergable", Boolean.valueOf(mergable)),
					locale));
		}

		// Feed back the message to client
		return super.writeMessage(response, new Message(tab.getTabularDef(), locale));
	}
}
