/*
 * Factory for a new dashboard with a default setup. The dashboard holds a "header" panel and a
 * "body" panel. The body panel uses a grid layout manager with gridSize 10 and the grid hidden.
 */
package com.mirevo.web.modules.dashboard;

import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.ui.LayoutManager;

public final class DesignerAPI {

    public static String CT_DASHBOARD = "com.mirevo.dashboard.Dashboard";

    public static String CT_PANEL = "com.mirevo.dashboard.Panel";

    public static String CT_LM = "com.mirevo.dashboard.GridLayout";

    /**
     * Shared counter across all dashboards created here, so names run Dashboard0, Dashboard1 and
     * so on for the life of the class.
     */
    private static int dashboardCount = 0;

    public static Dashboard createDashboard() {
        Dashboard dsb = new Dashboard();
        dsb.setClassName("dashboard");
        dsb.setClassType(CT_DASHBOARD);
        dsb.setName("Dashboard" + (dashboardCount++));

        LayoutManager lm = new LayoutManager();
        lm.setClassType(CT_LM);

        KVMapDef setting = new KVMapDef();
        setting.put("gridSize", 10);
        setting.put("showGrid", false);
        lm.setSetting(setting);

        // The header panel gets no layout manager. Only the body panel gets the grid layout.
        Panel topPanel = new Panel();
        topPanel.setId("header");
        topPanel.setClassName("headpanel");
        topPanel.setClassType(CT_PANEL);
        topPanel.setStyle("height:2px;background-color:#ffffff;");

        Panel bodyPanel = new Panel();
        bodyPanel.setId("body");
        bodyPanel.setClassName("bodypanel");
        bodyPanel.setLayoutManager(lm);
        bodyPanel.setClassType(CT_PANEL);
        bodyPanel.setStyle("background-color:#ffffff;");

        // Added header first, then body, which sets their order as children.
        dsb.add(topPanel);
        dsb.add(bodyPanel);

        return dsb;
    }
}
