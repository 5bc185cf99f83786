/*
 * Serves a wizard session over a shared WebReport: it looks up components in the report's web
 * object tree and traces its calls, but retrieves no data. getComponent returns the tree root for
 * a null name or the indexed node for a given name, and throws when none is found. The chart,
 * crosstab, table and column-value methods trace the call and then always throw WRException
 * 534287, while the filter-value and map-model methods return null. Tracing happens only when
 * Logger.T is set.
 */
package com.mirevo.webreport.service;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.WebRptObject;
import com.mirevo.webreport.service.util.Logger;
import com.mirevo.webreport.util.Tools;

import java.util.List;
import java.util.Map;

import jet.dataservice.api.adapter.AdapterInfo;
import jet.dataservice.api.adapter.ChartDataModel;
import jet.dataservice.api.adapter.CrosstabDataModel;
import jet.dataservice.api.adapter.GMapDataModel;
import jet.dataservice.api.adapter.TableDataModel;
import jet.dataservice.api.adapter.ValuesDataModel;

public class WizardEngine extends AbstractEngine {

    public WizardEngine(Coordinator coordinator, WebReport wrpt) {
        super(coordinator, wrpt);
        // The creation trace records the engine id, plus the WebReport's report set key, catalog
        // key and registered catalog id.
        if (Logger.T) {
            StringBuilder sb = new StringBuilder();
            sb.append("A-0-WizardEngine");
            sb.append(" engine=").append(getID());
            sb.append(" rptset=").append(wrpt.getReportRKey());
            sb.append(" catalog=").append(wrpt.getCatalogRKey());
            sb.append(" catalog_id=").append(wrpt.getCatalogID());
            Logger.logT(sb.toString());
        }
    }

    /**
     * Nothing to set up; the initInfo map is ignored.
     */
    public void init(Map initInfo) throws WRException {
    }

    public void closeEngine() {
        super.closeEngine();
    }

    public WebRptObject getComponent(String subreport, String component) throws WRException {
        long time = System.currentTimeMillis();
        int status = 0;
        WebRptObject componentObj = null;
        // A null component name means the whole tree root, which is read under the report's lock.
        if (component == null)
            componentObj = wrpt.getWebRptSet();
        else {
            // Lookup relies on the instance map built by WebReport.syncWebRptSet; names not in
            // that map fall through to the exception below.
            componentObj = (WebRptObject) wrpt.getInstanceMap().get(component);
        }
        if (componentObj == null)
            throw new WRException(524296, "Can not found component: " + component);
        // status stays 0 here, so a successful lookup is traced with the prefix A-0-.
        logCost(status, time, subreport, component);
        return componentObj;
    }

    public ChartDataModel getChartData(String subreport, String component, AdapterInfo info) throws WRException {
        // The start time is taken at the call itself, so the traced cost is near zero; the
        // exception always follows.
        logCost(0, System.currentTimeMillis(), subreport, component);
        throw new WRException(534287);
    }

    public CrosstabDataModel getCrosstabData(String subreport, String component, AdapterInfo info) throws WRException {
        logCost(0, System.currentTimeMillis(), subreport, component);
        throw new WRException(534287);
    }

    public TableDataModel getTableData(String subreport, String component, AdapterInfo info) throws WRException {
        logCost(0, System.currentTimeMillis(), subreport, component);
        throw new WRException(534287);
    }

    public ValuesDataModel getColumnValues(String subreport, String component, AdapterInfo info) throws WRException {
        logCost(0, System.currentTimeMillis(), subreport, component);
        throw new WRException(534287);
    }

    public List getFilterCtrlValues(String subreport) {
        // This engine has no filter controls; callers receive null, not an empty list.
        return null;
    }

    public GMapDataModel getGMapDataModel(String subreport, String component, AdapterInfo adapterInfo) throws WRException {
        return null;
    }

    // Traces the calling method with its status and elapsed time.
    private void logCost(int status, long time, String subreport, String component) {
        if (Logger.T) {
            // The caller is read from the stack so this one helper can label trace lines for each
            // method that calls it.
            StackTraceElement stackElement = Tools.getCaller(2);
            StringBuilder sb = new StringBuilder();
            // Status is written in hex, e.g. status 26 gives A-1a-.
            sb.append("A-").append(Integer.toHexString(status)).append("-");
            sb.append("WizardEngine.").append(stackElement.getMethodName());
            sb.append(" engine=").append(getID());
            sb.append(" subreport=").append(subreport);
            sb.append(" component=").append(component);
            // Elapsed milliseconds since the start time the caller captured.
            sb.append(" cost=").append(System.currentTimeMillis() - time);
            Logger.logT(sb.toString());
        }
    }
}
