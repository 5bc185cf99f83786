package com.mirevo.web.modules.component.service.util;

import com.mirevo.webreport.Property;
import com.mirevo.webreport.beans.PropertiesDef;
import com.mirevo.webreport.beans.ResizeDef;
import com.mirevo.webreport.service.util.IActionParameterImpl;
import com.mirevo.webreport.service.util.TemplateKit;

import guitools.toolkit.Unit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jet.controls.JetUnitNumber;
import jet.report.JetRptField;
import jet.reportLogic.objectInfo.MultiCompPropsParamInfo;
import jet.reportset.JetRptReport;

/**
 * Builds action parameter entries for resize requests and appends them, in order, to the caller's
 * list.
 */
public class BuildCombineActionParameter {
    /**
     * Appends one resize-tabular entry, then one property-modify entry per changed field. With
     * changed fields, size must parse as an integer and each name must resolve to a JetRptField.
     */
    public static void buildResizeTableCR(ResizeDef def, String comp_name, List actionParameter, JetRptReport report) {
        Hashtable parameters = new Hashtable();
        parameters.put("comp_name", comp_name);
        String increase = def.getIncrease(); //by default, if null, then increase
        // A missing value means true here, unlike getResizeComponentParams. Any other string gives
        // true only if it equals "true", ignoring case.
        parameters.put("is_increase_container", new Boolean(increase == null ? "true" : increase));

        String column_index = def.getColIdx();
        if (column_index != null) {
            parameters.put("column_index", column_index);
        }
        parameters.put("is_increase_table", def.isIncreaseTable());
        String row_index = def.getRowIdx();
        if (row_index != null) {
            parameters.put("row_index", row_index);
        }
        String size = def.getSize();
        if (size != null) {
            parameters.put("size", size);
        }
        parameters.put("auto_resize_children", def.isAutoResize());
        // resize tabular action
        IActionParameterImpl actionParameter1 = new IActionParameterImpl(58, parameters);
        actionParameter.add(actionParameter1); //set action paramater.

        List fields = def.getChangedFields();
        Hashtable hs2;
        if (fields != null) {
            int count = fields.size();
            for (int i = 0; i < count; i++) {
                hs2 = new Hashtable();
                String name = (String) fields.get(i);
                hs2.put("comp_name", name);
                Hashtable ht4createProperty = new Hashtable();
                // The pixel size is converted once per field and added to the field's current unit
                // value. For example, a converted size of 10 on a Width of 100 stores "110".
                int processSize = Unit.convertPixelToUnit(Integer.parseInt(def.getSize()));
                JetRptField field = (JetRptField) report.nameToObject(name);
                // Width changes when a column index is set and Height when a row index is set;
                // both can apply to the same field.
                if (def.getColIdx() != null) {
                    ht4createProperty.put("Width", Integer.toString(processSize + ((JetUnitNumber) field.getPropertyByName(
                            "Width")).getUnit()));
                }
                if (def.getRowIdx() != null) {
                    ht4createProperty.put("Height", Integer.toString(processSize + ((JetUnitNumber) field.getPropertyByName(
                            "Height")).getUnit())); //HEIGHT
                }
                hs2.put("properties", ht4createProperty);
                // Stored as the string "false" here, while the tabular entry stores a Boolean.
                hs2.put("is_increase_container", "false");
                // modify property action
                actionParameter1 = new IActionParameterImpl(11, hs2);
                actionParameter.add(actionParameter1);
            }
        }
    }

    /**
     * Appends a single resize-component entry built from getResizeComponentParams.
     */
    public static void buildResizeComponent(ResizeDef def, String comp_name, List actionParameter, String report_name) {
        Hashtable parameters = getResizeComponentParams(def, comp_name, report_name);
        // resize component action
        IActionParameterImpl actionParameter1 = new IActionParameterImpl(57, parameters);
        actionParameter.add(actionParameter1); //set action paramater.
    }

