/*
 * Wraps a ReportSetParameterEnv and turns its map of ParamDesc collections, keyed by report name,
 * into ReportParameter beans for one locale. It also routes incoming string values back into that
 * environment. Every read starts from getAllParamDescsEx, and getAllParamDescs flattens that map
 * into an index keyed by upper-cased name. Every write goes through applyValues. applyValues
 * either sets the value on the description itself or, when other parameters refer to it, asks the
 * environment to propagate the change and returns the affected descriptions. interactive first
 * runs initParameters with an empty map so each parameter holds a value before request values are
 * applied, and closeEngine clears the environment and drops the reference.
 */
package com.mirevo.web.modules.component.service;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.beans.ReportParameter;
import com.mirevo.web.beans.ReportParameterImpl;
import com.mirevo.web.beans.StringArray;
import com.mirevo.web.modules.component.service.util.TemplateKit;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import jet.connect.DbValue;
import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;
import jet.rptservice.api.ReportSetParameterEnv;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.impl.ReportSetParameterEnvInfo;
import jet.rptservice.util.ParameterSortor;

public class ParameterEngineImpl implements ParameterEngine {

    /**
     * Source of every parameter description. closeEngine sets it to null.
     */
    private ReportSetParameterEnv reportEnv;

    /**
     * Locale used by setValue and makeReportParameter when converting between strings and
     * parameter values.
     */
    private Locale locale;

    /**
     * One-character sentinel that a multi-value request sends as its first value to mean "all
     * values". isAllValue matches it, and applyValues forwards it to the environment for
     * referenced parameters.
     */
    private static String allValueMarker = String.valueOf((char) 0x07);

    /**
     * Constructor of ParameterEngineImpl.
     * 
     * @param reportEnv
     *            the ReportSet Parameter env.
     * @param locale
     *            the user locale.
     */
    public ParameterEngineImpl(ReportSetParameterEnv reportEnv, Locale locale) {
        this.reportEnv = reportEnv;
        this.locale = locale;
    }

    @Override
    public boolean hasParameters() {
        // A JRScheduleException from the environment is swallowed, so a failure reads as "no
        // parameters".
        boolean has = false;
        try {
            has = reportEnv.haveParameters();
        } catch (JRScheduleException e) {
            // ignore
        }
        return has;
    }

    /**
     * Builds one bean for each parameter of each report in the set, in the iteration order of the
     * environment's map.
     */
    public Collection getReportSetParameters() throws WRException {
        final Locale locale = this.locale;
        final Collection params = new ArrayList();
        for (final Iterator iter = collectDescs(getAllParamDescsEx())
                .iterator(); iter.hasNext();) {
            final ParamDesc desc = (ParamDesc) iter.next();
            // needLoadValueList is read before and after getValues. If it was true and then turned
            // false, this call actually loaded the value list, so the default index is reset to
            // the first entry.
            final boolean realLoaded = desc.needLoadValueList();
            desc.getValues();
            final boolean notRealLoaded = realLoaded
                    && !desc.needLoadValueList();
            if (notRealLoaded) {
                desc.setDefaultIndex(0);
            }
            final ReportParameter param = TemplateKit.makeReportParameter(desc,
                    locale);
            params.add(param);
        }
        return params;
    }

    /**
     * Flattens the report-name-to-collection map into one list, and a null map yields an empty
     * list. Parameters that share a name across reports are each kept.
     */
    private Collection collectDescs(Map allParams) throws WRException {
        final Collection collected = new ArrayList();
        if (allParams != null) {
            for (final Iterator iter = allParams.keySet().iterator(); iter
                    .hasNext();) {
                final Collection params = (Collection) allParams.get(iter
                        .next());
                for (final Iterator db = params.iterator(); db.hasNext();) {
                    final ParamDesc desc = (ParamDesc) db.next();
                    collected.add(desc);
                }
            }
        }
        return collected;
    }

    /**
     * Same as getReportSetParameters but limited to one report. An unknown report name or a null
     * map gives an empty collection.
     */
    public Collection getReportParameters(String reportName)
            throws WRException {
        final Locale locale = this.locale;
        final Collection params = new ArrayList();
        Collection col = getDescsOf(getAllParamDescsEx(), reportName);
        for (final Iterator iter = col.iterator(); iter.hasNext();) {
            final ParamDesc desc = (ParamDesc) iter.next();
            // Same load check as in getReportSetParameters: a list loaded by this call gets its
            // first entry as the default.
            final boolean realLoaded = desc.needLoadValueList();
            desc.getValues();
            final boolean notRealLoaded = realLoaded
                    && !desc.needLoadValueList();
            if (notRealLoaded) {
                desc.setDefaultIndex(0);
            }
            final ReportParameter param = TemplateKit.makeReportParameter(desc,
                    locale);
            params.add(param);
        }
        return params;
    }

