/*
 * Holds one opened report: its report set, its catalog, a ReportInfoImpl describing it, and a tree
 * of WebRptObject built from the report set. The constructor takes the catalog and report wrappers
 * from the report info and registers the catalog. syncWebRptSet rebuilds the tree and its
 * name-indexed instance and formula maps under the lock. updateReportInfo refreshes the per-sheet
 * info from a studio engine. addRef and release keep a count that destroy checks before it frees
 * the report set, unregisters and frees the catalog, and destroys the report info.
 */
package com.mirevo.webreport.service;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.webreport.JNode;
import com.mirevo.webreport.ReportInfoImpl;
import com.mirevo.webreport.SheetInfo;
import com.mirevo.webreport.SheetInfoImpl;
import com.mirevo.webreport.UserInfo;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.WebRptObject;
import com.mirevo.web.modules.component.service.util.CatalogWrapper;
import com.mirevo.webreport.service.util.DataKit;
import com.mirevo.webreport.service.util.ReportConverterTool;
import com.mirevo.webreport.service.util.ReportsWrapper;
import com.mirevo.webreport.service.util.ResourceKit;
import com.mirevo.webreport.service.util.TemplateKit;
import com.mirevo.webreport.util.Discardable;
import com.mirevo.webreport.util.ID;
import com.mirevo.webreport.util.Manageable;
import com.mirevo.webreport.util.Referable;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.RptSetDirectInfo;
import jet.universe.JetUUniverse;

public final class WebReport implements Manageable, Referable, Discardable {
    /**
     * Zero-length array used only as a monitor; syncWebRptSet, updateReportInfo and getWebRptSet
     * synchronize on it, and getLock hands it to callers so they can take the same lock.
     */
    private byte[] lock = new byte[0];
    /**
     * Changed by addRef and release under this object's monitor; destroy does nothing while it is
     * above zero.
     */
    private int refCount;
    private String[] openSheets;
    /**
     * Incremented on each updateReportInfo call from a studio engine, so callers can compare
     * values to see whether sheet info was refreshed, e.g. 0 after construction and 2 after two
     * updates.
     */
    private int memoryVersion;

    private ReportInfoImpl reportInfo;
    private CatalogWrapper catalogWrapper;
    private ReportsWrapper reportsWrapper;

    private WebRptObject webRptSet;
    /**
     * Maps the instance name to the WebRptObject for every node of webRptSet; collectInstances
     * fills it.
     */
    private Map instanceMap = new HashMap();
    /**
     * Maps an instance name to that node's formula queue, only for nodes whose queue is non-empty.
     */
    private Map formulaMap = new HashMap();


    public WebReport(ReportInfoImpl reportInfo) {
        this.reportInfo = reportInfo;
        // The two wrappers arrive attached to the report info under the keys catWrap and rptWrap;
        // if the catalog one is absent, the next line throws a NullPointerException.
        this.catalogWrapper = (CatalogWrapper) reportInfo.rmvAttachedObject("catWrap");
        this.reportsWrapper = (ReportsWrapper) reportInfo.rmvAttachedObject("rptWrap");
        // The id returned by registration is kept in regID because destroy needs it, together with
        // rkey, to unregister the catalog.
        catalogWrapper.regID = ResourceKit.registerCatalog(catalogWrapper.rkey, catalogWrapper.catalog);
        refCount = 0;
        memoryVersion = 0;
    }

    public ID getID() {
        return reportInfo.getReportID();
    }

    // Recursively indexes the object tree by instance name and records pending formula queues.
    private void collectInstances(Map instances, WebRptObject webRptObject) {
        String instanceName = webRptObject.getInstanceName();
        // A later node with the same instance name replaces an earlier one, so with duplicate
        // names only the last visited node stays reachable by name.
        instances.put(instanceName, webRptObject);
        List formulaQueue = webRptObject.getFormulaQueue();
        if (formulaQueue != null && formulaQueue.size() > 0)
            this.formulaMap.put(instanceName, formulaQueue);

        List children = webRptObject.getChildren();
        if (children == null)
            return;
        int size = children == null ? 0 : children.size();
        // Depth-first, parent before children, in child list order.
        for (int i = 0; i < size; i++) {
            collectInstances(instances, (WebRptObject) children.get(i));
        }
    }

    public JetRptReportSet getJetRptSet() {
        return reportsWrapper.rptset;
    }

    public ID getReportRKey() {
        return reportsWrapper.rkey;
    }

    public RptSetDirectInfo getRptSetDirectInfo() {
        return reportsWrapper.rptinfo1;
    }

    public CatalogKey getCatalogRKey() {
        return catalogWrapper.rkey;
    }

    public JetUUniverse getCatalog() {
        return catalogWrapper.catalog;
    }

    public CatalogKey getCatalogID() {
        return catalogWrapper.regID;
    }

    public byte[] getLock() {
        return lock;
    }

    public void syncWebRptSet() {
        synchronized (lock) {
            if (webRptSet != null) {
                // The previous tree is destroyed and dropped before conversion, so at most one
                // tree is held at a time.
                webRptSet.destroy();
                webRptSet = null;
            }
            webRptSet = ReportConverterTool.convertJetRpt2WebRpt(reportsWrapper.rptset);

            // Both maps are cleared before re-indexing, so no entry from the old tree survives;
            // doing this inside the lock keeps readers that also hold the lock from seeing a
            // half-built index.
            instanceMap.clear();
            formulaMap.clear();
            collectInstances(instanceMap, webRptSet);
        }
    }