    /**
     * The component name is wrapped in a one-element array. The reference point defaults to "1",
     * and size values are passed through as given; a null one is left out, so it reads as null.
     */
    public static Hashtable getResizeComponentParams(ResizeDef def, String comp_name, String reportName) {
        Hashtable parameters = new Hashtable();
        parameters.put("rpt_name", reportName);
        parameters.put("comp_name", new String[] {comp_name});
        String increase = def.getIncrease(); //by default, if null, then decrease
        // A missing value means false here, the opposite of buildResizeTableCR.
        parameters.put("is_increase_container", new Boolean(increase == null ? "false" : increase));

        String referPoint = def.getReferPoint();
        if (referPoint != null) {
            parameters.put("reference_point", referPoint);
        } else {
            parameters.put("reference_point", String.valueOf(1));
        }

        if (def.getSize() != null)
            parameters.put("horizontal_size", def.getSize());
        if (def.getVerticalSize() != null)
            parameters.put("vertical_size", def.getVerticalSize());
        if (def.getOriginalSize() != null)
            parameters.put("horizontal_old_size", def.getOriginalSize());
        if (def.getOriVerSize() != null)
            parameters.put("vertical_old_size", def.getOriVerSize());
        // Stored as the string "true" or "false", not as a Boolean.
        parameters.put("resize_tabular", Boolean.toString(def.isResizeTabular()));
        return parameters;
    }

    /**
     * Appends one property entry (operation 115) for the properties of the definition, each for
     * its own component (compName for those that name none). Properties a component does not
     * have are left out; sizes (type 4) go in units: font sizes from points, other lengths from
     * inches. Nothing is appended when no property is left.
     */
    public static void buildMultiProperties(PropertiesDef def, String rptName, List actionParameter, String compName,
            JetRptReport report) {
        Map comps = new LinkedHashMap();
        for (Iterator it = def.getAllProperties().iterator(); it.hasNext();) {
            Property prop = (Property) it.next();
            String comp = prop.getComponentName() != null ? prop.getComponentName() : compName;
            if (comp == null || !TemplateKit.validateProperty(prop.getName(), comp, report))
                continue;
            MultiCompPropsParamInfo info = (MultiCompPropsParamInfo) comps.get(comp);
            if (info == null) {
                info = new MultiCompPropsParamInfo();
                info.setCompName(comp);
                comps.put(comp, info);
            }
            put(info, prop);
        }
        if (comps.isEmpty())
            return;
        Hashtable parameters = new Hashtable();
        parameters.put("rpt_name", rptName);
        parameters.put("multiple_component_properties_info",
                (MultiCompPropsParamInfo[]) comps.values().toArray(new MultiCompPropsParamInfo[0]));
        actionParameter.add(new IActionParameterImpl(115, parameters));
    }

    /**
     * The properties of an ordered definition as property changes in their order: one entry for
     * each run of properties of the same component, so a later change of a component comes after
     * the changes before it. Properties a component does not have are left out; sizes (type 4) go
     * in units. formattedField is the field whose Format the caller found changed (the order alone
     * decides here).
     */
    public static Collection buildOrderMultiParams(String formattedField, PropertiesDef def, JetRptReport report) {
        List infos = new ArrayList();
        MultiCompPropsParamInfo last = null;
        for (Iterator it = def.getAllProperties().iterator(); it.hasNext();) {
            Property prop = (Property) it.next();
            String comp = prop.getComponentName();
            if (comp == null || !TemplateKit.validateProperty(prop.getName(), comp, report))
                continue;
            if (last == null || !comp.equals(last.getCompName())) {
                last = new MultiCompPropsParamInfo();
                last.setCompName(comp);
                infos.add(last);
            }
            put(last, prop);
        }
        return infos;
    }

    /** The property's value (sizes in units) and its marks, on the info. */
    private static void put(MultiCompPropsParamInfo info, Property prop) {
        String value = prop.getStringValue();
        if (prop.getType() == 4 && value != null && value.trim().length() > 0) {
            if (prop.getName().indexOf("FontSize") != -1)
                value = Integer.toString(TemplateKit.Point2Unit((int) Math.round(Double.parseDouble(value.trim()))));
            else
                value = Integer.toString(Unit.convertInchToUnit(Double.parseDouble(value.trim())));
        }
        if (prop.isRenderProperty())
            info.putRender_property(prop.getName(), value);
        else
            info.putProperty(prop.getName(), value);
        if (prop.isChangedByOther()) {
            if (prop.isRenderProperty()) {
                info.putRender_mark(prop.getName(), "true");
                info.putRenderChangeByFlag(prop.getName(), prop.getOtherType());
            } else {
                info.putMark(prop.getName(), "true");
                info.putChangeByFlag(prop.getName(), prop.getOtherType());
            }
        }
    }
}
