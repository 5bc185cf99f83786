/*
 * Applies a property edit to a tabular cell object that a JSON definition in jrd_objdef names,
 * handling Width and Height apart from all other properties. doAction parses the definition and
 * looks the object up in the current report. applyResizeProperty turns each size property into
 * pixel values on the resizeDef field, and those entries are then removed from the definition.
 * When a size was given, fillMissingSize supplies the other dimension from the object, and a
 * resize sub-action is built. Any remaining properties become a second sub-action, and both go
 * into one request that the inherited doAction0 runs.
 */
package com.mirevo.webreport.service.action;

import com.mirevo.webreport.ActionParameter;
import com.mirevo.webreport.ActionResultImpl;
import com.mirevo.webreport.Property;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.PropertiesDef;
import com.mirevo.webreport.beans.ResizeDef;
import com.mirevo.webreport.service.AbstractEngine;
import com.mirevo.web.modules.component.service.util.BuildCombineActionParameter;
import com.mirevo.webreport.service.util.IActionParameterImpl;
import com.mirevo.webreport.service.util.Logger;
import com.mirevo.webreport.util.json.JSONException;

import guitools.toolkit.Unit;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import jet.controls.JetObject;
import jet.convert.UnitNumberInfo;
import jet.reportLogic.objectInfo.MultiCompPropsParamInfo;
import jet.reportset.JetRptReport;
import jet.rptservice.api.IActionParameter;

public class TabularCellPropertiesAction extends ChangePropertiesAction {
    /**
     * Stays null until applyResizeProperty sees the first Width or Height, and only a non-null
     * value makes doAction build the resize sub-action.
     */
    ResizeDef resizeDef = null;

    @Override
    @SuppressWarnings("unchecked")
    public ActionResultImpl doAction(ActionParameter actionParameter) {
        JetRptReport report = ((AbstractEngine) env).getWebReport().getJetRptSet().getCurReport();
        Properties properties = actionParameter.getAllParameters();
        String propertyString = properties.getProperty("jrd_objdef");
        PropertiesDef propertiesDef = null;
        // A missing jrd_objdef leaves propertiesDef null, so it ends in the same 196610 error as a
        // string that fails to parse.
        if (propertyString != null)
            try {
                propertiesDef = PropertiesDef.parse(propertyString);
            } catch(JSONException e) {
                WRException wre = new WRException(196610, properties.getProperty("jrd_objdef"));
                Logger.logE(wre);
                return new ActionResultImpl(wre);
            }

        if (propertiesDef == null) {
            WRException wre = new WRException(196610, propertyString);
            Logger.logE(wre);
            return new ActionResultImpl(wre);
        }
        String name = propertiesDef.getName();
        // The object is only read here: its current Width and Height supply the original sizes and
        // any size the request leaves out.
        JetObject object = report.nameToObject(name);
        Iterator iterator = propertiesDef.getAllPropertyNames();
        // Collects the size names handled in the loop so they can be removed from the definition
        // once iteration over its names is finished.
        ArrayList sizeList = new ArrayList();
        while (iterator.hasNext()) {
            String propName = (String) iterator.next();
            Property property = propertiesDef.get(propName);
            if (propName.equals("Width") || propName.equals("Height")) {
                applyResizeProperty(property, object);
                sizeList.add(propName);
            }
        }

        // Removing the handled sizes leaves only the rest. For Width, Height and Background, only
        // Background stays, so the check below builds one properties sub-action. With Width alone
        // nothing remains and only the resize sub-action is sent.
        for (Iterator iter = sizeList.iterator(); iter.hasNext();)
            propertiesDef.removeProperty((String) iter.next());

        Hashtable mainParam = new Hashtable();
        mainParam.put("rpt_name", structuredEngine.getWebReport().getCurrentReportSheet());

        String rptName = structuredEngine.getWebReport().getCurrentReportSheet();
        List paramList = new ArrayList();
        // Non-null only when the request held Width or Height.
        if (resizeDef != null) {
            // applyResizeProperty always sets at least one dimension, so at most one is still
            // missing here, and fillMissingSize fills just that one.
            fillMissingSize(name, resizeDef, object);
            // The resize parameters are built first, so paramList.get(0) on the next line is the
            // resize entry that receives auto_set_page.
            BuildCombineActionParameter.buildResizeComponent(resizeDef, name, paramList, rptName);
            ((IActionParameter) paramList.get(0)).getParams().put("auto_set_page", "true");
        }

        if (propertiesDef.getAllProperties().size() > 0) {
            MultiCompPropsParamInfo[] propInfos;
            try {
                // A WRException while converting the remaining properties returns an error at
                // once, and none of the prepared sub-actions, including a resize, is run.
                List infoList = new ArrayList(buildMultiCompPropsParamInfo(propertiesDef, name));
                propInfos = (MultiCompPropsParamInfo[]) infoList.toArray(new MultiCompPropsParamInfo[0]);
                Hashtable propParam = new Hashtable();
                propParam.put("rpt_name", rptName);
                propParam.put("multiple_component_properties_info", propInfos);
                paramList.add(new IActionParameterImpl(115, propParam));
            } catch(WRException e) {
                Logger.logE(e);
                return new ActionResultImpl(e);
            }
        }

        // The list keeps the resize entry ahead of the properties entry.
        mainParam.put("sub_action_params", paramList);
        mainParam.put("OP", 125);
        return super.doAction0(mainParam);
    }

    /**
     * Converts one Width or Height property into ResizeDef entries. The requested value is parsed
     * as inches with Double.valueOf and converted to pixels as the new size. The object's current
     * value, converted to pixels, is stored as the original size. A value that is not a number
     * throws NumberFormatException, which doAction does not catch.
     */
    void applyResizeProperty(Property property, JetObject object) {
        String propertyName = property.getName();
        if (resizeDef == null)
            resizeDef = new ResizeDef();
        // The cast requires the object's size property to hold a UnitNumberInfo.
        UnitNumberInfo uni = (UnitNumberInfo) object.getPropertyValue(propertyName);
        String sOri = String.valueOf(Unit.convertUnitToPixel(uni.getUnit()));
        if (propertyName.equals("Width")) {
            resizeDef.setSize(String.valueOf(Unit.convertInchToPixel(Double.valueOf(property.getStringValue()).doubleValue())));
            resizeDef.setOriginalSize(sOri);
        } else {
            resizeDef.setVerticalSize(String.valueOf(Unit.convertInchToPixel(Double.valueOf(property.getStringValue()).doubleValue())));
            resizeDef.setOriVerSize(sOri);
        }
    }

    /**
     * Fills the dimension the request omitted with the object's current size in pixels, used as
     * both the new and the original value, so that side keeps its size. Width is checked before
     * Height.
     */
    private void fillMissingSize(String propName, ResizeDef resizeDef, JetObject object) {
        String lackName = null;
        if (resizeDef.getSize() == null)
            lackName = "Width";
        else if (resizeDef.getVerticalSize() == null)
            lackName = "Height";
        if (lackName != null) {
            UnitNumberInfo uni = (UnitNumberInfo) object.getPropertyValue(lackName);
            String sizeValue = String.valueOf(Unit.convertUnitToPixel(uni.getUnit()));
            if (lackName.equals("Height")) {
                resizeDef.setOriVerSize(sizeValue);
                resizeDef.setVerticalSize(sizeValue);
            } else {
                resizeDef.setOriginalSize(sizeValue);
                resizeDef.setSize(sizeValue);
            }
        }
    }
}
