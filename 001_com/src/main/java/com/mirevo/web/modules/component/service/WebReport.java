package com.mirevo.web.modules.component.service;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.web.UserInfo;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ReportInfoImpl;
import com.mirevo.web.beans.SheetInfo;
import com.mirevo.web.beans.SheetInfoImpl;
import com.mirevo.web.beans.WebRptObject;
import com.mirevo.web.modules.component.service.util.CatalogWrapper;
import com.mirevo.web.modules.component.service.util.ReportConverterTool;
import com.mirevo.web.modules.component.service.util.ReportsWrapper;
import com.mirevo.web.modules.component.service.util.ResourceKit;
import com.mirevo.web.modules.component.service.util.TemplateKit;
import com.mirevo.web.util.Discardable;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.Manageable;
import com.mirevo.web.util.Referable;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jet.reportset.JetRptReportSet;
import jet.rptservice.api.RptSetDirectInfo;
import jet.universe.JetUUniverse;

/**
 * This class is the container class which acts as a container of Report. This
 * class is intended to provides some utility methods - for 'registering' /
 * 'unregistering' the catalog - for creating the webRptSet from the JetRptSet
 * 
 * @see ReportsWrapper
 * @see CatalogWrapper
 */
public final class WebReport implements Manageable, Referable, Discardable {

    /**
     * A zero-length array used only as a monitor. getLock exposes it so callers can synchronize
     * with syncWebRptSet and updateReportInfo. refCount is guarded by this instead, a separate
     * monitor.
     */
    private byte[] lock = new byte[0];

    private int refCount;

    private String[] openSheets;

    private int memoryVersion;

    private ReportInfoImpl reportInfo;

    private CatalogWrapper catalogWrap;

    private ReportsWrapper reportsWrap;

    private WebRptObject webRptSet;

    private Map instanceMap = new HashMap();

    private Map formulaMap = new HashMap();

    private String catVF = null;

    /**
     * Constructs a <code>WebReport</code> instance. 
     * 
     * @param reportInfo the report info that represent the concrete data of a report.
     */
    public WebReport(ReportInfoImpl reportInfo) {
        this.reportInfo = reportInfo;
        // The "catWrap" and "rptWrap" attachments are removed from reportInfo, so only this
        // instance holds them.
        this.catalogWrap = (CatalogWrapper) reportInfo
                .rmvAttachedObject("catWrap");
        this.reportsWrap = (ReportsWrapper) reportInfo
                .rmvAttachedObject("rptWrap");
        // Registers the catalog and keeps its ID; destroy unregisters it with the same ID and
        // frees the catalog referred here.
        catalogWrap.regID = ResourceKit.registerCatalog(catalogWrap.rkey,
                catalogWrap.catalog);
        refCount = 0;
        memoryVersion = 0;
        catalogWrap.catalog.refer();
    }

    /**
     * Gets the runtime ID. 
     */
    public ID getID() {
        return reportInfo.getReportID();
    }

    /**
     * Walks the tree depth-first, keyed by instance name; a later node with the same name replaces
     * an earlier one. formulaMap gets an entry only for a non-empty formula queue.
     */
    private void collectInstances(Map instances, WebRptObject obj) {
        String instName = obj.getInstanceName();
        instances.put(instName, obj);

        List fQueue = obj.getFormulaQueue();
        if (fQueue != null && fQueue.size() > 0) {
            formulaMap.put(instName, fQueue);
        }

        List kids = obj.getChildren();
        if (kids == null) {
            return;
        }

        int ksize = kids == null ? 0 : kids.size();
        for (int i = 0; i < ksize; ++i) {
            collectInstances(instances, (WebRptObject) kids.get(i));
        }
    }

    /**
     * Returns the instance of <code>JetRptReportSet</code>.
     */
    public JetRptReportSet getJetRptSet() {
        return this.reportsWrap.rptset;
    }

    /**
     * Gets the RptSetDirectInfo which holds the report information directly
     * from the loaded ReportSet.
     * 
     * @return the direct report information.
     */
    public RptSetDirectInfo getRptSetDirectInfo() {
        return this.reportsWrap.rptinfo1;
    }

    /**
     * Returns the internal runtime ID of the report catalog.
     */
    public CatalogKey getCatalogRKey() {
        return catalogWrap.rkey;
    }

    /**
     * Returns the concrete universe instance.
     */
    public JetUUniverse getCatalog() {
        return catalogWrap.catalog;
    }

    /**
     * Returns the catalog ID just got registered.
     */
    public CatalogKey getCatalogID() {
        return catalogWrap.regID;
    }

    /**
     * Specifies the lock object.
     */
    public byte[] getLock() {
        return this.lock;
    }

    /**
     * Synchronizes the <code>webRptSet</code> member of given report.
     */
    public void syncWebRptSet() {
        synchronized (lock) {
            if (webRptSet != null) {
                // The previous converted set is destroyed before a new one is built from rptset.
                webRptSet.destroy();
                webRptSet = null;
            }
            webRptSet = ReportConverterTool
                    .convertJetRpt2WebRpt(this.reportsWrap.rptset);
            // catVF is copied at this point, so setCatVF must come before this call to take
            // effect.
            webRptSet.put("catVF", this.catVF);
            webRptSet.put("usrLocale", reportInfo.getOwner().getLocale());

            // Both maps are rebuilt from the new set so that no entry points at the destroyed one.
            instanceMap.clear();
            formulaMap.clear();
            collectInstances(instanceMap, webRptSet);
        }
    }