    public void updateReportInfo(StructuredEngine session) throws WRException {
        RptSetDirectInfo rptInfo;
        JetUUniverse catalog;
        // Only a StudioEngine session updates anything; any other engine type leaves the report
        // info and memoryVersion untouched.
        if (session instanceof StudioEngine) {
            StudioEngine engine = (StudioEngine) session;
            catalog = catalogWrapper.catalog;
            rptInfo = reportsWrapper.rptinfo1;
            synchronized (lock) {
                memoryVersion++;
                if (engine != null) {
                    reportInfo.setCanUndo(engine.canUndo());
                    reportInfo.setCanRedo(engine.canRedo());
                    reportInfo.setCanForward(engine.canForward(1));
                    reportInfo.setCanBckward(engine.canBckward(1));
                    reportInfo.setCanBackwardBIn(engine.canBckward(2));
                    reportInfo.setCanForwardBIn(engine.canForward(2));
                }
                // Sheet infos are rebuilt from scratch, one for each subreport name in the direct
                // info, in that order.
                reportInfo.clearSheetInfos();
                UserInfo user = reportInfo.getOwner();
                String reportName = reportInfo.getReportName();
                String subreportName;
                SheetInfoImpl sheetInfo;
                // These names come from rptinfo1, the value that parseJetRptReportSet stores.
                String[] subreportNames = reportsWrapper.rptinfo1.getReportNames();
                for (int i = 0, subreportNameCount = subreportNames.length; i < subreportNameCount; i++) {
                    Map compExpMap = null;
                    subreportName = subreportNames[i];
                    if (engine != null) {
                        compExpMap = engine.getComponentExpressions(subreportName);
                    }
                    JetRptReport jetRpt = getJetRptSet().getReport(subreportName);
                    sheetInfo = ResourceKit.createSheetInfo(catalog, rptInfo, reportName, subreportName, user, compExpMap);
                    sheetInfo.setPageSizeInfo(TemplateKit.buildPageDef(jetRpt, null));
                    sheetInfo.setParameterInfos(engine.getParameterEngine().getReportParamInfos(subreportName));
                    this.reportInfo.addSheetInfo(sheetInfo);
                    // A sheet with status 3 becomes the current sheet; if several have it, the
                    // last one in name order wins.
                    if (sheetInfo.getStatus() == 3) {
                        this.reportInfo.setCurrentSheetName(subreportName);
                    }
                }
            }
        }
    }

    public void updateDynamicResource() {
        JetRptReport jetRpt = reportsWrapper.rptset.getCurReport();
        UserInfo user = reportInfo.getOwner();
        JNode resource = DataKit.getReportResource(catalogWrapper.catalog, jetRpt, 2, user);
        reportInfo.setAvailableResource(resource);
    }

    public void parseJetRptReportSet() throws WRException {
        // Replaces the direct info with one derived from the current report set; updateReportInfo
        // and destroy both read the value stored here.
        this.reportsWrapper.rptinfo1 = TemplateKit.getRptSetDirectInfo(reportsWrapper.rptset);
    }

    public WebRptObject getWebRptSet() {
        synchronized (lock) {
            return webRptSet;
        }
    }

    public WebRptObject nameToWebRptObject(String name) {
        // Returns null for an unknown name; the map reflects the tree from the last syncWebRptSet.
        return (WebRptObject) instanceMap.get(name);
    }

    public Map getInstanceMap() {
        return this.instanceMap;
    }

    public Map getFormulaMap() {
        return this.formulaMap;
    }

    public void addRef() {
        synchronized (this) {
            refCount++;
        }
    }

    public void release() {
        synchronized (this) {
            refCount--;
        }
    }

    public int count() {
        synchronized (this) {
            return refCount;
        }
    }

    public ReportInfoImpl getReportInfo() {
        return reportInfo;
    }

    public int getOpenedSheetCount() {
        int cnt = 0;
        Collection sheetInfos = (Collection) reportInfo.getSheetInfos();
        Iterator itr = sheetInfos.iterator();
        SheetInfo sheetInfo;
        while (itr.hasNext()) {
            sheetInfo = (SheetInfo) itr.next();
            int status = sheetInfo.getStatus();
            // Counts sheets whose status has bit 1 set: status 3 counts, status 2 does not.
            if ((status & 1) != 0) cnt++;
        }
        return cnt;
    }

    public String getCurrentReportSheet() {
        return reportInfo.getCurrentSheetName();
    }

    public int getMemoryVersion() {
        return memoryVersion;
    }

    public String[] getOpenSheets() {
        return this.openSheets;
    }

    public void setOpenSheets(String[] openSheets) {
        this.openSheets = openSheets;
    }

    public void destroy() {
        // Returns without freeing anything while references remain, so every addRef must be
        // matched by a release before destroy takes effect.
        if (refCount > 0) return;
        if (webRptSet != null) {
            webRptSet.destroy();
            webRptSet = null;
        }
        // From here on the wrappers and reportInfo become null, so a second destroy, or any getter
        // that reads them, throws NullPointerException.
        reportsWrapper.rptset.free();
        reportsWrapper.rptset.clearMem();
        reportsWrapper.rptinfo1.clearMem();
        reportsWrapper.rptinfo1 = null;
        reportsWrapper = null;

        // Unregisters with the same rkey and regID pair that the constructor registered.
        ResourceKit.unregisterCatalog(catalogWrapper.rkey, catalogWrapper.regID);
        catalogWrapper.catalog.free();
        catalogWrapper.catalog = null;
        catalogWrapper = null;

        reportInfo.destroy();
        reportInfo = null;

    }
}
