/*
 * Turns a JSON link definition into a parameter table and passes it to the studio engine as one of
 * two operations. Chart components always get hyperlink properties keyed by axis. Other components
 * are handled by link type: type 0 fills report-to-report fields, types 1 and 3 build a JetLink
 * URL stored under "Link", and type 2 or an unknown type throws. Parse failures, engine failures
 * and a null result are logged and returned as errors, but RuntimeExceptions from building the
 * table propagate.
 */
package com.mirevo.webreport.service.action;

import com.mirevo.webreport.ActionParameter;
import com.mirevo.webreport.ActionResultImpl;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.LinkConditionDef;
import com.mirevo.webreport.beans.LinkDef;
import com.mirevo.webreport.service.StudioEngine;
import com.mirevo.webreport.service.WebReport;
import com.mirevo.webreport.service.util.Logger;
import com.mirevo.webreport.service.util.TemplateKit;
import com.mirevo.webreport.util.FileUtil;
import com.mirevo.webreport.util.json.JSONException;

import java.util.Collection;
import java.util.Hashtable;

import jet.report.JetLink;
import jet.report.chart.JetRptChartPlatform;
import jet.reportset.JetRptReport;
import jet.rptservice.api.SRptSetActionResult;
import jet.rptservice.api.exception.JRScheduleException;

public class SaveLinkDefAction extends AbstractAction {

    public ActionResultImpl doAction(ActionParameter actionParam) {

        String _linkDefString = actionParam.getAllParameters().getProperty("jrd_objdef");

        LinkDef linkDef;
        try {
            // Malformed JSON from "jrd_objdef" is reported with code 196610, the same code the
            // other actions here use for a bad definition.
            linkDef = LinkDef.parse(_linkDefString);
        } catch (JSONException e) {
            WRException ee = new WRException(196610, e);
            Logger.logE(ee);
            return new ActionResultImpl(ee);
        }

        WebReport webReport = env.getWebReport();
        JetRptReport currReport = webReport.getJetRptSet().getCurReport();
        Hashtable param = buildLinkHashtable(linkDef, currReport);

        SRptSetActionResult result = null;
        try {
        	// report link outside a chart axis
        	if(linkDef.getType()==0 && linkDef.getChartAxis()==-1){
        		// Every other combination uses operation 11, including a type-0 link with a chart
        		// axis set. A type-0, axis -1 link on a chart component still goes to operation
        		// 135, even though its table holds chart properties.
        		result = ((StudioEngine)env).getJetEngine().doAction(135, param);
        	}else{
        		result = ((StudioEngine)env).getJetEngine().doAction(11, param);
        	}
        } catch (JRScheduleException e) {
            WRException ee = new WRException(327682, e);
            Logger.logE(ee);
            return new ActionResultImpl(ee);
        }

        if (result == null) {
            WRException ee = new WRException(327683,
                    "SRptSetActionResult is null.");
            Logger.logE(ee);
            return new ActionResultImpl(ee);
        }

        return extractActionResult(result);
    }

    /**
     * Every table carries the current sheet's instance name and the component name. The chart test
     * is made on the object that name resolves to in the current report, so for charts the link
     * type only decides whether the link text is blanked.
     */
    private Hashtable buildLinkHashtable(LinkDef linkDef, JetRptReport currReport) {
        Hashtable param = new Hashtable();

        param.put("rpt_name", currReport.getInstName());
        String objectName = linkDef.getFieldInstName();
        param.put("comp_name", objectName);
        if(currReport.nameToObject(objectName) instanceof JetRptChartPlatform){
        	putChartHyperLink(linkDef,param);
        }else{
	        switch (linkDef.getType()) {
	        case 0: {
	            putReportLink(linkDef, param);
	            break;
	        }
	        case 2: {
	            throw new RuntimeException("Current version does not support link of Master/Detail.");
	        }
	        case 1: {
	            buildLinkParameters(linkDef, param);
	            break;
	        }
	        case 3: {
	            buildLinkSubLinkContainers(linkDef, param);
	            break;
	        }
	        default: {
	            throw new RuntimeException("Unknown link type " + linkDef.getType());
	        }
	        }
        }
        return param;
    }
    /**
     * Axis 1 gives the "XHyperLink" and "XHyperLinkTarget" keys, axis 2 the Z pair, and anything
     * else the plain pair. The link text is the definition's toString, blanked when a type-0 link
     * has no linked report name or any other type has no prefix. Target 2 maps to "_self" and
     * every other value to "_blank".
     */
    private void putChartHyperLink(LinkDef linkDef, Hashtable param) {
		Hashtable properties = new Hashtable();
		String linkPropTag ;
		String targetPropTag;
		switch (linkDef.getChartAxis()) {
		case 1:
			linkPropTag = "XHyperLink";
			targetPropTag = "XHyperLinkTarget";
			break;
		case 2:
			linkPropTag = "ZHyperLink";
			targetPropTag = "ZHyperLinkTarget";
			break;
		default:
			linkPropTag = "HyperLink";
			targetPropTag = "HyperLinkTarget";
			break;
		}
		String linkStr = linkDef.getLinkedReportName();
		String linkedComponent = linkDef.toString();
		String prefix = linkDef.getPrefix();
		if(linkDef.getType()==0){
			if(null==linkStr || linkStr.trim().length()==0)
				linkedComponent="";
		}else{
			if(null==prefix || prefix.trim().length()==0)
				linkedComponent="";
		}
        
        properties.put(linkPropTag, linkedComponent);
        String target ;

        switch (linkDef.getTarget()) {
        case 2:
            target = "_self";
            break;
        default:
            target = "_blank";
            break;
        }

        properties.put(targetPropTag, target);
		param.put("properties", properties);
		
	}

