/*
 * Runs a multi-step report wizard: panels are added in order, each initialized with the shared
 * action environment, and an index marks the active one, moved by next, back or name. The first
 * refresh loads the user's document infos from the web report service, stores them in the report
 * window with a tabular model and a WizardDef built from the first document, creates six buttons
 * and refreshes the panels added so far. Every refresh then writes titles, document JSON, status
 * JSON, per-panel entries and button ids and values into the template's view logic.
 */
package com.mirevo.webreport.client.ui.wizzard;

import com.mirevo.webreport.DocumentInfo;
import com.mirevo.webreport.Result;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.DoctagDef;
import com.mirevo.webreport.beans.PageDef;
import com.mirevo.webreport.beans.WizardDef;
import com.mirevo.webreport.client.ActionEnv;
import com.mirevo.webreport.client.ClientContext;
import com.mirevo.webreport.client.ReportWindow;
import com.mirevo.webreport.client.action.AbstractAction;
import com.mirevo.webreport.client.builder.TabularModel;
import com.mirevo.webreport.client.ui.BaseUIModel;
import com.mirevo.webreport.client.ui.Button;
import com.mirevo.webreport.util.Tools;
import com.mirevo.webreport.util.json.JSONArray;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;
import com.mirevo.webreport.util.template.ViewLogic;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public final class WRptWizzard extends BaseUIModel implements Wizzard
{
	public static final String ID_PREFIX = "wz_";
	
	private static final int BTN_BACK = 0;
	private static final int BTN_NEXT = 1;
	private static final int BTN_SAVE = 2;
	private static final int BTN_EXEC = 3;
	private static final int BTN_EXIT = 4;
	private static final int BTN_HELP = 5;

	/**
	 * Document infos as JSON keyed by document id, set by buildDocInfos and written to the
	 * "doctags" entry on each refresh.
	 */
	private JSONObject docsJSON;
	private List panels;
	/**
	 * Position in panels; nextPanel and previousPanel clamp it to 0 through size-1 when any panel
	 * exists.
	 */
	private int activeIndex = 0;
	private Button[] buttons;
	
	private boolean initialized = false;

	public WRptWizzard(ActionEnv env) throws WRException
	{
		super(WRptWizzard.class.getName());
		this.env = env;
		buttons = new Button[6];
		panels = new ArrayList();
		activeIndex = 0;
	}
	
	private void ensureInitialized() throws WRException
	{
		if (initialized)
			return;
		
		ReportWindow reportWindow = env.getReportWindow();
		Locale locale = env.getNLSProvider().getLocale();
		
		String idPrefix = ID_PREFIX;
		
		String userName = reportWindow.getUserInfo().getUserID();

		// build document informations
		Result ret = ClientContext.getWebReportService().getDocumentInfos(userName);
		// Throwing here leaves initialized false, so the next refresh retries the whole setup.
		if (!ret.isOK())
			throw ret.getException();

		Collection docInfos = (Collection)ret.getResultObject();

		reportWindow.putObject(Tools.parseID("docs"), docInfos);

		// Also fills docsJSON; a null or empty collection yields null and the exception below with
		// the user name.
		DoctagDef currentInfo = buildDocInfos(docInfos);
		// The report is made on the pages of a document tag: none is as a tag that cannot be loaded.
		if (currentInfo == null)
			throw new WRException(262153, userName);
		WizardDef wizardDef = new WizardDef();
		wizardDef.setDoctagDef(currentInfo);
		wizardDef.setPageDef((PageDef)currentInfo.getPageSizeInfo());

		TabularModel model = new TabularModel(1, 1);
		reportWindow.putObject(Tools.parseID("tabular"), model);
		wizardDef.setTabularDef(model.getTabularDef());
		
		reportWindow.putObject(Tools.parseID("wizarddef"), wizardDef);
		
		// Ids join the prefix and a suffix, e.g. "wz_" + "back" gives "wz_back"; the help button
		// alone has the fixed id "btn_help".
		buttons[BTN_BACK] = new Button(idPrefix + "back", "back", locale);
		buttons[BTN_NEXT] = new Button(idPrefix + "next", "next", locale);
		buttons[BTN_SAVE] = new Button(idPrefix + "save", "save", locale);
		buttons[BTN_EXEC] = new Button(idPrefix + "exec", "exec", locale);
		buttons[BTN_EXIT] = new Button(idPrefix + "exit", "exit", locale);
		buttons[BTN_HELP] = new Button("btn_help", "help", locale);
		// The wizard starts on index 0, where there is no previous panel; getJSONData later sets
		// Back and Next from activeIndex.
		buttons[BTN_BACK].setDisabled(true);
		
		// let every panel initialize itself
		for(Iterator itor = panels.iterator(); itor.hasNext();)
			((WizzardPanel)itor.next()).refresh();

		// Set last, so a failure anywhere above repeats every step on the next call.
		initialized = true;
	}
	
	/**
	 * Removing through the iterator avoids a concurrent modification of the list being walked;
	 * afterwards panels and buttons are null, so this instance can no longer be used.
	 */
	public void destroy()
	{
		for(Iterator itor = panels.iterator(); itor.hasNext();)
		{
			((WizzardPanel)itor.next()).destroy();
			itor.remove();
		}
		panels = null;
		buttons = null;
	}

	public void addWizzardPanel(WizzardPanel panel)
	{
		panel.init(env);
		panels.add(panel);
	}

	public WizzardPanel getWizzardPanel(int index)
	{
		return (WizzardPanel) panels.get(index);
	}

	public int size()
	{
		return panels.size();
	}

	public WizzardPanel getActiveWizzardPanel()
	{
		return (WizzardPanel) panels.get(activeIndex);
	}

	/**
	 * The first panel with a matching name wins; an unknown name leaves the active panel
	 * unchanged.
	 */
	public void gotoPanel(String name)
	{
		int size = panels.size();
		for (int i = 0; i < size; i++)
		{
			WizzardPanel panel = (WizzardPanel) panels.get(i);
			if (panel.getName().equals(name))
			{
				activeIndex = i;
				break;
			}
		}
	}

	/**
	 * E.g. with three panels, index 2 becomes 3 and is clamped back to 2.
	 */
	public void nextPanel()
	{
		activeIndex ++;
		int max = panels.size() - 1;
		if (activeIndex >= max) 
			activeIndex = max;
	}

	public void previousPanel()
	{
		activeIndex --;
		if (activeIndex <= 0)
			activeIndex = 0;
	}
	
	public Button[] getButtons()
	{ 
		return buttons;
	}

	public void refresh() throws WRException
	{
		// Must run first so docsJSON, the buttons and the stored WizardDef exist before entries
		// are filled.
		ensureInitialized();
		// The Help link, as on the other pages.
		bindsUIElements();
		
		// set page title
		ViewLogic entry = (ViewLogic)viewLogic.getViewLogic("title");
		if (entry != null) 
		{
			String pageTitle = ClientContext.getPageTitle(getClass().getName());
			entry.setValue(pageTitle);
		}

		// set doc tags
		entry = (ViewLogic) viewLogic.getViewLogic("doctags");
		if (entry != null)
			entry.setValue(docsJSON.toString());
		
		// set status
		entry = (ViewLogic)viewLogic.getViewLogic("status");
		// getJSONData also updates the Back and Next states before they are read.
		if (entry != null)
			entry.setValue(getJSONData().toString());

		// set all wizzard panel names / string representation
		for (int i = 0, size = size(); i < size; i++)
		{
			WizzardPanel panel = (WizzardPanel) panels.get(i);

			// For a panel named "page" the keys are "page.name", "page.value" and "panel/page";
			// entries absent from the template are skipped.
			entry = viewLogic.getViewLogic(panel.getName() + ".name");
			if (entry != null)
				entry.setValue(panel.getName());
			
			entry = viewLogic.getViewLogic(panel.getName()+ ".value");
			if (entry != null)
				 entry.setValue(panel.getValue());
			
			// set panel property
			entry = viewLogic.getViewLogic("panel/" + panel.getName());
			if (entry != null)
				entry.setValue(panel.getHtmlString());
		}
		
		// set panel title
		entry = viewLogic.getViewLogic("descs");
		if (entry != null)
		{
			WizzardPanel panel = getActiveWizzardPanel();
			entry.setValue(panel.getPanelTitle().getValue());
		}
		
		// buttons
		for (int i = 0, size = buttons.length; i < size; i ++)
		{
			Button btn = buttons[i];
			entry = (ViewLogic) viewLogic.getViewLogic(btn.getName() + ".id");
			if (entry != null)
				entry.setValue(btn.getId());
			
			entry = (ViewLogic) viewLogic.getViewLogic(btn.getName() + ".value");
			if (entry != null)
				entry.setValue(btn.getValue());
		}
	}
	
	public JSONObject getJSONData() throws WRException
	{
		// Runs before the buttons are serialized so their disabled flags match activeIndex.
		updateButtonStates();
		
		JSONObject json = new JSONObject();
		WizzardPanel activePanel = getActiveWizzardPanel();
		
		try
		{		
			// The key joins the panel name and "Panel", e.g. "table" becomes "tablePanel".
			json.put("active", activePanel.getName() + "Panel");			
			json.put("title",  activePanel.getPanelTitle().getValue());
			json.put("help", getHelpPath());
			
			JSONArray btns = new JSONArray();
			for (int i = 0, size = buttons.length; i < size; i ++)
			{
				JSONObject btn = new JSONObject();
				Button button = buttons[i];
				btn.put("id", button.getId());
				// The client gets the inverse of the enabled state.
				btn.put("disabled", !button.isEnabled());
				
				btns.put(btn);
			}
			
			json.put("buttons", btns);
			// Reads the WizardDef from the report window under AbstractAction.WIZARDDEF and
			// serializes it.
			json.put("data", ((WizardDef)env.getReportWindow().getObject(AbstractAction.WIZARDDEF)).toJSONObject());
		}
		catch(JSONException ex)
		{
			throw new WRException(196609, ex);
		}
		
		return json;
	}
	
	private void updateButtonStates()
	{
		// Only Back and Next change here; with three panels, index 1 enables both and index 2
		// disables Next.
		if (activeIndex <= 0)
			buttons[BTN_BACK].setEnabled(false);
		else
			buttons[BTN_BACK].setEnabled(true);
		
		if (activeIndex >= panels.size() - 1)
			buttons[BTN_NEXT].setEnabled(false);
		else
			buttons[BTN_NEXT].setEnabled(true);
	}
	
	/**
	 * Only the first document becomes the returned DoctagDef, so it must be one; every document is
	 * added to the JSON under its id string.
	 */
	private DoctagDef buildDocInfos(Collection docInfos) throws WRException
	{
		JSONObject docs = new JSONObject();
		DoctagDef current = null;
		
		if (docInfos != null)
		{
			int cnt = 0;
			for (Iterator i = docInfos.iterator(); i.hasNext();)
			{
				DocumentInfo docInfo = (DocumentInfo) i.next();
				
				if (cnt == 0)
				{
					current = (DoctagDef)docInfo;
					cnt ++;
				}
				
				try
				{					
					// A JSON failure stops the loop and leaves docsJSON unchanged, since it is
					// assigned only after the loop.
					docs.put(docInfo.getId().toString(), docInfo.toJSONObject());
				}
				catch(JSONException ex)
				{
					throw new WRException(196609, ex);
				}
			}
		}
		
		docsJSON = docs;
		return current;
	}
}
