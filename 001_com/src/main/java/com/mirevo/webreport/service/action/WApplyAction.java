/*
 * Applies a new definition to an existing table, crosstab or chart and forwards it to the engine
 * as one parameter table. The container named by jrd_component is resolved, and its type decides
 * both how jrd_objdef is parsed and which engine info is built. Type 3 gives crosstab info, type 4
 * a chart definition with group infos, and every other type table info built in a business scope.
 * In each case the component's current engine info goes to ComponentDef2EngineInfo together with
 * the parsed definition. An optional filter expression and title are added before doAction0 runs
 * the request.
 */
package com.mirevo.webreport.service.action;

import chart.ChartDefinition;

import com.mirevo.webreport.ActionParameter;
import com.mirevo.webreport.ActionResultImpl;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.ChartDef;
import com.mirevo.webreport.beans.ComponentDef;
import com.mirevo.webreport.beans.CrosstabDef;
import com.mirevo.webreport.beans.Expression;
import com.mirevo.webreport.beans.TableDef;
import com.mirevo.webreport.service.WebReport;
import com.mirevo.webreport.service.util.ComponentDef2EngineInfo;
import com.mirevo.webreport.service.util.ComponentKit;
import com.mirevo.webreport.service.util.DataKit;
import com.mirevo.webreport.service.util.ExpressionKit;
import com.mirevo.webreport.service.util.InsertKit;
import com.mirevo.webreport.service.util.Logger;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;

import java.util.Hashtable;
import java.util.Properties;

import jet.report.JetRptCTCrossTab;
import jet.report.JetRptObject;
import jet.report.chart.JetRptChartPlatform;
import jet.report.onTheFlyFormula.Scope;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectInfo.CrosstableInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;
import jet.universe.JetUUniverse;

public class WApplyAction extends AbstractAction {

    @Override
    public ActionResultImpl doAction(ActionParameter actionParameter) {
        Hashtable params0 = new Hashtable();
        Properties allParams = actionParameter.getAllParameters();
        String compName = allParams.getProperty("jrd_component");
        params0.put("comp_name", compName);

        JetRptObject component = getContainerComponent(compName);
        // The same type value selects both the parser and the engine-info branch below, so the
        // casts of def and component in each case match the parser chosen here.
        int type = ComponentKit.getContainerType(component);
        ComponentDef def = null;
        try {
            switch (type) {
            case 3:
                // The crosstab and table parsers take a JSONObject, while the chart parser takes
                // the raw string. Malformed JSON fails with JSONException in either form and
                // returns error 196610.
                def = CrosstabDef.parse(new JSONObject(allParams.getProperty("jrd_objdef")));
                break;
            case 4:
                def = ChartDef.parse(allParams.getProperty("jrd_objdef"));
                break;
            default:
                def = TableDef.parse(new JSONObject(allParams.getProperty("jrd_objdef")));
                break;
            }
        } catch (JSONException e) {
            WRException wre = new WRException(196610, e);
            Logger.logE(wre);
            return new ActionResultImpl(wre);
        }

        if (def != null) {
            WebReport web = structuredEngine.getWebReport();
            JetUUniverse catalog = web.getCatalog();
            JetRptReport report = web.getJetRptSet().getCurReport();
            // The condition expression is optional. When present, ExpressionKit translates it and
            // it is sent as pre_expression for every container type.
            Expression condExpr = def.getExpression();
            if (condExpr != null) {
                params0.put("pre_expression", ExpressionKit.createIExpressionInfo(null, null, null, ExpressionKit.transExpression(condExpr)));
            }
            
            switch (type) {
            case 3:
                CrosstabDef crosstabDef = (CrosstabDef) def;
                // The crosstab's current info is read from the component and passed with the
                // parsed definition to build what is sent.
                CrosstableInfo info = CrosstableInfo.getCrosstableInfo((JetRptCTCrossTab) component);
                params0.put("crosstab_infomation", ComponentDef2EngineInfo.getCrosstableInfo(crosstabDef, info));
                params0.put("OP", 120);
                break;
            case 4:
                ChartDef chartDef = (ChartDef) def;
                ChartDefinition definition = ((JetRptChartPlatform) component).getChartDefinition();
                // The current chart definition is passed in, and the one returned is what gets
                // sent as chart_infomation.
                definition = ComponentDef2EngineInfo.getChartDefinition(chartDef, definition);
                // When the chart's category or series yields no group info, the matching key is
                // left out of the request.
                GroupInfo catGroupInfo = ComponentDef2EngineInfo.getGroupInfo(chartDef.getCategory());
                if (catGroupInfo != null)
                    params0.put("chart_category_group_info", catGroupInfo);
                GroupInfo seriesGroupInfo = ComponentDef2EngineInfo.getGroupInfo(chartDef.getSeries());
                if (seriesGroupInfo != null)
                    params0.put("chart_series_group_info", seriesGroupInfo);
                params0.put("chart_infomation", definition);
                params0.put("OP", 97);
                break;
            default:
                TableDef tableDef = (TableDef) def;
                // The scope is built from the table definition's data source, query and business
                // name with a fixed source type, not one taken from the request.
                Scope scope = DataKit.buildBusinessScope(catalog, report, tableDef.getDataSourceName(), tableDef.getQueryName(), tableDef.getBusinessName(), 2);
                TableInfo tableInfo = ObjectLogicFactory.getTableLogic().getTableInfo((JetRptNewTable) component);
                params0.put("table_infomation", ComponentDef2EngineInfo.getTableInfo(tableDef, scope, tableInfo));
                // The flag passes through as a string and is "false" when jrd_increase_container
                // is absent.
                params0.put("is_increase_container", allParams.getProperty("jrd_increase_container", "false"));
                params0.put("OP", 119);
                break;
            }
        }
        
        // With no parsed definition there is no title; a title is added only when InsertKit builds
        // one from the definition's title.
        DisplayFieldInfo title = def == null ? null : InsertKit.getComponentTitle(def.getTitle());
        if (title != null) {
            // Positioned relative before it is sent with the component.
            title.setProperty("position", "relative");
            params0.put("component_title_information", title);
        }
        return super.doAction0(params0);
    }
}