    private Collection getDescsOf(Map allParams, String reportName) {
        if (allParams == null || !allParams.containsKey(reportName)) {
            return new ArrayList();
        }
        final Collection descs = (Collection) allParams.get(reportName);
        return descs;
    }

    /**
     * Merges all reports into a Hashtable keyed by upper-cased parameter name, so lookups ignore
     * case. When two reports share a name, the one iterated last wins. Returns null when the
     * environment returns null.
     */
    public Map getAllParamDescs() throws WRException {
        final Map allParams = this.getAllParamDescsEx();
        if (allParams == null) {
            return null;
        }
        final Map params = new Hashtable();

        for (final Iterator iter = allParams.keySet().iterator(); iter
                .hasNext();) {
            final String key = (String) iter.next();
            final Collection ps = (Collection) allParams.get(key);
            for (final Iterator db = ps.iterator(); db.hasNext();) {
                final ParamDesc desc = (ParamDesc) db.next();
                params.put(desc.getName().toUpperCase(), desc);
            }
        }
        return params;
    }

    /**
     * Raw per-report map taken straight from the environment. Schedule errors are wrapped in
     * WRException.
     */
    public Map getAllParamDescsEx() throws WRException {
        Map allParams = null;
        try {
            allParams = reportEnv.getReportParameters();
        } catch (JRScheduleException e) {
            WRException wre = new WRException(393218, e);
            throw wre;
        }
        return allParams;
    }

    /**
     * Sets the value of the given parameter.
     * 
     * @param paramName
     *            the param name.
     * @param paramValues
     *            the param values.
     * @return the relate parameters.
     * @throws WRException
     *             if an error occurs.
     */
    public Collection setParameterValue(String paramName, String[] paramValues)
            throws WRException {
        final Locale locale = this.locale;
        final Map allParams = getAllParamDescs();
        // The lookup upper-cases the name because getAllParamDescs keys are upper case. An unknown
        // name leaves desc null, so the result is an empty collection.
        final ParamDesc desc = (ParamDesc) allParams.get(paramName
                .toUpperCase());
        ParamDesc[] changeds = null;
        if (desc != null) {
            changeds = applyValues(desc, paramValues, this.locale);
        }
        final Collection params = new ArrayList();
        if (changeds != null) {
            // Each dependent the environment reports as changed is reloaded and reset to its first
            // value. Its bean is also flagged as all-selected when the parameter allows all.
            for (int i = 0, len = changeds.length; i < len; i++) {
                final ParamDesc param = changeds[i];
                param.getValues();
                param.setDefaultIndex(0);
                final ReportParameter rp = TemplateKit.makeReportParameter(
                        param, locale);
                if (rp.allowAll()) {
                    ((ReportParameterImpl) rp).setIsAllSelected(true);
                }
                params.add(rp);
            }
        }
        return params;
    }

    /**
     * Returns the descriptions the environment reports as changed, or null when the value was set
     * locally. For single-value parameters and for the all check, only values[0] is read, so
     * values needs at least one element. Example: a multi-value parameter that allows all, is
     * referenced by another parameter and receives the sentinel passes a one-element sentinel
     * array to paramValueChanged. If nothing references it, it is just marked all-selected.
     */
    private ParamDesc[] applyValues(ParamDesc desc, String[] values,
            final Locale locale) throws WRException {
        ParamDesc[] changeds = null;
        String name = desc.getName();
        try {
            // check whether it is "refed" by others
            boolean refed = false;
            // A parameter counts as referenced when TemplateKit lists at least one parameter that
            // depends on it. Only then is the change routed through the environment so dependents
            // can be recomputed.
            Vector referedBy = TemplateKit.getReferedBy(desc);
            if (referedBy != null && referedBy.size() > 0) {
                refed = true;
            }

            if (desc.isMultipleValue()) {
                if (desc.isAllowAll() && isAllValue(values[0])) {
                    // selected all values
                    // if it's refed by others, notify
                    if (refed) {
                        String[] usedAllValue = new String[] { allValueMarker };
                        changeds = reportEnv.paramValueChanged(name,
                                usedAllValue);
                    } else {
                        desc.setAllSelected(true);
                    }
                } else {
                    // multiple selected
                    if (refed) {
                        changeds = reportEnv.paramValueChanged(name, values);
                    } else {
                        desc.setValue(values, locale);
                    }
                }
            } else if (refed) {
                changeds = reportEnv.paramValueChanged(name, values[0]);
            } else {
                desc.setValue(values[0], locale);
            }

        } catch (InvalidParameterException e) {
            // A value rejected as invalid surfaces as a WRException wrapping the
            // InvalidParameterException.
            WRException wre = new WRException(393219, e);
            throw wre;
        }
        return changeds;
    }

