/*
 * Builds a drill ("go to") request from browser parameters and hands it to doAction0. doAction
 * picks the OP code from two things: the container type of the source component, and whether a
 * "jrd_exp" expression was sent. With an expression, buildValueInfo turns each condition into an
 * EngineDrillValue. It does this by looking up the resource for the left-hand name in the report's
 * resource map and converting the right-hand string into a typed DbValue. Without an expression,
 * the container's instance name is sent instead of value info.
 */
package com.mirevo.webreport.service.action;

import com.mirevo.webreport.ActionParameter;
import com.mirevo.webreport.ActionResultImpl;
import com.mirevo.webreport.JNodeImpl;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.Atom;
import com.mirevo.webreport.beans.Expression;
import com.mirevo.webreport.service.util.ComponentKit;
import com.mirevo.webreport.service.util.DataKit;
import com.mirevo.web.modules.component.service.util.EngineDrillValue;
import com.mirevo.web.modules.component.service.util.EngineDrillValueInfo;
import com.mirevo.webreport.service.util.TemplateKit;
import com.mirevo.webreport.util.json.JSONException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import jet.connect.DbValue;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;

public class BrowserGoToAction extends AbstractAction {

    /**
     * Maps a java.sql.Types code to a date pattern; only DATE is registered, as yyyy-MM-dd.
     */
    static HashMap dateFormats = new HashMap();

    static {
        dateFormats.put(new Integer(java.sql.Types.DATE), "yyyy-MM-dd");
    }

    public ActionResultImpl doAction(ActionParameter param) {
        // The default of 32 applies to any container type other than 1 and 3, even when an
        // expression is present.
        int action = 32;

        Properties browserParam = param.getAllParameters();
        String component = browserParam.getProperty("jrd_component");
        Object jrd_exp = browserParam.get("jrd_exp");
        boolean hasExp = (jrd_exp != null);

        JetRptObject rptObject = this.getContainerComponent(component);

        // For example, type 3 with an expression gives 34 and without one gives 31; type 1 gives
        // 35 or 32.
        int type = ComponentKit.getContainerType(rptObject);
        switch(type) {
            case 1:
                action = hasExp ? 35 : 32;
                break;
            case 3:
                action = hasExp ? 34 : 31;
                break;
        }

        Hashtable customMap = new Hashtable();
        customMap.put("rpt_name", structuredEngine.getWebReport().getCurrentReportSheet());
        customMap.put("OP", action);
        customMap.put("drill_source", component);
        customMap.put("drill_destination", browserParam.getProperty("jrd_dimension_name"));

        if(hasExp) {
            Expression expr;
            try {
                expr = Expression.parse(jrd_exp);
            }
            catch(JSONException e) {
                // Parse failures here, and WRExceptions from buildValueInfo, propagate out of
                // doAction instead of being returned as an ActionResultImpl.
                throw new WRException(196610, e);
            }
            EngineDrillValueInfo info = buildValueInfo(expr, component);
            customMap.put("value_info", info);
        }
        else {
            // Without an expression, comp_name is the instance name of the enclosing container
            // resolved above, not the raw jrd_component.
            customMap.put("comp_name", rptObject.getInstName());
        }

        return super.doAction0(customMap);
    }

    EngineDrillValueInfo buildValueInfo(Expression keyExpr, String component) throws WRException {
        JetRptReport curRpt = structuredEngine.getWebReport().getJetRptSet().getCurReport();
        //resolve the data container holding the component
        JetRptObject rptObject = (JetRptObject)curRpt.nameToObject(component);
        // Walks up to the nearest parent matching TemplateKit.DCs, so that its DataSet supplies
        // the data source and query names that key the resource lookup below.
        rptObject = (JetRptObject)TemplateKit.getMatchedParentComponent(rptObject, TemplateKit.DCs);
        JetRptDataSet ds = ((JetRptDataContainer)rptObject).getDataSet();
        String dataSource = ds.getDataSourceName();
        String query = ds.getQueryName();

        EngineDrillValueInfo info = new EngineDrillValueInfo(component);
        List conditions = keyExpr.getExpressions();
        int len = conditions.size();
        // An expression with no child conditions yields info with no value list set.
        if(len > 0) {
            List drillValues = new ArrayList();
            JNodeImpl.ResourceMap mapping = structuredEngine.getWebReport().getReportInfo().getResourceMap();

            Expression expression;
            List<Expression> expressions;
            Atom leftValue;
            Atom rightValue;
            for(Iterator iterator = conditions.iterator(); iterator.hasNext(); ) {
                expression = (Expression)iterator.next();
                // Each condition needs at least two children: index 0 is the left atom, whose
                // instance name is the lookup name, and index 1 is the right atom, whose first
                // real value must be a String.
                expressions = expression.getExpressions();
                leftValue = expressions.get(0).getAtom();
                rightValue = expressions.get(1).getAtom();
                String blName = leftValue.getInstName();
                // Lookup is keyed by data source, query and name; a miss fails with 524298.
                Atom atom = mapping.get(dataSource, query, blName);
                if(atom == null) {
                    throw new WRException(524298, "Cannot find the bv resource accroding to blName" + blName);
                }
                int type = atom.getSqlType();
                String mappingName = atom.getMappingName();
                // The value string is typed by the resource's SQL type, precision and scale, not
                // by anything the browser sent.
                DbValue dbV = DataKit.makeDbValue(mappingName, (String)rightValue.getRealValue()[0], type, atom.getPrecision(), atom.getScale());
                EngineDrillValue edv = new EngineDrillValue(blName, mappingName);
                edv.setValue(dbV);
                drillValues.add(edv);
            }
            info.setValueList(drillValues);
        }

        return info;
    }
}
