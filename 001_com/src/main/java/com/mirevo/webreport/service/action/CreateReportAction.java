/*
 * Opens a new report editing session and returns its report info. doAction parses a required
 * catalog definition and an optional report definition from JSON, and builds a ReportInfoImpl and
 * a WebReport from them. It then creates a coordinator for the user, a wizard engine over the
 * WebReport, and a channel keyed by the request's channel and terminal IDs. Finally it binds the
 * channel to the engine through the coordinator. Unlike the other actions, a JSON error here is
 * thrown as WRException rather than returned as an error result.
 */
package com.mirevo.webreport.service.action;

import com.mirevo.webreport.ActionParameter;
import com.mirevo.webreport.ActionResultImpl;
import com.mirevo.webreport.ReportInfoImpl;
import com.mirevo.webreport.UserInfo;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.ResourceDef;
import com.mirevo.webreport.service.AbstractEngine;
import com.mirevo.webreport.service.ChannelManager;
import com.mirevo.webreport.service.Coordinator;
import com.mirevo.webreport.service.CoordinatorManager;
import com.mirevo.webreport.service.EngineManager;
import com.mirevo.webreport.service.WebReport;
import com.mirevo.webreport.service.util.ResourceKit;
import com.mirevo.webreport.util.ID;
import com.mirevo.webreport.util.RelationTable;
import com.mirevo.webreport.util.Tools;
import com.mirevo.webreport.util.concurrent.Task;
import com.mirevo.webreport.util.concurrent.TaskContext;
import com.mirevo.webreport.util.concurrent.TaskListener;
import com.mirevo.webreport.util.json.JSONException;

import java.util.Properties;

/**
 * This Action is used to create a report.
 */

public final class CreateReportAction extends AbstractAction implements Task {

	/**
	 * Set on each doAction call; it creates the engine and channel and then binds them together.
	 */
	private Coordinator coordinator;

	public void execute() {
	}

	public void setTaskContext(TaskContext paramName) {

	}

	public void setTaskListener(TaskListener paramName) {
	}

	/**
	 * The task ID is obtained by parsing actionName with Tools.parseID.
	 */
	public ID getID() {
		return Tools.parseID(actionName);
	}

	/**
	 * Actual Action Execution method, also the entry of Action Execution.
	 *
	 * @param actionParameter ActionParameter
	 * @return ActionResultImpl
	 */
	public ActionResultImpl doAction(ActionParameter actionParameter) throws WRException{
		// Initialize variable(s).
		ActionResultImpl actionResult = null;

		// Get parameter(s).
		Properties p = actionParameter.getAllParameters();
        
		UserInfo userInfo = (UserInfo) actionParameter.getParameter("jrd_userinfo");
		ID channelID = (ID)p.get("jrd_channel");
		ID terminalID = (ID)p.get("jrd_window");
        // JSON string of the catalog ResourceDef.
        String strCat = (String)actionParameter.getParameter("jrd_catalog");
        ResourceDef catalogDef = null;
        try{
            // A malformed catalog string is thrown to the caller as WRException 196610, before any
            // session objects are created.
            catalogDef = ResourceDef.parse(strCat);
        }catch(JSONException jsone){
        	throw new WRException(196610, jsone);
        }
        
		String strReport = (String)actionParameter.getParameter("jrd_report");
		ResourceDef reportDef = null;
		if(strReport != null){
			try{
				reportDef = ResourceDef.parse(strReport);
			}catch(JSONException jsone){
				throw new WRException(196610, jsone);
			}
		}else{
			// Without a report definition, a default one named "WebReport" with a single sheet
			// called "report" is built from fixed constructor values.
			reportDef = new ResourceDef("WebReport", -1, false, 0);
			reportDef.addSheet("report");
		}
                
        ReportInfoImpl reportInfo = ResourceKit.createReportInfo(reportDef, catalogDef, userInfo);
		
		coordinator =
	                CoordinatorManager.getInstance().createCoordinator(userInfo);
	        Properties props = new Properties();
        WebReport wr = ResourceKit.createWebReport(reportInfo);
		
		// structuredEngine is assigned here, before buildEngineEnv and createChannel use it.
		structuredEngine = EngineManager.getInstance().createWizardEngine(coordinator, wr);
		((AbstractEngine)structuredEngine).buildEngineEnv(this.env.getServiceContext(), reportInfo, p);
        
        channel = ChannelManager.getInstance().createChannel(coordinator, structuredEngine, userInfo, channelID, terminalID);
		
        // The relation table maps a null key to the channel ID with an empty Properties object. It
        // is attached to the channel before the coordinator binds the channel to the engine.
        RelationTable table = new RelationTable();
        table.addRelation(null, channelID, props);
        channel.setCCRT(table);
        coordinator.bindChannelWithEngine(structuredEngine, channel);
		
		// The result carries the new report info and echoes the channel and terminal IDs taken
		// from the request.
		actionResult = new ActionResultImpl(reportInfo);
		actionResult.setChannelID(channelID);
		actionResult.setTerminalID(terminalID);
		return actionResult;
	}
}
