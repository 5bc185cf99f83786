/*
 * Changes the chart type of one dataset in a chart component by editing a copy of its
 * ChartDefinition and sending that copy to doAction0 with OP 97. The "jrd_objdef" JSON supplies
 * the new type, a combo flag with a dataset index, and whether the dataset relies on the second Y
 * axis.
 */
package com.mirevo.webreport.service.action;

import chart.ChartDefinition;

import com.mirevo.webreport.ActionParameter;
import com.mirevo.webreport.ActionResultImpl;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.ChartTypeDef;
import com.mirevo.webreport.service.util.Logger;

import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

import jet.report.chart.JetRptChartPlatform;

public class ChangeChartTypeAction extends AbstractAction {

    public ChangeChartTypeAction() {
    }

    public ActionResultImpl doAction(ActionParameter param) {
        Hashtable costomMap = new Hashtable();
        Properties browserParam = param.getAllParameters();
        String component = browserParam.getProperty("jrd_component");
        JetRptChartPlatform chart = (JetRptChartPlatform)structuredEngine.getWebReport().getJetRptSet().nameToObject(component);
        String jrd_objdef = browserParam.getProperty("jrd_objdef");
        ChartTypeDef chartType = null;
        try {
            // Any exception while parsing, not only JSON errors, is wrapped with 196610, logged
            // and returned.
            chartType = ChartTypeDef.parse(jrd_objdef);
        }
        catch(Exception e) {
            WRException wr = new WRException(196610, e);
            Logger.logE(wr);
            return new ActionResultImpl(wr);
        }

        boolean combo = chartType.isCombo();
        String type = chartType.getType();

        ChartDefinition chartG = null;
        // The chart's own definition is not modified here; only the copy is changed and sent.
        chartG = chart.getChartDefinition().getCopyInstance();

        boolean isBV = chart.getChartDefinition().isBVData();
        // The BV data flag is read from the original definition and set on the copy explicitly.
        chartG.setBVData(isBV);

        List dataSeq = chartG.getChartDatasetSequence();
        boolean relyAxisY2 = chartType.isRelyAxisY2();
        // For combo charts the index picks the dataset from the sequence, so index 1 changes the
        // second dataset; an out-of-range index throws IndexOutOfBoundsException. Non-combo charts
        // always change the first dataset.
        if(combo) {
            int index = chartType.getIndex();
            chartG.changeType((String)dataSeq.get(index), type, relyAxisY2);
        }
        else {
            chartG.changeType((String)dataSeq.get(0), type, relyAxisY2);
        }

        costomMap.put("comp_name", component);
        costomMap.put("chart_infomation", chartG);
        costomMap.put("OP", new Integer(97));
        // Both flags are sent as "false".
        costomMap.put("modify_pre_expression", "false");
        costomMap.put("modify_component_title", "false");
        return super.doAction0(costomMap);
    }
}
