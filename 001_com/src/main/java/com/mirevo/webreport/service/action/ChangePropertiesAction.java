/*
 * Applies a set of property edits to one report component, and possibly to its parent, children
 * and related chart parts, in one operation 115. doAction parses a PropertiesDef from "jrd_objdef"
 * and saves the component name in the request as "jrd_component". buildMultiCompPropsParamInfo
 * then builds one MultiCompPropsParamInfo per affected component and passes them all to the base
 * class. On the way it copies referenced resources into the user's catalog folder, converts size
 * values to report units and reloads chart paper bounds for legend changes. After a successful
 * operation, the edited object is synchronized with the web report; a parse, build or sync failure
 * is logged and returned as an error result.
 */
package com.mirevo.webreport.service.action;

import com.mirevo.webreport.ActionParameter;
import com.mirevo.webreport.ActionResultImpl;
import com.mirevo.webreport.Property;
import com.mirevo.webreport.PropertyImpl;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.PropertiesDef;
import com.mirevo.webreport.beans.ResourceDef;
import com.mirevo.webreport.service.ServiceContext;
import com.mirevo.webreport.service.WebReport;
import com.mirevo.webreport.service.util.ComponentKit;
import com.mirevo.webreport.service.util.Logger;
import com.mirevo.webreport.service.util.ReportSynTool;
import com.mirevo.webreport.service.util.ResourceKit;
import com.mirevo.webreport.service.util.TemplateKit;
import com.mirevo.webreport.util.FileUtil;
import com.mirevo.webreport.util.json.JSONException;

import guitools.toolkit.Unit;

import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import jet.report.JetRptObject;
import jet.report.chart.JetRptChartLegend;
import jet.report.chart.JetRptChartPlatform;
import jet.reportLogic.objectInfo.MultiCompPropsParamInfo;
import jet.reportset.JetRptReport;
import jet.server.intf.resource.AdhocResourceManager;
import jet.server.jrc.security.UserDataToolkit;

public class ChangePropertiesAction extends AbstractAction {
    public ActionResultImpl doAction(ActionParameter param) {
        Hashtable params = new Hashtable();
        Properties request = param.getAllParameters();

        String jsonStr = request.getProperty("jrd_objdef");
        PropertiesDef propertiesDef = null;

        try {
            propertiesDef = PropertiesDef.parse(jsonStr);
        } catch (JSONException e) {
            WRException exception = new WRException(196610, e);
            Logger.logE(exception);
            return new ActionResultImpl(exception);
        }

        // Sets report sheet;
        params.put("rpt_name", structuredEngine.getWebReport().getCurrentReportSheet());
        String component = propertiesDef.getName();
        // The component name is stored in the request so that it can be read back after the
        // operation succeeds.
        request.setProperty("jrd_component", component);
        MultiCompPropsParamInfo[] info = null;

        try {
            // The collection holds one info per component name, turned into a typed array for the
            // engine.
            info = (MultiCompPropsParamInfo[]) buildMultiCompPropsParamInfo(propertiesDef, component)
                  .toArray(new MultiCompPropsParamInfo[0]);
        } catch (WRException e) {
            Logger.logE(e);
            return new ActionResultImpl(e);
        }

        params.put("multiple_component_properties_info", info);
        params.put("is_increase_container", "false");
        params.put("OP", 115);
        ActionResultImpl actionRet = super.doAction0(params);

        // Synchronization runs only when the operation reports error code 0; otherwise the
        // operation's result is returned unchanged.
        if (actionRet.getErrorCode() == 0) {

            String compName = param.getAllParameters().getProperty("jrd_component");
            WebReport web = structuredEngine.getWebReport();

            try {
                // The property change has already run at this point. A sync failure replaces the
                // successful result with error 16711681.
                ReportSynTool.synEditReportObject(web, compName);
            } catch (Exception e) {
                WRException wrException = new WRException(16711681, e);
                Logger.logE(wrException);
                return new ActionResultImpl(wrException);
            }
        }

        return actionRet;
    }

