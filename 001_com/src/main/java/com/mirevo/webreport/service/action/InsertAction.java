/*
 * Shared base for actions that insert a component into the current report sheet. buildCommonParams
 * fills the task table with the entries these inserts send, taken from the request parameters and
 * the ComponentDef. It also writes back to the definition: when style inheritance is on, the
 * definition's style becomes the current report's CSS file name, so later getStyle calls see that
 * name. InsertChartAction and InsertCrosstabAction call it before handing the table to doAction0.
 */
package com.mirevo.webreport.service.action;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.ComponentDef;
import com.mirevo.webreport.beans.Expression;
import com.mirevo.webreport.beans.SecurityDef;
import com.mirevo.webreport.service.util.ExpressionKit;
import com.mirevo.webreport.service.util.InsertKit;
import com.mirevo.webreport.util.json.JSONException;

import java.util.Hashtable;
import java.util.Properties;

import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;

public abstract class InsertAction extends AbstractAction
{

	protected void buildCommonParams(Hashtable params, Properties parameters, ComponentDef componentDef) throws WRException
	{
		params.put("rpt_name", structuredEngine.getWebReport().getCurrentReportSheet());
		params.put("parent_container", parameters.getProperty("jrd_component"));
		params.put("bl_name", getEngineBVName(componentDef));
		// Hashtable rejects null values, so jrd_x, jrd_y and jrd_component must be present or
		// these puts throw NullPointerException.
		params.put("x", parameters.get("jrd_x"));
		params.put("y", parameters.get("jrd_y"));
		params.put("style_inherit", String.valueOf(componentDef.isInheritStyle()));
		params.put("replace_current_style", "false");
		params.put("is_increase_container", parameters.getProperty("jrd_increase_container", "false"));
		params.put("is_studio_env", "true");

		String offset = parameters.getProperty("jrd_offset");
		if (offset != null)
		{
			params.put("offset", offset);
		}
		
		// The line type falls back to "0" when jrd_line_type is absent.
		params.put("insert_as_new_line_type",parameters.getProperty("jrd_line_type",Integer.toString(0)));
		
		// This overwrites the definition's own style, which InsertChartAction reads afterwards as
		// style_name.
		if (componentDef.isInheritStyle()){
			JetRptReport report = structuredEngine.getWebReport().getJetRptSet().getCurReport();			
			componentDef.setStyle(ObjectLogicFactory.getViewLogic().getCSSFileName(report));
		}
		
		String securityName=getSecurityName(componentDef);
		// Only a non-null policy name is put, as a null Hashtable value would throw.
		if (securityName != null)
		{
			params.put("security_name", securityName);
		}
		
		
		// expression.
		com.mirevo.webreport.beans.Expression expressionDef = componentDef.getExpression();
		if (expressionDef != null)
		{
			try
			{
				// A JSONException while re-parsing becomes a WRException with code 196610, and the
				// insert stops before the title is read.
				expressionDef = Expression.parse(expressionDef);
			}
			catch (JSONException e)
			{
				throw new WRException(196610, e);
			}
			params.put("pre_expression", ExpressionKit.createIExpressionInfo(null, null, null,
			        ExpressionKit.transExpression(expressionDef)));
		}

		// title.
		DisplayFieldInfo dfi = InsertKit.getComponentTitle(componentDef.getTitle());
		if (dfi != null)
		{
			params.put("component_title_information", dfi);
		}
	}
	
	/**
	 * Returns null when the definition has no SecurityDef, and otherwise the policy name it holds.
	 */
	private String  getSecurityName(ComponentDef componentDefinition)
	{
		// policy name of the security definition, if any.
		String securityName=null;
		SecurityDef securityDefinition=componentDefinition.getSecurityDef();
		if (securityDefinition!=null)
		{
			securityName=securityDefinition.getPolicyName();
		}			
		return securityName;
	}
}
