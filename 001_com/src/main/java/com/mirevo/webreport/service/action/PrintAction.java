/*
 * Prints the current report from a fresh engine over the web report's catalog and report set. The
 * ExportDef parsed from "jrd_objdef" supplies the style group and the print settings. The engine
 * runs the report and then prints the current report and view, with this action as print listener.
 * Each phase writes a before and after trace line, with elapsed milliseconds, through the shared
 * msgBuf. The engine is exited whether printing succeeds or fails. A parse error returns a failed
 * result before any engine is made.
 */
package com.mirevo.webreport.service.action;

import com.mirevo.webreport.ActionParameter;
import com.mirevo.webreport.ActionResultImpl;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.ExportDef;
import com.mirevo.webreport.service.WebReport;
import com.mirevo.webreport.service.util.ExportKit;
import com.mirevo.webreport.service.util.Logger;
import com.mirevo.webreport.util.json.JSONException;

import java.util.Vector;

import javax.print.PrintService;
import javax.print.attribute.PrintRequestAttributeSet;

import jet.ReportEnv;
import jet.bean.ExportInfo;
import jet.bean.JREngine;
import jet.export.print.JReportPrintListener;
import jet.export.print.NoSuchPrintAttributeException;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUUniverse;

public final class PrintAction extends AbstractAction implements JReportPrintListener {

    /**
     * Written by printStart and read by printEnd, so printEnd's cost is meaningful only when
     * printStart ran first.
     */
    private long startTime;

    public PrintAction() {
    }

    public ActionResultImpl doAction(ActionParameter param) {
        String objDefStr = null;
        ExportDef def = null;

        objDefStr = (String) param.getParameter("jrd_objdef");
        try {
            def = ExportDef.parse(objDefStr);
        } catch (JSONException e) {
            WRException re = new WRException(196610, e);
            Logger.logE(re);
            return new ActionResultImpl(re);
        }

        WebReport wr = structuredEngine.getWebReport();
        JetRptReportSet jrs = wr.getJetRptSet();

        // stat2 is reset at the start of each phase, and each "A-" line reports now minus stat2 as
        // that phase's cost.
        long stat2 = System.currentTimeMillis();
        super.clearLogInfoBuffer();
        msgBuf.append("B-*-NewEngineBean").append(" channel=").
                append(channel.getID());
        Logger.logT(msgBuf);

        JREngine engine = createEngine(wr.getCatalog(), jrs);

        super.clearLogInfoBuffer();
        msgBuf.append("A-*-NewEngineBean").append(" channel=").
                append(channel.getID()).append(" engine=").append(engine).
                append(" cost=").append(System.currentTimeMillis() - stat2);
        Logger.logT(msgBuf);

        stat2 = System.currentTimeMillis();
        super.clearLogInfoBuffer();
        msgBuf.append("B-*-EngineBeanRunReport").append(" channel=").
                append(channel.getID()).append(" engine=").append(engine);
        Logger.logT(msgBuf);

        String styleGroup = def.getStyleGroup();
        // A style group is applied only when it is non-blank and not "NONE" in any letter case,
        // and it is given a "<CSS>" suffix; "Blue" becomes "Blue<CSS>".
        if (styleGroup != null && styleGroup.trim().length() > 0 && !"NONE".equalsIgnoreCase(styleGroup)) {
            engine.setStyleGroup(styleGroup + "<CSS>");
        }

        engine.runReport(false);

        super.clearLogInfoBuffer();
        msgBuf.append("A-*-EngineBeanRunReport").append(" channel=").
                append(channel.getID()).append(" engine=").append(engine).
                append(" cost=").append(System.currentTimeMillis() - stat2);
        Logger.logT(msgBuf);

        stat2 = System.currentTimeMillis();
        super.clearLogInfoBuffer();
        msgBuf.append("B-*-EngineBeanPrintResult").append(" channel=").
                append(channel.getID()).append(" engine=").append(engine);
        Logger.logT(msgBuf);

        // No file name is given; the report ID and the current view name come from the report set.
        ExportInfo info = createExportInfo(null, jrs.getCurReportId(), jrs.getCurReport().getCurViewName());
        try {
            append(engine, info, def);
        } catch (WRException e) {
            Logger.logE(e);
            return new ActionResultImpl(e);
        } finally {
            // This block runs on both the success path and the error return, so the engine is
            // always exited and the closing trace line is always written.
            engine.exit();
            super.clearLogInfoBuffer();
            msgBuf.append("A-*-EngineBeanPrintResult").append(" channel=").
                    append(channel.getID()).append(" engine=").append(engine).
                    append(" cost=").append(System.currentTimeMillis() - stat2);
            Logger.logT(msgBuf);
        }

        return new ActionResultImpl();
    }

    private JREngine createEngine(JetUUniverse unv, JetRptReportSet jrs) {
        // The engine is built from ReportEnv values and a fixed constant, then given the catalog
        // and report set before use.
        JREngine engine = new JREngine(jet.ReportEnv.getuid(), jet.ReportEnv.gp(), "89Sfdswer470eGs190dfew324C");
        engine.setUnvAndRptSet(unv, jrs);
        return engine;
    }

    private ExportInfo createExportInfo(String fileName, String reportName, String viewName) {
        ExportInfo exInfo = new ExportInfo();
        exInfo.setFileName(fileName);
        exInfo.setReportName(reportName);
        exInfo.setViewName(viewName);
        return exInfo;
    }

    /**
     * Reads method, job_name and printer from the definition and passes a null print service, null
     * attribute set and false flags. It always returns true, and the caller ignores that value.
     * Only NoSuchPrintAttributeException is converted, into WRException 327690.
     */
    private boolean append(JREngine engine, ExportInfo exInfo, ExportDef def) throws WRException {
        boolean ret = true;
        PrintService ps = null;
        boolean b = false;
        boolean usePrinter = false;
        PrintRequestAttributeSet set = null;
        int method = def.get("method").intValue();
        String jobName = def.get("job_name").stringValue();
        Vector list = ExportKit.buildPrintParameter(def);
        String printer = def.get("printer").stringValue();
        try {
            engine.printReport(exInfo, ps, b, set, usePrinter, this, method, jobName, list, printer);
        } catch (NoSuchPrintAttributeException e) {
            throw new WRException(327690, e);
        }
        return ret;
    }

    /**
     * Called back by the engine during printReport; the log line is written at info level, unlike
     * the trace lines in doAction.
     */
    public void printStart() {
        startTime = System.currentTimeMillis();
        Logger.logI("A-*-printStart channel=" + channel.getID());
    }

    public void printEnd() {
        Logger.logI("A-*-printEnd channel=" + channel.getID() + " cost=" + (System.currentTimeMillis() - startTime));
    }
}
