/*
 * Splits a tabular cell into equal parts along both axes. The cell's column and row spans from the
 * "jrd_objdef" JSON give the part counts, and the result is sent as operation 54 through
 * doAction0.
 */
package com.mirevo.webreport.service.action;

import com.mirevo.webreport.ActionParameter;
import com.mirevo.webreport.ActionResultImpl;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.TabularCellDef;
import com.mirevo.webreport.service.util.Logger;
import com.mirevo.webreport.util.json.JSONException;

import java.util.Hashtable;
import java.util.Properties;

public class SplitTabularCellAction extends AbstractAction {

    public ActionResultImpl doAction(ActionParameter actionParam) {
        Properties props = actionParam.getAllParameters();
        TabularCellDef cellDef = null;
        try {
            cellDef = TabularCellDef.parse(props.getProperty("jrd_objdef"));
        } catch (JSONException e) {
            // Unlike the other parse failures here, the error carries the raw definition text
            // instead of the exception.
            WRException ee = new WRException(196610, props.getProperty("jrd_objdef"));
            Logger.logE(ee);
            return new ActionResultImpl(ee);
        }

        Hashtable param = new Hashtable();
        param.put("rpt_name", env.getWebReport().getCurrentReportSheet());
        param.put("comp_name", props.getProperty("jrd_component"));
        param.put("cell_id", cellDef.getInstanceName());
        param.put("split_tabular_cell_by_percentage", "true");
        double percentage[];
        int colCount = cellDef.getColSpan();
        // Each of the colCount shares is 1/colCount, so a span of 3 gives three values of about
        // 0.333 that sum to 1. A span of 0 leaves "x_percentage" out entirely rather than sending
        // an empty array.
        if (colCount != 0) {
            percentage = new double[colCount];
            double avg = 1.0D / (double)colCount;
            for (int i = 0; i < colCount; i++) {
                percentage[i] = avg;
            }
            param.put("x_percentage", percentage);
        }
        int rowCount = cellDef.getRowSpan();
        // Rows follow the same rule into "y_percentage"; a row span of 4 gives four shares of
        // 0.25.
        if (rowCount != 0) {
            percentage = new double[rowCount];
            double avg = 1.0D / (double)rowCount;
            for (int i = 0; i < rowCount; i++) {
                percentage[i] = avg;
            }
            param.put("y_percentage", percentage);
        }
        param.put("auto_set_page", "true");
        param.put("resize_tabular", "true");
        param.put("OP", new Integer(54));

        return super.doAction0(param);
    }
}