    public ReportParameter getParameter(String name) throws WRException {
        final Map allParams = this.getAllParamDescs();
        // Keys in this map are upper case, so the name is upper-cased for the lookup.
        final ParamDesc desc = (ParamDesc) allParams.get(name.toUpperCase());
        return TemplateKit.makeReportParameter(desc, this.locale);
    }

    /**
     * Gives each parameter of each report a value: the one in params if present, otherwise its
     * existing non-null value, otherwise its default. Each report's parameters are applied in the
     * order ParameterSortor returns them. A null environment map makes this a no-op.
     */
    public void initParameters(KVMapDef params) throws WRException {
        final Map allParams = this.getAllParamDescsEx();
        if (allParams == null) {
            return;
        }
        final Locale locale = this.locale;

        for (final Iterator iter = allParams.keySet().iterator(); iter
                .hasNext();) {
            final String reportName = (String) iter.next();
            final Collection paramsOfReport = (Collection) allParams
                    .get(reportName);
            final Collection sortedParams = sortDescs(paramsOfReport);
            if (sortedParams == null) {
                return;
            }
            for (final Iterator db = sortedParams.iterator(); db.hasNext();) {
                final ParamDesc desc = (ParamDesc) db.next();
                // The lookup here uses the exact name, unlike interactive, which also tries the
                // upper-cased name.
                Object o = params.get(desc
                        .getName());
                // JSON arrays from the request are converted to String[] before being dispatched
                // below.
                if (o instanceof JSONArray) {
                    final StringArray sa = StringArray.parse((JSONArray) o);
                    o = sa.getStringArray();
                }
                if (o == null) {
                    final boolean realLoaded = desc.needLoadValueList();
                    final Vector vs = desc.getValues();
                    final boolean notRealLoaded = realLoaded
                            && !desc.needLoadValueList();
                    // If this call loaded an empty value list while the description still displays
                    // a non-empty value, that value is replaced with an empty string. A
                    // one-element array is used for multi-value parameters.
                    if (notRealLoaded) {
                        desc.setDefaultIndex(0);
                        if (vs.isEmpty()) {
                            String v = desc.getDisplayValue(desc.getValue(),
                                    Locale.getDefault());
                            if (v != null && v.length() > 0) {
                                try {
                                    if (desc.isMultipleValue()) {
                                        desc.setValue(new String[] { "" },
                                                locale);
                                    } else {
                                        desc.setValue("", locale);
                                    }
                                } catch (InvalidParameterException e) {
                                    WRException wre = new WRException(
                                            393219,
                                            e);
                                    throw wre;
                                }
                            }
                        }
                    }
                    final DbValue dv = desc.getValue();
                    // A parameter that already holds a non-null value keeps it. Only a null or
                    // missing value falls back to getDefaultValue.
                    if (dv != null && !dv.isNull()) {
                        continue;
                    }
                    final String defVal = desc.getDefaultValue();
                    applyValues(desc, new String[] { defVal }, locale);
                } else if (o instanceof String) {
                    applyValues(desc, new String[] { (String) o }, locale);
                } else {
                    // Any other non-null value is taken to be a String[], and the cast fails
                    // otherwise.
                    applyValues(desc, (String[]) o, locale);
                }
            }
        }
    }

