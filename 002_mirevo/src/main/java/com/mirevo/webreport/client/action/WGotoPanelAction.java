/*
 * Moves the report wizard to another panel after storing the client's edited wizard definition.
 * doAction takes the Wizzard held in the window, parses jrd_objdef into a WizardDef and checks its
 * component types. It stores the definition under WIZARDDEF, then steps back, steps forward or
 * jumps to a named panel according to jrd_panel. The wizard's current data is returned as JSON
 * under "wizard". A missing or malformed definition, an unsupported component or a wizard error
 * ends the action with an error message.
 */
package com.mirevo.webreport.client.action;

import com.mirevo.webreport.ResultObjectImpl;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.ChartDef;
import com.mirevo.webreport.beans.ComponentDef;
import com.mirevo.webreport.beans.CrosstabDef;
import com.mirevo.webreport.beans.TableDef;
import com.mirevo.webreport.beans.WizardDef;
import com.mirevo.webreport.client.Message;
import com.mirevo.webreport.client.ui.wizzard.Wizzard;
import com.mirevo.webreport.client.util.Logger;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;

import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public final class WGotoPanelAction extends AbstractAction {
	@Override
	public int doAction(ServletRequest request, ServletResponse response) {
		// Check whether the action environment is ready.
		try {
			checkActionEnv(request);
		} catch (WRException e) {
			return writeErrorMessage(response, e, locale);
		}

		// Get Wizzard object
		Wizzard wiz = (Wizzard) win.getObject(WIZZARD);

		// Read parameters
		String panel = (String) reqParams.get("jrd_panel");

		String objdef_str = (String) reqParams.get("jrd_objdef");
		// jrd_objdef is required; without it no panel change happens and the stored definition
		// stays as it was.
		if (objdef_str == null) {
			WRException e = new WRException(524293, "jrd_objdef");
			Logger.logE(e);
			return writeErrorMessage(response, e, locale);
		}

		WizardDef wdef = null;
		try {
			wdef = WizardDef.parse(objdef_str);
		} catch (JSONException e) {
			WRException wre = new WRException(196610, e);
			Logger.logE(wre);
			return writeErrorMessage(response, wre, locale);
		}

		try {
			// Check the types of components without a data source
			List comDefs = wdef.getComponents();
			ComponentDef com = null;
			Iterator it = comDefs.iterator();
			while (it.hasNext()) {
				com = (ComponentDef) it.next();
				// Only components with no data source are checked. Their type name must contain
				// ChartDef, TableDef or CrosstabDef; otherwise the request fails before anything
				// is stored.
				if (com != null && com.getDataSourceName() == null) {
					String comType = com.getComponentType();
					if (comType.indexOf("ChartDef") != -1) {
						com = new ChartDef();
					} else if (comType.indexOf("TableDef") != -1) {
						com = new TableDef();
					} else if (comType.indexOf("CrosstabDef") != -1) {
						com = new CrosstabDef();
					} else {
						throw new WRException(524301, "Unsupported component type: " + comType);
					}
				}
			}

			// Update stored wizzard def
			win.putObject(WIZARDDEF, wdef);

			// Process
			if ("BACK".equals(panel)) {
				wiz.previousPanel();
			} else if ("NEXT".equals(panel)) {
				wiz.nextPanel();
			} else {
				wiz.gotoPanel(panel);
			}
		} catch (WRException e) {
			Logger.logE(e);
			return writeErrorMessage(response, e, locale);
		}

		// Get current wizzard data
		JSONObject cdata = null;
		try {
			cdata = wiz.getJSONData();
		} catch (WRException e) {
			Logger.logE(e);
			return writeErrorMessage(response, e, locale);
		}

		// Feed back the message to client
		Message message = new Message(new ResultObjectImpl("wizard", cdata), locale);
		return super.writeMessage(response, message);
	}
}