    /**
     * Starts a map keyed by component name with the info for the edited component. Each property
     * is then sent to the info of its parent component, its child component or the edited
     * component, and an info is created the first time a name is seen. The map keeps one info per
     * component, and the values come back in HashMap order.
     */
    protected Collection buildMultiCompPropsParamInfo(PropertiesDef prop, String compName) throws WRException {

        Map comps = new HashMap();
        MultiCompPropsParamInfo info = new MultiCompPropsParamInfo();
        info.setCompName(compName);
        comps.put(compName, info);

        if (prop.get("renderType") != null) {
            // renderType is removed from the definition so the property loop below does not see it
            // again.
            Property property = prop.removeProperty("renderType");
            int render_type = Integer.parseInt(property.getStringValue());
            info.setRenderType(render_type);

            // Only render types 10 and 3 carry a "Src" property, which is also removed and then
            // handled as a render property.
            if (render_type == 10 || render_type == 3) {
                property = prop.removeProperty("Src");

                if (property != null) {
                    String src = property.stringValue();
                    Property fromURL = prop.get("fromURL");

                    // The source is copied into the catalog folder only when a "fromURL" property
                    // exists and is false. With no "fromURL" the copy is skipped, but the render
                    // property is still recorded below.
                    if (fromURL != null && !fromURL.booleanValue()) {
                        AdhocResourceManager adhoc = UserDataToolkit
                              .getAdhocResourceManager(env.getServiceContext().getJRRptServer());
                        String username = env.getReportChannel().getUserInfo().getUserID();
                        ResourceDef catalog = structuredEngine.getWebReport().getReportInfo().getCatalogResourceDef();

                        try {
                            // A WRException from the copy is rethrown as is, and any other
                            // exception is wrapped as error 262155. Either one ends the build and
                            // reaches doAction's catch.
                            adhoc.copyTo(username, "", src, getCatalogFilePath(catalog, username));
                        } catch (WRException wre) {
                            throw wre;
                        } catch (Exception e) {
                            throw new WRException(262155, e);
                        }

                        if (property.isChangedByOther()) {
                            info.putRender_mark(property.getName(), "true");
                            info.putRenderChangeByFlag(property.getName(), property.getOtherType());
                        }
                    }

                    info.putRender_property(property.getName(), property.getStringValue());
                }
            }
        }

        JetRptReport report = structuredEngine.getWebReport().getJetRptSet().getCurReport();
        // nameToObject may find no object, and then neither chart branch below applies.
        JetRptObject rptObj = (JetRptObject) report.nameToObject(compName);

        if (rptObj instanceof JetRptChartPlatform) {
            PropertyImpl showLegend = (PropertyImpl) prop.get("ShowLegend");

            if (showLegend != null) {
                boolean value = Boolean.parseBoolean(showLegend.getStringValue());
                JetRptChartPlatform platform = (JetRptChartPlatform) rptObj;
                // The reload is given the component map and may change or add entries for related
                // components.
                ComponentKit.reloadPaperBoundsByShowLegend(platform, comps, value);
            }
        }

        if (rptObj instanceof JetRptChartLegend && prop.get("Placement") != null) {
            PropertyImpl placement = (PropertyImpl) prop.get("Placement");

            if (!placement.getValue().toString().equalsIgnoreCase("Auto")) {
                // Placement maps Top to 1, Right to 2, Bottom to 3 and Left to 4, ignoring case.
                // Any other non-"Auto" value stays 0, and "Auto" skips the reload entirely. The
                // legend's parent is cast to a chart platform for the reload.
                int placementValue = 0;

                if (placement.getValue().toString().equalsIgnoreCase("Top")) {
                    placementValue = 1;
                } else if (placement.getValue().toString().equalsIgnoreCase("Right")) {
                    placementValue = 2;
                } else if (placement.getValue().toString().equalsIgnoreCase("Bottom")) {
                    placementValue = 3;
                } else if (placement.getValue().toString().equalsIgnoreCase("Left")) {
                    placementValue = 4;
                }

                JetRptChartPlatform platform = (JetRptChartPlatform) rptObj.getParent();
                ComponentKit.reloadPaperBoundsByLegendPlacement(platform, comps, placementValue);
            }
        }

        // This loop runs over the properties left after renderType and Src were removed.
        for (Iterator i = prop.getAllPropertyNames(); i.hasNext();) {
            String name = (String) i.next();
            PropertyImpl pro = (PropertyImpl) prop.get(name);
            int type = pro.getType();
            Object objValue = pro.getValue();

            // Type 4 values are sizes and are replaced in place before routing below. A name
            // containing "FontSize" holds points as text, so "12" becomes Point2Unit(12), and a
            // blank value becomes Point2Unit(0). Every other type 4 value must be a Double in
            // inches.
            if (type == 4) {
                if(name.indexOf("FontSize") != -1){
                    String fontsize = pro.getStringValue();

                    int size = 0;

                    if (fontsize != null && fontsize.trim().length() > 0) {
                        size = Integer.parseInt(fontsize);
                    }

                    pro.setValue(TemplateKit.Point2Unit(size));
                    
                }else{
                    pro.setValue(Unit.convertInchToUnit((Double)objValue));                    
                }
            }

            // Type 7 values are resource locations, and the resource is copied into the user's
            // catalog folder. The property is still routed below like any other.
            if (type == 7) {
                WebReport web = structuredEngine.getWebReport();
                ServiceContext context = env.getServiceContext();
                String username = env.getReportChannel().getUserInfo().getUserID();
                ResourceDef catalog = web.getReportInfo().getCatalogResourceDef();
                String loc = (String) objValue;
                ResourceKit.copyResource2CatalogFolder(context, catalog, username, loc);
            }

            // A parent property is checked against its parent component and skipped if
            // validateProperty rejects it; otherwise it goes into that component's info.
            if (pro.isParentProperty()) {
                String component = pro.getParent();

                if (!TemplateKit.validateProperty(pro.getName(), component, report)) {
                    continue;
                }

                MultiCompPropsParamInfo compInfo = (MultiCompPropsParamInfo) comps.get(component);

                if (compInfo == null) {
                    compInfo = new MultiCompPropsParamInfo();
                    compInfo.setCompName(component);
                    comps.put(component, compInfo);
                }

                compInfo.putProperty(pro.getName(), pro.getStringValue());

                if (pro.isChangedByOther()) {
                    compInfo.putMark(pro.getName(), "true");
                    compInfo.putChangeByFlag(pro.getName(), pro.getOtherType());
                }
            } else if (pro.isChildProperty()) {
                String child = pro.getChild();

                if (!TemplateKit.validateProperty(pro.getName(), child, report)) {
                    continue;
                }

                MultiCompPropsParamInfo compInfo = (MultiCompPropsParamInfo) comps.get(child);

                if (compInfo == null) {
                    compInfo = new MultiCompPropsParamInfo();
                    compInfo.setCompName(child);
                    comps.put(child, compInfo);
                }

                compInfo.putProperty(pro.getName(), pro.getStringValue());

                if (pro.isChangedByOther()) {
                    compInfo.putMark(pro.getName(), "true");
                    compInfo.putChangeByFlag(pro.getName(), pro.getOtherType());
                }
            } else {
                // Render properties go to the edited component's render entries without
                // validateProperty.
                if (pro.isRenderProperty()) {
                    info.putRender_property(pro.getName(), pro.getStringValue());

                    if (pro.isChangedByOther()) {
                        info.putRender_mark(pro.getName(), "true");
                        info.putRenderChangeByFlag(pro.getName(), pro.getOtherType());
                    }
                } else {
                    // An ordinary property is checked against the edited component and skipped if
                    // rejected.
                    if (!TemplateKit.validateProperty(pro.getName(), compName, report)) {
                        continue;
                    }

                    info.putProperty(pro.getName(), pro.getStringValue());

                    // Editing Format records the component in the inherited formattedField field.
                    // Editing RowTotalOnTop or ColumnTotalOnLeft records it in ctInst.
                    if (pro.getName().equalsIgnoreCase("Format")) {
                        this.formattedField = compName;
                    }

                    if (pro.getName().equalsIgnoreCase("RowTotalOnTop")) {
                        this.ctInst = compName;
                    }

                    if (pro.getName().equalsIgnoreCase("ColumnTotalOnLeft")) {
                        this.ctInst = compName;
                    }

                    if (pro.isChangedByOther()) {
                        info.putMark(pro.getName(), "true");
                        info.putChangeByFlag(pro.getName(), pro.getOtherType());
                    }
                }
            }
        }

        return comps.values();
    }

    /**
     * Resolves the user's real catalog path and returns its file path, which is the copy target
     * for render sources.
     */
    private String getCatalogFilePath(ResourceDef catalog, String username) throws WRException {

        String rlt = FileUtil.getFilePath(ResourceKit.getCatalogRealPath(catalog, username));
        return rlt;
    }
}
