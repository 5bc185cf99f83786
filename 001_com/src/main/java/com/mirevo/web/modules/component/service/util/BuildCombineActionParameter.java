package com.mirevo.web.modules.component.service.util;

import com.mirevo.webreport.beans.ResizeDef;
import com.mirevo.webreport.service.util.IActionParameterImpl;

import guitools.toolkit.Unit;

import java.util.Hashtable;
import java.util.List;

import jet.controls.JetUnitNumber;
import jet.report.JetRptField;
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
     * and size values are passed through as given, including null.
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

        parameters.put("horizontal_size", def.getSize());
        parameters.put("vertical_size", def.getVerticalSize());
        parameters.put("horizontal_old_size", def.getOriginalSize());
        parameters.put("vertical_old_size", def.getOriVerSize());
        // Stored as the string "true" or "false", not as a Boolean.
        parameters.put("resize_tabular", Boolean.toString(def.isResizeTabular()));
        return parameters;
    }

}
