/*
 * Declares the contract for reading and setting report-set parameters: query parameter
 * descriptions, push user values, initialize defaults, then update or close the underlying
 * environment.
 */
package com.mirevo.web.modules.component.service;

import com.mirevo.web.WRException;
import com.mirevo.web.beans.KVMapDef;

import java.util.Collection;
import java.util.Map;

import jet.rptservice.impl.ReportSetParameterEnvInfo;

public abstract interface ParameterEngine {

    public abstract boolean hasParameters();

    public abstract Collection getReportSetParameters() throws WRException;

    public abstract Collection getReportParameters(String reportName)
            throws WRException;

    /**
     * Returns the parameters whose state changed because of the new value, so callers can refresh
     * dependent inputs.
     */
    public abstract Collection setParameterValue(String paramName,
            String[] paramValues) throws WRException;

    public abstract Map getAllParamDescs() throws WRException;

    public abstract Map getAllParamDescsNoFilter() throws WRException;

    public abstract Map getAllParamDescsEx() throws WRException;

    public abstract void initParameters(KVMapDef params) throws WRException;

    public abstract String[] interactive(KVMapDef params) throws WRException;

    public abstract void updateEngine();

    public abstract void updateEngine(ReportSetParameterEnvInfo reportSetParameterEnvInfo);

    public abstract void closeEngine();

}
