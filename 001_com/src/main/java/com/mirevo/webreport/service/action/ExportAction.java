package com.mirevo.webreport.service.action;

import com.mirevo.webreport.ActionParameter;
import com.mirevo.webreport.ActionResultImpl;
import com.mirevo.webreport.FormatTypes;
import com.mirevo.webreport.ResultObjectImpl;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.ExportDef;
import com.mirevo.webreport.service.WebReport;
import com.mirevo.webreport.service.util.ExportKit;
import com.mirevo.webreport.service.util.Logger;
import com.mirevo.webreport.util.FileUtil;
import com.mirevo.webreport.util.json.JSONException;

import java.io.File;
import java.io.IOException;

import jet.bean.ExportInfo;
import jet.bean.ExportParameter;
import jet.bean.JREngine;
import jet.reportset.JetRptReportSet;

/**
 * Exports the current report of the studio engine's report set to a file of the format the
 * export definition (jrd_objdef, an ExportDef) names, through a separate JREngine as PrintAction
 * prints: ExportKit turns the definition's attributes into the engine's export parameter. The file
 * (the definition's file name, or the report's, with the suffix of the format) is written into a
 * folder of the channel under the temporary folder; the answer holds its path, from which the
 * client downloads it.
 */
public final class ExportAction extends AbstractAction {

    /**
     * Parses the definition, chooses the parameter builder and file suffix by format, names the
     * file, runs the report on a new engine, exports it and answers with the file path.
     */
    public ActionResultImpl doAction(ActionParameter param) {
        ExportDef def;
        try {
            // If the definition can't be parsed, an error is returned and no engine is created.
            def = ExportDef.parse((String) param.getParameter("jrd_objdef"));
        } catch (JSONException e) {
            WRException re = new WRException(196610, e);
            Logger.logE(re);
            return new ActionResultImpl(re);
        }

        ExportParameter exportParam;
        String suffix;
        int format = def.getFormat();
        // Each supported format pairs an ExportKit builder with its suffix; for example EXCEL uses
        // buildExcelParameter and gives ".xls".
        if (format == FormatTypes.PDF.intType()) {
            exportParam = ExportKit.buildPDFParameter(def);
            suffix = ".pdf";
        } else if (format == FormatTypes.HTML.intType()) {
            exportParam = ExportKit.buildHtmlParameter(def);
            suffix = ".html";
        } else if (format == FormatTypes.EXCEL.intType()) {
            exportParam = ExportKit.buildExcelParameter(def);
            suffix = ".xls";
        } else if (format == FormatTypes.TEXT.intType()) {
            exportParam = ExportKit.buildTextParameter(def);
            suffix = ".txt";
        } else if (format == FormatTypes.RTF.intType()) {
            exportParam = ExportKit.buildRtfParameter(def);
            suffix = ".rtf";
        } else if (format == FormatTypes.XML.intType()) {
            exportParam = ExportKit.buildXmlParameter(def);
            suffix = ".xml";
        } else if (format == FormatTypes.PS.intType()) {
            exportParam = ExportKit.buildPSParameter(def);
            suffix = ".ps";
        } else {
            // printing has its own action; an unknown format cannot be exported
            WRException re = new WRException(327693, FormatTypes.getType(format).strType());
            Logger.logE(re);
            return new ActionResultImpl(re);
        }

        WebReport wr = structuredEngine.getWebReport();
        JetRptReportSet jrs = wr.getJetRptSet();
        // Only the file-name part of the definition's name is used; when that is blank, the
        // report's file name without its suffix takes its place.
        String name = FileUtil.getFileName(def.getFileName());
        if (name == null || name.trim().length() == 0) {
            name = FileUtil.getFileNameWithoutSuffix(FileUtil.getFileName(wr.getReportInfo().getReportName()));
        }
        // The path is tmpdir/webreport/<channel id>/<name><suffix>, so each channel writes into
        // its own folder.
        File file = new File(System.getProperty("java.io.tmpdir"), "webreport" + File.separator + channel.getID()
                + File.separator + name + suffix);

        // A new engine is given the studio's catalog and report set, so the report is run and
        // exported here rather than in the studio engine, and that engine is exited in the finally
        // block.
        JREngine engine = new JREngine(jet.ReportEnv.getuid(), jet.ReportEnv.gp(), "89Sfdswer470eGs190dfew324C");
        engine.setUnvAndRptSet(wr.getCatalog(), jrs);
        try {
            String styleGroup = def.getStyleGroup();
            // as PrintAction: no style group for a blank one or NONE
            if (styleGroup != null && styleGroup.trim().length() > 0 && !"NONE".equalsIgnoreCase(styleGroup)) {
                // The style group is passed with "<CSS>" appended to its name.
                engine.setStyleGroup(styleGroup + "<CSS>");
            }
            engine.runReport(false);
            // A failed run is recorded on the communicator rather than thrown, so it is checked
            // here and rethrown as a WRException, which the catch below turns into the answer.
            if (engine.getCommunicator().getFailure() != null) {
                throw new WRException(327682, engine.getCommunicator().getFailure());
            }
            ExportInfo info = new ExportInfo();
            info.setFileName(file.getPath());
            // The report set's current report and its current view decide what is exported.
            info.setReportName(jrs.getCurReportId());
            info.setViewName(jrs.getCurReport().getCurViewName());
            engine.exportReport(info, exportParam);
        } catch (WRException e) {
            Logger.logE(e);
            return new ActionResultImpl(e);
        } catch (IOException e) {
            WRException re = new WRException(327690, e);
            Logger.logE(re);
            return new ActionResultImpl(re);
        } finally {
            // The engine exits on every path, including a failed run or export.
            engine.exit();
        }
        // The answer holds only the file's path.
        return new ActionResultImpl(new ResultObjectImpl(file.getPath()));
    }
}
