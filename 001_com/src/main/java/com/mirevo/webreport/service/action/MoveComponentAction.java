/*
 * Moves one component on the current report sheet by the jrd_offset_x and jrd_offset_y amounts
 * through doAction0 under OP 56. The target container, child component and offset are passed only
 * when sent, and the line type defaults to "0".
 */
package com.mirevo.webreport.service.action;

import com.mirevo.webreport.ActionParameter;
import com.mirevo.webreport.ActionResultImpl;

import java.util.Hashtable;
import java.util.Properties;

public class MoveComponentAction extends AbstractAction {
    public ActionResultImpl doAction(ActionParameter p) {
        Hashtable parameterTab = new Hashtable();
        Properties para = p.getAllParameters();

        String componentName = (String) para.get("jrd_component");

        parameterTab.put("rpt_name", structuredEngine.getWebReport().getCurrentReportSheet());
        // Both offsets are passed as raw strings and must be sent, since Hashtable.put rejects
        // null.
        String horizontalSize = (String) para.get("jrd_offset_x");
        String verticalSize = (String) para.get("jrd_offset_y");
        // comp_name is an array here, so the single component is wrapped in a one-element array.
        parameterTab.put("comp_name", new String[]{componentName});
        parameterTab.put("horizontal_size", horizontalSize);
        parameterTab.put("vertical_size", verticalSize);
        String increaseDataContainer = p.getAllParameters().getProperty("jrd_increase_container", "false");
        // The flag is sent as a Boolean; new Boolean(String) is true only for "true" in any case,
        // so text such as "yes" becomes false.
        parameterTab.put("is_increase_container", new Boolean(increaseDataContainer));

        String s = para.getProperty("jrd_to_container");
        if (s != null) {
            parameterTab.put("to_container_name", s);
        }

        s = para.getProperty("jrd_child_comp");
        if (s != null) {
            parameterTab.put("child_component", s);
        }

        s = para.getProperty("jrd_offset");
        if (s != null) {
            parameterTab.put("offset", s);
        }

        s = para.getProperty("jrd_line_type", Integer.toString(0));
        parameterTab.put("insert_as_new_line_type", s);

        parameterTab.put("OP", new Integer(56));

        return super.doAction0(parameterTab);
    }

}