    /**
     * Updates the report info of associated report.
     * 
     * @param lce the instance of <code>LCEngineImpl</code>, or <code>null</code> if LC
     * engine is not enabled.
     */
    public void updateReportInfo(LCEngineImpl lce) throws WRException {
        JetUUniverse catalog = catalogWrap.catalog;
        RptSetDirectInfo rsdinfo = this.reportsWrap.rptinfo1;
        synchronized (lock) {
            // Every call increments the version, even if no sheet changes.
            memoryVersion++;
            // Sheet infos are rebuilt one per report name. When several sheets have status 3, the
            // last one becomes current. When none does, the current sheet name is left unchanged.
            reportInfo.clearSheetInfos();
            UserInfo uinfo = reportInfo.getOwner();
            String reportId = reportInfo.getReportName();
            String[] sheetNames = reportsWrap.rptinfo1.getReportNames();
            for (int i = 0; i < sheetNames.length; i++) {
                String sheetName = sheetNames[i];
                Map compExps = null;
                // With no LC engine, createSheetInfo receives null component expressions.
                if (lce != null) {
                    compExps = lce.getComponentExpressions(sheetName);
                }
                getJetRptSet().getReport(sheetName);
                SheetInfoImpl sinfo = ResourceKit.createSheetInfo(catalog,
                        rsdinfo, reportId, sheetName, uinfo, compExps);
                reportInfo.addSheetInfo(sinfo);
                // a sheet with status 3 becomes the current sheet
                if (sinfo.getStatus() == 3) {
                    reportInfo.setCurrentSheetName(sheetName);
                }
            }
        }
    }

    /**
     * Parses the JetRptReportSet to initialize some member such as
     * RptSetDirectInfo.
     * 
     * @throws WRException if error occurs.
     */
    public void parseJetRptReportSet() throws WRException {
        this.reportsWrap.rptinfo1 = TemplateKit
                .getRptSetDirectInfo(reportsWrap.rptset);
    }

    public WebRptObject getWebRptSet() {
        synchronized (lock) {
            return this.webRptSet;
        }
    }

    public WebRptObject nameToWebRptObject(String name) {
        return (WebRptObject) instanceMap.get(name);
    }

    public Map getInstanceMap() {
        return instanceMap;
    }

    public Map getFormulaMap() {
        return formulaMap;
    }

    public void addRef() {
        synchronized (this) {
            this.refCount++;
        }
    }

    public void release() {
        synchronized (this) {
            this.refCount--;
        }
    }

    public int count() {
        synchronized (this) {
            return this.refCount;
        }
    }

    /**
     * Returns the contained ReportInfo instance which holds concrete data of current
     * Report Object.
     */
    public ReportInfoImpl getReportInfo() {
        return this.reportInfo;
    }

    /**
     * Gets the count of opened sheets.
     */
    public int getOpenedSheetCount() {
        Collection col = reportInfo.getSheetInfos();
        int count = 0;
        Iterator itr = col.iterator();
        while (itr.hasNext()) {
            SheetInfo info = (SheetInfo) itr.next();
            // bit 1 of the status marks an opened sheet
            if ((info.getStatus() & 1) != 0) {
                count++;
            }
        }
        return count;
    }

    /**
     * Gets the current sheet name.
     */
    public String getCurrentReportSheet() {
        return this.reportInfo.getCurrentSheetName();
    }

    /**
     * Gets the report version in memory, default is 0.
     */
    public int getMemoryVersion() {
        return this.memoryVersion;
    }

    /**
     * Get the sheet names.
     */
    public String[] getOpenSheets() {
        return this.openSheets;
    }

    public void setOpenSheets(String[] args) {
        this.openSheets = args;
    }

    /**
     * Implements the <code>Discardable</code> interface. Destroys the internal
     * objects such as WebRptSet, CatalogWrapper' Catalog, etc.
     */
    public void destroy() {
        // Nothing is freed while refCount is above 0. Callers pair addRef with release before this
        // can take effect.
        if (refCount > 0) {
            return; // still referenced
        }

        if (webRptSet != null) {
            webRptSet.destroy();
            webRptSet = null;
        }
        reportsWrap.rptset.free();

        reportsWrap.rptset.clearMem();
        reportsWrap.rptinfo1.clearMem();

        reportsWrap.rptinfo1 = null;
        reportsWrap = null;

        // Unregistration needs rkey and regID, so it must run before catalogWrap is cleared.
        ResourceKit.unregisterCatalog(catalogWrap.rkey, catalogWrap.regID);
        catalogWrap.catalog.free();
        catalogWrap.catalog = null;
        catalogWrap = null;

        reportInfo.destroy();
        reportInfo = null;
    }

    public void setCatVF(String catVF) {
        this.catVF = catVF;
    }

}
