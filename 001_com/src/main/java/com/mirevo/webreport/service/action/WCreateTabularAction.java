/*
 * Replaces the tabulars under the current report sheet's body with one tabular built from a JSON
 * definition passed as the "jrd_objdef" parameter. doAction parses the definition and deletes the
 * existing tabulars. It then sizes the new cells against the first page panel: its full width, and
 * its height minus the page header and footer panels. Next it creates the tabular and inserts it
 * into the body. The instance names given to the new tabular and its cells are written back into
 * the same TabularDef, which is returned as the result so the caller learns the generated names.
 */
package com.mirevo.webreport.service.action;

import com.mirevo.webreport.ActionParameter;
import com.mirevo.webreport.ActionResultImpl;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.TabularCellDef;
import com.mirevo.webreport.beans.TabularDef;
import com.mirevo.webreport.service.WebReport;
import com.mirevo.webreport.service.util.Logger;
import com.mirevo.webreport.util.json.JSONException;

import guitools.toolkit.Unit;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import jet.controls.JetUnitNumber;
import jet.naming.EnumerationConstant;
import jet.report.JetRptObject;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptPageHeaderPanel;
import jet.report.JetRptPagePanel;
import jet.report.JetRptReportBody;
import jet.report.tabular.JetRptTabular;
import jet.report.tabular.JetRptTabularCell;
import jet.reportLogic.builder.CreateTabulaActionBuilder;
import jet.reportLogic.builder.InsertOtherObjectActionBuilder;
import jet.reportLogic.objectInfo.TabularCellInfo;
import jet.reportLogic.objectInfo.TabularInfo;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;

public class WCreateTabularAction extends AbstractAction{
    
    public ActionResultImpl doAction(ActionParameter param) {
        ActionResultImpl result = null;
        Properties prop = param.getAllParameters();
        String objDefJson = prop.getProperty("jrd_objdef");

        TabularDef def = null;
        try{ 
            // A malformed definition ends the action before the report is touched; the parse error
            // is wrapped as WRException 196610, logged, and returned inside the result rather than
            // thrown.
            def = TabularDef.parse(objDefJson);
        }catch(JSONException e){
            WRException we = new WRException(196610, e);
            Logger.logE(we);
            return new ActionResultImpl(we);
        }
        WebReport webReport = structuredEngine.getWebReport();
        // The target report is the sheet currently selected in the web report, looked up by its
        // name in the report set.
        JetRptReport report = (JetRptReport)webReport.getJetRptSet().nameToObject(webReport.getCurrentReportSheet());

        JetRptReportBody body = report.getRptBody();
        BasicComponentLogic bcLogic = ObjectLogicFactory.getBasicComponentLogic();

        // remove existing tabulars from the report body
        List<JetRptTabular> childTabularList = new ArrayList<JetRptTabular>();
        // Matching tabulars are first collected into a list and only removed in the following
        // loop, so the component tree is not changed while getAllPosterityComponentByClass walks
        // it.
        bcLogic.getAllPosterityComponentByClass(body, JetRptTabular.class, childTabularList);
        
        int size = childTabularList.size();
        for (int i = 0; i < size; i++) {
            JetRptTabular tabular = (JetRptTabular)childTabularList.get(i);
            bcLogic.remove(tabular);
        }

        // put tabular     
        JetRptPagePanel pagePanel = (JetRptPagePanel)ObjectLogicFactory.getPageLogic().getPagePanels(report).get(0);

        // Only the first page panel is used for sizing, so the call fails if the report has no
        // page panel; the width is passed unchanged while the height is reduced by
        // getAvailableHeight.
        TabularInfo info = buildTabularInfo(def, getAvailableHeight(pagePanel), pagePanel.getUnitPageWidth());

        CreateTabulaActionBuilder tabularActionBuilder = new CreateTabulaActionBuilder(info);
        // The builder's action returns a list whose first element is the created tabular; it is
        // placed into the report body only by the insert that follows.
        JetRptTabular tabular = (JetRptTabular)tabularActionBuilder.build().doAction().get(0);

        InsertOtherObjectActionBuilder builder = new InsertOtherObjectActionBuilder(report, body, tabular, 1, 0, 0);
        builder.build().doAction();

        assignInstanceNames(def, tabular);
        // Syncing comes after both the removal and the insert, so the web-side report set reflects
        // both changes.
        webReport.syncWebRptSet();
        result = new ActionResultImpl(def);
        return result;
    }

