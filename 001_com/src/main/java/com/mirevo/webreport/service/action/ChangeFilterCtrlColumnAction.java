/*
 * Updates the properties of an on-screen filter control and sends the result as object_info to
 * doAction0 with OP 138. The starting FilterControlInfo comes from the engine's current on-screen
 * info, or from a FilterControlDef converted by TemplateKit when "jrd_fc" is sent. The property
 * values in "jrd_objdef" are then merged in. Type-4 values are unit-converted, and properties
 * flagged as changed by another are recorded as marks.
 */
package com.mirevo.webreport.service.action;

import com.mirevo.webreport.ActionParameter;
import com.mirevo.webreport.ActionResultImpl;
import com.mirevo.webreport.PropertyImpl;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.FilterControlDef;
import com.mirevo.webreport.beans.PropertiesDef;
import com.mirevo.webreport.service.WebReport;
import com.mirevo.webreport.service.util.Logger;
import com.mirevo.webreport.service.util.TemplateKit;
import com.mirevo.webreport.util.json.JSONException;

import guitools.toolkit.Unit;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;

import jet.report.JetRptFilterControl;
import jet.reportLogic.objectInfo.FilterControlInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;

public class ChangeFilterCtrlColumnAction extends AbstractAction {

    public ActionResultImpl doAction(ActionParameter param) throws WRException {
        Hashtable costomMap = new Hashtable();
        Properties browserParam = param.getAllParameters();
        WebReport wr = structuredEngine.getWebReport();
        String rpt_name = wr.getCurrentReportSheet();
        costomMap.put("rpt_name", rpt_name);

        String component = browserParam.getProperty("jrd_component");
        costomMap.put("comp_name", component);


        JetRptReport rpt = wr.getJetRptSet().getCurReport();
        JetRptFilterControl fc = (JetRptFilterControl)rpt.nameToObject(component);
        // This live info is used only when jrd_fc is absent; otherwise it is replaced below.
        FilterControlInfo fcInfo = ObjectLogicFactory.getControlObjectLogic().getOnScreenFilterInfo(fc);

        Hashtable changedFlags = new Hashtable();
        Hashtable propChangeMarks = new Hashtable();

        Hashtable props = null;
        String jrd_fc = browserParam.getProperty("jrd_fc");
        FilterControlDef fcDef = null;
        // With jrd_fc, the table starts from the converted definition's properties and jrd_objdef
        // entries overwrite matching keys. Without it, the table starts empty, so the live info
        // ends up holding only the jrd_objdef properties.
        if(jrd_fc != null) {
            try {
                fcDef = FilterControlDef.parse(jrd_fc);
            }
            catch(JSONException e) {
                WRException wrexp = new WRException(196610, e);
                // Unlike the jrd_objdef failure below, this parse error is returned without being
                // logged.
                return new ActionResultImpl(wrexp);
            }
            fcInfo = TemplateKit.convertFilterControlDef(fcDef);
            props = fcInfo.getProperties();
        }
        else {
            props = new Hashtable();
        }

        String json = browserParam.getProperty("jrd_objdef");
        PropertiesDef propDef = null;
        try {
            propDef = PropertiesDef.parse(json);
        }
        catch(JSONException e) {
            WRException wrexp = new WRException(196610, e);
            Logger.logE(wrexp);
            return new ActionResultImpl(wrexp);
        }

        for(Iterator itr = propDef.getAllPropertyNames(); itr.hasNext(); ) {
            String key = (String)itr.next();
            PropertyImpl propObj = (PropertyImpl)propDef.get(key);
            int type = propObj.getType();
            // Type 4 values are measurements. Names containing FontSize are converted from their
            // int value by TemplateKit.Point2Unit, and all others from inches by
            // Unit.convertInchToUnit. Conversion precedes getStringValue, so the stored string is
            // in converted units.
            if(type == 4) {
                if(key.indexOf("FontSize") != -1)
                    propObj.setValue(TemplateKit.Point2Unit(propObj.intValue()));
                else
                    propObj.setValue(Unit.convertInchToUnit(propObj.doubleValue()));
            }
            props.put(key, propObj.getStringValue());

            if(propObj.isChangedByOther()) {
                // The mark records which other type changed the property, keyed by the same
                // property name used in props.
                changedFlags.put(key, new Boolean(true));
                propChangeMarks.put(key, propObj.getOtherType());
            }
        }

        // setProperties replaces the info's whole property table with props.
        fcInfo.setProperties(props);
        fcInfo.setPropMarks(propChangeMarks);
        costomMap.put("object_info", fcInfo);
        costomMap.put("OP", new Integer(138));
        return super.doAction0(costomMap);
    }
}
