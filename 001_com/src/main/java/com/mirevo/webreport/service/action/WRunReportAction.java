/*
 * Starts a report run for the structured engine's web report by creating a studio engine and a
 * channel bound to it. If the report has parameters, doAction returns the terminal and channel IDs
 * with popParamPage set to "true" and does not run the report; otherwise execute runs it at once.
 * execute uses the engine and channel fields that doAction sets, so it must only be called after
 * doAction. The Task methods keep no state, and getID returns null.
 */
package com.mirevo.webreport.service.action;

import com.mirevo.webreport.ActionParameter;
import com.mirevo.webreport.ActionParameterImpl;
import com.mirevo.webreport.ActionResult;
import com.mirevo.webreport.ActionResultImpl;
import com.mirevo.webreport.ReportInfoImpl;
import com.mirevo.webreport.ResultObjectImpl;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.service.AbstractEngine;
import com.mirevo.webreport.service.ChannelManager;
import com.mirevo.webreport.service.EngineManager;
import com.mirevo.webreport.service.ReportChannelImpl;
import com.mirevo.webreport.service.ServiceContext;
import com.mirevo.webreport.service.StructuredEngine;
import com.mirevo.webreport.service.StudioEngine;
import com.mirevo.webreport.service.WebReport;
import com.mirevo.webreport.util.ID;
import com.mirevo.webreport.util.RelationTable;
import com.mirevo.webreport.util.Tools;
import com.mirevo.webreport.util.concurrent.Task;
import com.mirevo.webreport.util.concurrent.TaskContext;
import com.mirevo.webreport.util.concurrent.TaskListener;

import java.util.Properties;

public class WRunReportAction extends AbstractAction implements Task {
    /**
     * Shared result slot: set either by the parameter branch of doAction or by execute, then
     * returned by doAction.
     */
    private ActionResultImpl actionResult;
    private StructuredEngine engine;
    private ReportChannelImpl channel;

    public ActionResultImpl doAction(ActionParameter params) throws com.mirevo.webreport.WRException {
        Properties prop = params.getAllParameters();
        ID tid = (ID)prop.get("jrd_window");
        ServiceContext ctx = env.getServiceContext();
        WebReport webReport = structuredEngine.getWebReport();
        ReportInfoImpl info = webReport.getReportInfo();
        webReport.parseJetRptReportSet();
        // The report set is parsed before the studio engine is created from the web report.
        engine = EngineManager.getInstance().createStudioEngine(coordinator, webReport);
        ((AbstractEngine) engine).buildEngineEnv(ctx, info, prop);
        Properties childProp = new Properties();
        // The new engine is registered as a child of the structured engine; the same empty
        // properties object is reused for the channel's relation entry below.
        coordinator.addEERelation(structuredEngine.getID(), engine.getID(), childProp);

        // Every sheet of the report is marked open before the channel is created.
        webReport.setOpenSheets(webReport.getReportInfo().getAllSheetsName());
        channel = ChannelManager.getInstance().createChannel(coordinator, engine, coordinator.getOwner(), Tools.getUniqueID(), tid);
        RelationTable relationTable = new RelationTable();
        // The channel is added with a null parent, as the root entry of its relation table.
        relationTable.addRelation(null, channel.getID(), childProp);
        channel.setCCRT(relationTable);
        coordinator.bindChannelWithEngine(engine, channel);

        StudioEngine studioEngine = (StudioEngine) engine;
        // The parameter engine must be initialised before hasParameters is asked.
        studioEngine.initParameterEngine();
        if (studioEngine.getParameterEngine().hasParameters()) {
            ResultObjectImpl resultObject = new ResultObjectImpl();
            resultObject.put("terminal", tid.toString());
            resultObject.put("channel", channel.getID().toString());
            resultObject.put("popParamPage", "true");
            actionResult = new ActionResultImpl(resultObject);
            return actionResult;
        } else {
            execute();//main work
            return actionResult;
        }
    }

    public void setTaskContext(TaskContext taskContext) {
    }

    public void setTaskListener(TaskListener taskListener) {
    }

    public ID getID() {
        return null;
    }


    public void execute() {
        ActionParameterImpl param = new ActionParameterImpl("RunReportAction");
        ActionResult result = engine.doAction(channel, param);

        // A failed engine result is passed on unchanged; a successful one is reduced to the
        // terminal and channel IDs it reports.
        if (!result.isOK())
            actionResult = (ActionResultImpl) result;
        else {
            ResultObjectImpl resultObject = new ResultObjectImpl();
            resultObject.put("terminal", result.getTerminalID().toString());
            resultObject.put("channel", result.getChannelID().toString());
            actionResult = new ActionResultImpl(resultObject);
        }
    }    
}
