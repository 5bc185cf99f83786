/*
 * Runs one of four parameterless engine operations, chosen by the numeric "jrd_sim_op" parameter,
 * and converts the engine's result into an ActionResultImpl. Unlike the other actions, it calls
 * the StructureJetEngine directly instead of building a map for doAction0, so structuredEngine
 * must be a StudioEngine for the cast to succeed.
 */
package com.mirevo.webreport.service.action;

import com.mirevo.webreport.ActionParameter;
import com.mirevo.webreport.ActionResultImpl;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.service.StudioEngine;
import com.mirevo.webreport.service.util.Logger;

import java.util.Properties;

import jet.rptservice.api.SRptSetActionResult;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.structurengine.api.StructureJetEngine;

public class BrowserSimpleAction extends AbstractAction {

    public BrowserSimpleAction(){
    }

    public ActionResultImpl doAction(ActionParameter param){
        Properties browserParam = param.getAllParameters();
        // A missing or non-numeric jrd_sim_op makes parseInt throw NumberFormatException, which is
        // not caught here.
        int op = Integer.parseInt((String)browserParam.get("jrd_sim_op"));
        StructureJetEngine structEngine = ((StudioEngine)structuredEngine).getJetEngine();

        SRptSetActionResult jetActResult = null;
        try {
            // 0 is undo, 1 redo, 2 refresh and 3 cancel previous action; any other value leaves
            // jetActResult null.
            switch(op) {
                case 0:
                    jetActResult = structEngine.undo();
                    break;
                case 1:
                    jetActResult = structEngine.redo();
                    break;
                case 2:
                    jetActResult = structEngine.refresh();
                    break;
                case 3:
                    jetActResult = structEngine.cancelPrevAction();
                    break;
            }

        }
        catch (JRScheduleException e){
            // Scheduling failures are wrapped with 327682, logged and returned as an error result.
            WRException wr = new WRException(327682, e);
            Logger.logE(wr);
            return new ActionResultImpl(wr);
        }

        // A null result, from an unknown op or from the engine itself, yields an empty
        // ActionResultImpl; the trace line is written only when Logger.T is on.
        if(jetActResult == null){
            if(Logger.T) {
                Logger.logT("After StructureJetEngine.doAction::\n\tSReportActionResult is null.");
            }

            return new ActionResultImpl();
        }
        else{
            return extractActionResult(jetActResult);
        }
    }
}
