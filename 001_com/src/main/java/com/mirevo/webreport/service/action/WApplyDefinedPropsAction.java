/*
 * Applies a doctag definition and a numbered list of label definitions to the report set in one
 * request. doAction parses jrd_objdef into a DoctagDef and collects LabelDefs from the
 * jrd_comp_title keys. It then applies the doctag, followed by each label, through the inherited
 * ApplyLabelDefProps methods and syncs the web report set. The overrides turn image updates into a
 * no-op and push eleven font, color, alignment and text properties through ViewLogic after each
 * label is applied.
 */
package com.mirevo.webreport.service.action;

import com.mirevo.webreport.ActionParameter;
import com.mirevo.webreport.ActionResultImpl;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.DoctagDef;
import com.mirevo.webreport.beans.LabelDef;
import com.mirevo.webreport.service.util.Logger;
import com.mirevo.webreport.util.json.JSONException;

import java.util.Properties;
import java.util.Vector;

import jet.report.JRObjectTemplate;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ViewLogic;
import jet.reportset.JetRptReportSet;

public class WApplyDefinedPropsAction extends ApplyLabelDefProps {

    @Override
    public ActionResultImpl doAction(ActionParameter actionParameter) {
        Properties params0 = actionParameter.getAllParameters();
        // Without jrd_objdef this stays null and is still passed to applyDoctagDef.
        DoctagDef doctag = null;
        int size = 0;
        // Holds LabelDef objects in key order. Values already given as LabelDef are used as they
        // are, and others are parsed from their string form.
        Vector Labels = new Vector();

        try {
            String doctagStr = params0.getProperty("jrd_objdef");
            if (doctagStr != null)
                doctag = DoctagDef.parse(doctagStr);
            Object idsz = params0.get("jrd_idsz");
            // The count in jrd_idsz selects the keys jrd_comp_title0 up to size-1. For example,
            // 2 reads jrd_comp_title0 and jrd_comp_title1 (LabelDefs or their JSON). Keys that
            // are absent are skipped.
            if (idsz != null)
                size = Integer.parseInt(idsz.toString());
            for (int i = 0; i < size; i++) {
                Object label = params0.get("jrd_comp_title" + i);
                if (label != null)
                    Labels.add(label instanceof LabelDef ? label : LabelDef.parse(label.toString()));
            }
        } catch (JSONException e) {
            WRException wre = new WRException(196610, e);
            Logger.logE(wre);
            return new ActionResultImpl(wre);
        } catch (Exception e) {
            WRException wre = new WRException(1, e);
            Logger.logE(wre);
            return new ActionResultImpl(wre);
        }

        JetRptReportSet rptSet = structuredEngine.getWebReport().getJetRptSet();
        // The first WRException stops the sequence, so later labels are not applied and
        // syncWebRptSet is not called.
        try {
            applyDoctagDef(doctag, rptSet);
            for (int i = 0; i < Labels.size(); i++)
                applyLabelDef((LabelDef) Labels.elementAt(i), rptSet);
            // Runs once, after the doctag and every label have been applied.
            structuredEngine.getWebReport().syncWebRptSet();
        } catch (WRException e) {
            Logger.logE(e);
            return new ActionResultImpl(e);
        }

        return new ActionResultImpl();
    }

    // Images are left unchanged.
    @Override
    void updateImage(LabelDef labelDef, JRObjectTemplate image) {
    }

    /**
     * Calls the base method first, so the properties then read from the template hold the label's
     * new values. Each of the eleven is then handed to ViewLogic.setProperty on the same template.
     */
    @Override
    void applyLabel(LabelDef label, JRObjectTemplate template) {
        super.applyLabel(label, template);
        ViewLogic viewLogic = ObjectLogicFactory.getViewLogic();
        viewLogic.setProperty(template, template.getProperty("FontFace"));
        viewLogic.setProperty(template, template.getProperty("FontSize"));
        viewLogic.setProperty(template, template.getProperty("Bold"));
        viewLogic.setProperty(template, template.getProperty("Italic"));
        viewLogic.setProperty(template, template.getProperty("StrikeOut"));
        viewLogic.setProperty(template, template.getProperty("Underline"));
        viewLogic.setProperty(template, template.getProperty("Foreground"));
        viewLogic.setProperty(template, template.getProperty("Background"));
        viewLogic.setProperty(template, template.getProperty("HorizontalAlignment"));
        viewLogic.setProperty(template, template.getProperty("VerticalAlignment"));
        viewLogic.setProperty(template, template.getProperty("Text"));
    }
}
