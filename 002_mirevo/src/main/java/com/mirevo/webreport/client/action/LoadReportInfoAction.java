/*
 * Fetches report information for the report and catalog definitions given as JSON in jrd_report
 * and jrd_catalog, and writes it back as a Message. Bad JSON, a failed Result and a thrown
 * WRException are each logged and answered with an error message. jrd_fullinfo then sets whether
 * the reply carries full information.
 */
package com.mirevo.webreport.client.action;

import com.mirevo.webreport.ReportInfo;
import com.mirevo.webreport.Result;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.ResourceDef;
import com.mirevo.webreport.client.Message;
import com.mirevo.webreport.client.util.Logger;
import com.mirevo.webreport.util.json.JSONException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class LoadReportInfoAction extends AbstractAction{
    public int doAction(ServletRequest request, ServletResponse response){
        try {
            checkActionEnv(request);
        }catch(WRException e){
            return writeErrorMessage(response, e, locale);
        }

        String jrd_report = (String) Aparam.getParameter("jrd_report");
        String jrd_catalog = (String) Aparam.getParameter("jrd_catalog");

        ResourceDef dSource;
        ResourceDef dCatalog = null;
        try{
            dSource = ResourceDef.parse(jrd_report);
            // Both definitions must parse; a JSON error in either is reported as code 196610.
            dCatalog = ResourceDef.parse(jrd_catalog);
        }catch(JSONException e){
            WRException wrexec=new WRException(196610,e);
            Logger.logE(wrexec);
            return writeErrorMessage(response, wrexec, locale);
        }

        ReportInfo reportInfo = null;
        try {
            Result result = WRS.getReportInfo(dSource,dCatalog, user);
            // Errors reach this point in two ways, as a failed Result or as a thrown WRException;
            // each is logged and written back.
            if (result.isOK() == false){
                WRException exception = result.getException();
                Logger.logE(exception);
                return writeErrorMessage(response, exception, this.locale);
            }else{
                reportInfo= (ReportInfo) result.getResultObject();
            }
        } catch (WRException e) {
            Logger.logE(e);
            return super.writeErrorMessage(response, e, locale);
        }
        // jrd_fullinfo is read from the raw request, not from Aparam. A missing value, or anything
        // other than a case-insensitive "true", sets full info to false.
        reportInfo.setFullInfo(Boolean.parseBoolean(request.getParameter("jrd_fullinfo")));
        return super.writeMessage(response,new Message(reportInfo, locale));
    }
}
