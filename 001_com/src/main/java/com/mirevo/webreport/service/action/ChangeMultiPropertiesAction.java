/*
 * Applies a batch of property changes, possibly across several components, as an array of
 * MultiCompPropsParamInfo sent to doAction0 with OP 115. "jrd_objdef" is parsed into a
 * PropertiesDef. When that definition requests ordering,
 * BuildCombineActionParameter.buildOrderMultiParams builds the parameters from the inherited
 * formattedField; otherwise collectProperties groups the properties per component. As it runs,
 * collectProperties stores component names in the inherited formattedField and ctInst fields. It
 * also copies the resources named by type-7 values into the catalog folder.
 */
package com.mirevo.webreport.service.action;

import com.mirevo.webreport.ActionParameter;
import com.mirevo.webreport.ActionResultImpl;
import com.mirevo.webreport.PropertyImpl;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.PropertiesDef;
import com.mirevo.webreport.service.AbstractEngine;
import com.mirevo.webreport.service.ServiceContext;
import com.mirevo.webreport.service.WebReport;
import com.mirevo.web.modules.component.service.util.BuildCombineActionParameter;
import com.mirevo.webreport.service.util.Logger;
import com.mirevo.webreport.service.util.ResourceKit;
import com.mirevo.webreport.service.util.TemplateKit;
import com.mirevo.webreport.util.json.JSONException;

import guitools.toolkit.Unit;

import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import jet.reportLogic.objectInfo.MultiCompPropsParamInfo;
import jet.reportset.JetRptReport;

public class ChangeMultiPropertiesAction extends AbstractAction {

    public ChangeMultiPropertiesAction() {
    }

    public ActionResultImpl doAction(ActionParameter param) {
        Hashtable costomMap = new Hashtable();
        Properties browserParam = param.getAllParameters();
        costomMap.put("rpt_name", structuredEngine.getWebReport().getCurrentReportSheet());
        MultiCompPropsParamInfo[] mcpsPInfo = null;

        String jrd_objdef = browserParam.getProperty("jrd_objdef");
        PropertiesDef propertiesDef = null;
        try {
            propertiesDef = PropertiesDef.parse(jrd_objdef);
        }
        catch(JSONException e) {
            WRException wr = new WRException(196610, e);
            Logger.logE(wr);
            return new ActionResultImpl(wr);
        }

        // Read through env here, while collectProperties reads the same current report through
        // structuredEngine.
        JetRptReport curRpt = ((AbstractEngine)env).getWebReport().getJetRptSet().getCurReport();
        try {
            boolean order = propertiesDef.isOrderBy();
            // In the ordered path, formattedField holds whatever an earlier collectProperties call
            // on this instance left there, since collectProperties runs only when ordering is off.
            Collection params = order ? BuildCombineActionParameter.buildOrderMultiParams(formattedField, propertiesDef, curRpt) :
                    collectProperties(propertiesDef);
            // Passing a zero-length typed array makes toArray return a MultiCompPropsParamInfo[]
            // sized to the collection.
            mcpsPInfo = (MultiCompPropsParamInfo[])params.toArray(new MultiCompPropsParamInfo[0]);
        }
        catch(WRException wrException) {
            Logger.logE(wrException);
            return new ActionResultImpl(wrException);
        }
        costomMap.put("multiple_component_properties_info", mcpsPInfo);

        // The container-increase flag is always sent as "false".
        costomMap.put("is_increase_container", "false");
        costomMap.put("OP", new Integer(115));
        return super.doAction0(costomMap);
    }

    private Collection collectProperties(PropertiesDef propertiesDef) throws WRException {
        JetRptReport curRpt = structuredEngine.getWebReport().getJetRptSet().getCurReport();
        Iterator itr = propertiesDef.getAllPropertyNames();
        //groups the properties by component name
        Map compPropMap = new HashMap();
        while(itr.hasNext()) {
            String key = (String)itr.next();
            PropertyImpl value = (PropertyImpl)propertiesDef.get(key);
            String componentName = value.getComponentName();
            // A property that fails validation for its component is skipped entirely: no unit
            // conversion, no resource copy and no grouping.
            if(!TemplateKit.validateProperty(key, componentName, curRpt)) {
                continue;
            }

            int valueType = value.getType();
            Object valueObj = value.getValue();
            // For FontSize, a null or blank string becomes 0 and is converted as Point2Unit(0),
            // while a non-numeric string throws NumberFormatException. Other type-4 values must
            // hold a Double, since getValue is cast directly.
            if(valueType == 4) {
                if(key.indexOf("FontSize") != -1) {
                    String valStr = value.getStringValue();
                    int val = 0;
                    if(valStr != null && valStr.trim().length() > 0)

                        val = Integer.parseInt(valStr);

                    value.setValue(TemplateKit.Point2Unit(val));
                }
                else
                    value.setValue(Unit.convertInchToUnit((Double)valueObj));
            }

            // The string value is the resource name; it is copied into the report's catalog
            // resource folder for the current user before the property is grouped.
            if(valueType == 7) {//the value names a resource
                WebReport webReport = structuredEngine.getWebReport();
                ServiceContext svCtx = env.getServiceContext();
                String usrName = env.getReportChannel().getUserInfo().getUserID();
                ResourceKit.copyResource2CatalogFolder(svCtx, webReport.getReportInfo().getCatalogResourceDef(),
                        usrName, (String)valueObj);
            }

            MultiCompPropsParamInfo mcomPropInfo = (MultiCompPropsParamInfo)compPropMap.get(componentName);

            if(mcomPropInfo == null) {
                mcomPropInfo = new MultiCompPropsParamInfo();
                compPropMap.put(componentName, mcomPropInfo);
                mcomPropInfo.setCompName(componentName);
            }

            // Render properties are stored under the full property key, but their marks use
            // value.getName(); non-render properties use getName for both.
            if(value.isRenderProperty()) {
                mcomPropInfo.putRender_property(key, value.getStringValue());
                if(value.isChangedByOther()) {
                    mcomPropInfo.putRender_mark(value.getName(), "true");
                    mcomPropInfo.putRenderChangeByFlag(value.getName(), value.getOtherType());
                }
            }
            else {
                // Format stores the component name in formattedField, and RowTotalOnTop or
                // ColumnTotalOnLeft store it in ctInst; across the loop, the last matching
                // property wins.
                if(value.getName().equalsIgnoreCase("Format"))
                    formattedField = componentName;

                if(value.getName().equalsIgnoreCase("RowTotalOnTop"))
                    ctInst = componentName;
                if(value.getName().equalsIgnoreCase("ColumnTotalOnLeft"))
                    ctInst = componentName;
                mcomPropInfo.putProperty(value.getName(), value.getStringValue());
                if(value.isChangedByOther()) {
                    mcomPropInfo.putMark(value.getName(), "true");
                    mcomPropInfo.putChangeByFlag(value.getName(), value.getOtherType());
                }
            }
        }

        // Returns the HashMap's values view, so the order of components in the resulting array is
        // unspecified.
        return compPropMap.values();
    }
}