    /**
     * Column and row index and spans are copied as they are, while width and height are multiplied
     * by the page size and truncated to int; for example, if getWidth returns 0.25 and scaleWidth
     * is 8000, the cell is 2000 units wide.
     */
    private TabularCellInfo createCellInfo(TabularCellDef def, int scaleHeight, int scaleWidth) {
        TabularCellInfo info2 = null;
        int x = def.getColIndex();
        int y = def.getRowIndex();
        int spanX = def.getColSpan();
        int spanY = def.getRowSpan();
        int width = (int)(def.getWidth()*scaleWidth);
        int height = (int)(def.getHeight()*scaleHeight);

        info2 = new TabularCellInfo(x, y, spanX, spanY, width, height);
        // getAlignment must be a valid index into ALIGNMENT_HOR_STR_NAMES, or an
        // ArrayIndexOutOfBoundsException is thrown; all four borders are then set to zero width.
        info2.setProperty("HorizontalAlignment", EnumerationConstant.ALIGNMENT_HOR_STR_NAMES[def.getAlignment()], false);
        info2.setProperty("border-bottom-width", "0", false);
        info2.setProperty("border-top-width", "0", false);
        info2.setProperty("border-left-width", "0", false);
        info2.setProperty("border-right-width", "0", false);
        return info2;
    }
    
    /**
     * Paddings are converted from inches to report units once, when the class loads, and kept as
     * strings because they go straight into each cell's property table: 0.15 inch on top and 0.05
     * inch on the other three sides.
     */
    private final static String paddingTop = Integer.toString(Unit.convertInchToUnit(0.15));
    private final static String paddingRight = Integer.toString(Unit.convertInchToUnit(0.05));
    private final static String paddingBottom = Integer.toString(Unit.convertInchToUnit(0.05));
    private final static String paddingLeft = Integer.toString(Unit.convertInchToUnit(0.05));
    
    /**
     * One cell info is built per definition cell in list order, and the shared padding values are
     * put directly into each cell's property table on top of what createCellInfo set.
     */
    private TabularInfo buildTabularInfo(TabularDef def, int scaleHeight, int scaleWidth){
        List cells = def.getCells();
        List<TabularCellInfo> infoList = new ArrayList<TabularCellInfo>();

        int cellSize = cells.size();
        for (int i = 0; i < cellSize; i++) {
            TabularCellInfo info = createCellInfo((TabularCellDef)cells.get(i),scaleHeight, scaleWidth);
            Hashtable props = info.getProperties();
            props.put("padding-top", paddingTop);
            props.put("padding-right", paddingRight);
            props.put("padding-bottom", paddingBottom);            
            props.put("padding-left", paddingLeft);
            infoList.add(info);
        }

        TabularInfo info = new TabularInfo(infoList);
        // Both auto-size properties of the tabular are set to "false".
        info.getProperties().put("VerticalAutoSize", "false");
        info.getProperties().put("HorizontalAutoSize", "false");
        return info;
    }
    
    // page height minus the heights of page header and footer panels
    private int getAvailableHeight(JetRptPagePanel panel){
        // Every page header and page footer child is subtracted; for example, a page height of
        // 11000 with a header of 1000 and a footer of 800 gives 9200, and a panel with neither
        // returns the full page height.
        int availableHeight = panel.getUnitPageHeight();
        Vector children = panel.getChildren();
        int size = children.size();
        for(int i = 0; i < size; i++){
            JetRptObject child = (JetRptObject)children.get(i);
            if(child instanceof JetRptPageHeaderPanel || children.get(i) instanceof JetRptPageFooterPanel){
                JetUnitNumber property = (JetUnitNumber)child.nameToProperty("Height");
                availableHeight -= property.getUnit();
            }
        }
        return availableHeight;
    }
    
    /**
     * Each created cell is matched to the first definition whose column and row index equal the
     * cell's start position. Definitions with no matching cell keep their earlier instance name,
     * and where two definitions share a position only the first is named. The loop costs cells
     * times definitions.
     */
    private void assignInstanceNames(TabularDef def, JetRptTabular tabular){
        JetRptTabularCell[] newCells = tabular.getTabularCells();
        
        List cells = def.getCells();
        for(JetRptTabularCell c : newCells){
            int size = cells.size();
            for (int i = 0; i < size; i++) {
                TabularCellDef cellDef = (TabularCellDef)cells.get(i);
                if(cellDef.getColIndex() == c.startX.intValue() && cellDef.getRowIndex() == c.startY.intValue()){
                    cellDef.setInstanceName(c.getInstName());
                    break;
                }
            }
        }
        // The tabular's own instance name is stored on the definition itself, next to the cell
        // names.
        def.setInstanceName(tabular.getInstName());
    } 
}