	/**
	 * Fills the fields for a link to another report: the sheet name, the report-set file name
	 * taken through FileUtil, and the sub-link containers and parameter links built by
	 * TemplateKit.
	 */
	private void putReportLink(LinkDef linkDef, Hashtable param) {
        param.put("to_report", linkDef.getLinkedSheetName());
        param.put("to_report_set", FileUtil.getFileName(linkDef.getLinkedReportName()));
        param.put("sub_link_container", TemplateKit.buildLinkSubLinkContainers(linkDef));
        param.put("parameter_link", TemplateKit.buildLinkParameters(linkDef
                .getParameterExpression()));

        String linkedComponentName = linkDef.getDefaultLinkedComponent();
        // Without a default linked component, the first name of the first linked condition is
        // used, or an empty string when there are no conditions, so "target_component" is always
        // set.
        if (linkedComponentName == null) {
            Collection conditions = linkDef.getLinkedContditions();
            if (conditions != null && !conditions.isEmpty()) {
                LinkConditionDef condition = (LinkConditionDef)conditions.iterator().next();
                linkedComponentName = (String)condition.getLinkedComponentNames().iterator().next();
            } else {
                linkedComponentName = "";
            }
        }

        param.put("target_component", linkedComponentName);
        param.put("is_transfer_style_group", String.valueOf(linkDef.isTransferStyle()));
        // The target is passed here as its number, whereas the URL and chart builders map 2 to a
        // self frame name.
        param.put("link_target_frame", Integer.toString(linkDef.getTarget()));
        String customizedTarget = linkDef.getCustomizedTarget();
        // Hashtable rejects null values, so this key is added only when a custom target exists.
        if (customizedTarget != null) {
            param.put("customized_target_frame", customizedTarget);
        }
	}

	/**
	 * Builds a type-1 JetLink, copying the prefix, suffix and both column names only when they are
	 * non-blank, and stores its string form as "Link". Target 2 maps to "self" and any other value
	 * to "blank".
	 */
	private void buildLinkParameters(LinkDef linkDef, Hashtable param) {
        JetLink jetLink = new JetLink();

        jetLink.setLinkType(1);
        if (linkDef.getPrefix() != null && linkDef.getPrefix().trim().length() != 0) {
            jetLink.setURLPrefix(linkDef.getPrefix());
        }
        if (linkDef.getSuffix() != null && linkDef.getSuffix().trim().length() != 0) {
            jetLink.setURLPostfix(linkDef.getSuffix());
        }
        if (linkDef.getQName() != null && linkDef.getQName().trim().length() != 0) {
            jetLink.setURLBlColumnName(linkDef.getQName());
        }
        if (linkDef.getMName() != null && linkDef.getMName().trim().length() != 0) {
            jetLink.setURLColumnName(linkDef.getMName());
        }

        String linkedComponent = jetLink.toString();
        Hashtable properties = new Hashtable();
        properties.put("Link", linkedComponent);

        String target ;

        switch (linkDef.getTarget()) {
        case 2:
            target = "self";
            break;
        default:
            target = "blank";
            break;
        }

        properties.put("LinkURLTargetFrame", target);

        param.put("properties", properties);
    }

    /**
     * Builds the JetLink the same way as buildLinkParameters, but with link type 3 and no target
     * frame property.
     */
    private void buildLinkSubLinkContainers(LinkDef linkDef, Hashtable param) {
        JetLink jetLink = new JetLink();

        jetLink.setLinkType(3);
        if (linkDef.getPrefix() != null && linkDef.getPrefix().trim().length() != 0) {
            jetLink.setURLPrefix(linkDef.getPrefix());
        }
        if (linkDef.getSuffix() != null && linkDef.getSuffix().trim().length() != 0) {
            jetLink.setURLPostfix(linkDef.getSuffix());
        }
        if (linkDef.getQName() != null && linkDef.getQName().trim().length() != 0) {
            jetLink.setURLBlColumnName(linkDef.getQName());
        }
        if (linkDef.getMName() != null && linkDef.getMName().trim().length() != 0) {
            jetLink.setURLColumnName(linkDef.getMName());
        }

        String linkedComponent = jetLink.toString();
        Hashtable properties = new Hashtable();
        properties.put("Link", linkedComponent);

        param.put("properties", properties);
    }
}