    /**
     * Returns the names of the parameters supplied in params, plus the dependents the environment
     * changed that params did not supply by exact name. Names are matched exactly first, then
     * upper-cased. Example: with params {country: x}, and city depending on country, the result is
     * [country, city], and city is reset to its first value. A dependent changed by two supplied
     * parameters appears twice.
     */
    public String[] interactive(KVMapDef params) throws WRException {
        // give each report parameters a default value in case rpt parameter
        // didn't give.
        this.initParameters(new KVMapDef());

        final Locale locale = this.locale;
        final List paramList = new ArrayList();
        // Snapshot of all descriptions across reports, taken after every parameter has been
        // initialized.
        final Map allParams = this.getAllParamDescsEx();

        for (final Iterator iter = allParams.keySet().iterator(); iter
                .hasNext();) {
            final String reportName = (String) iter.next();
            final Collection paramsOfReport = (Collection) allParams
                    .get(reportName);
            for (final Iterator db = paramsOfReport.iterator(); db.hasNext();) {
                final ParamDesc desc = (ParamDesc) db.next();
                paramList.add(desc);
            }
        }

        final List changedNames = new ArrayList();

        for (int i = 0, len = paramList.size(); i < len; i++) {
            final ParamDesc desc = (ParamDesc) paramList.get(i);
            final String name = desc.getName();
            Object val = params.get(name);
            if (val == null) {
                val = params.get(name.toUpperCase());
            }
            if (val == null) {
                continue;
            }
            changedNames.add(name);
            if (val instanceof JSONArray) {
                final StringArray sa = StringArray.parse((JSONArray) val);
                val = sa.getStringArray();
            }
            ParamDesc[] changeds;
            if (val instanceof String) {
                changeds = applyValues(desc, new String[] { (String) val },
                        locale);
            } else {
                changeds = applyValues(desc, (String[]) val, locale);
            }
            if (changeds != null) {
                for (int cLen = changeds.length, j = 0; j < cLen; j++) {
                    final ParamDesc changed = changeds[j];
                    final String changedName = changed.getName();
                    // Dependents that params supplies by exact name are neither reset nor added
                    // here. Their own value is applied when the loop reaches them.
                    if (params.get(changedName) == null) {
                        changed.getValues();
                        changed.setDefaultIndex(0);
                        changedNames.add(changedName);
                    }
                }
            }
        }
        return (String[]) changedNames.toArray(new String[changedNames.size()]);
    }

    /**
     * Errors from clear are ignored and the reference is dropped either way, so a second call does
     * nothing.
     */
    public void closeEngine() {
        if (reportEnv != null) {
            try {
                reportEnv.clear();
            } catch (Exception e) {
                // no concerns.
            }
        }
        reportEnv = null;
    }


    /**
     * Reads the jrd_param$ request parameter. It accepts a JSON string, a ready KVMapDef or a
     * JSONObject. Anything else, including absence, yields an empty map, and parse failures become
     * WRException.
     */
    public static KVMapDef extractParams(ActionParameter params)
            throws WRException {
        final Object obj = params.getParameter("jrd_param$");
        KVMapDef rptParams = null;
        if (obj instanceof String) {
            try {
                rptParams = KVMapDef.parse((String) obj);
            } catch (JSONException e) {
                WRException wre = new WRException(196610, e);
                throw wre;
            }
        } else if (obj instanceof KVMapDef) {
            rptParams = (KVMapDef) obj;
        } else if (obj instanceof JSONObject) {
            try {
                rptParams = KVMapDef.parse((JSONObject) obj);
            } catch (JSONException e) {
                WRException wre = new WRException(196610, e);
                throw wre;
            }
        } else {
            rptParams = new KVMapDef();
        }
        return rptParams;
    }

    public static boolean isAllValue(String v) {
        return allValueMarker.equals(v);
    }

    /**
     * WRException is thrown here without a throws clause, so it is unchecked. The same holds for
     * the overload below.
     */
    public void updateEngine() {
        try {
            reportEnv.update();
        } catch (JRScheduleException e) {
            WRException wre = new WRException(393218, e);
            throw wre;
        }
    }

    public void updateEngine(ReportSetParameterEnvInfo info) {
        try {
            reportEnv.update(info);
        } catch (JRScheduleException e) {
            WRException wre = new WRException(393218, e);
            throw wre;
        }
    }

    /**
     * Indexes descriptions by upper-cased name and returns them in the order ParameterSortor
     * returns the names. Two names that differ only by case share one map entry, so only the later
     * description can appear in the result.
     */
    private Collection sortDescs(Collection descs) {
        final List result = new ArrayList();
        int len = descs.size();
        final String[] paramNames = new String[len];
        final Map nameMap = new HashMap();
        int index = 0;
        for (final Iterator db = descs.iterator(); db.hasNext();) {
            final ParamDesc desc = (ParamDesc) db.next();
            final String name = desc.getName().toUpperCase();
            paramNames[index++] = name;
            nameMap.put(name, desc);
        }
        final ParameterSortor sortor = new ParameterSortor(paramNames, nameMap);
        final String[] sortedNames = sortor.sort();
        for (int i = 0; i < len; i++) {
            String paramName = sortedNames[i];
            result.add(nameMap.get(paramName));
        }
        return result;
    }

    /**
     * Calls getAllParameters rather than getReportParameters and wraps its failure with an error
     * code different from the other environment calls.
     */
    public Map getAllParamDescsNoFilter() throws WRException {
        Map result = null;
        try {
            result = reportEnv.getAllParameters();
        } catch (JRScheduleException e) {
            WRException wre = new WRException(327682, e);
            throw wre;
        }
        return result;
    }
}
