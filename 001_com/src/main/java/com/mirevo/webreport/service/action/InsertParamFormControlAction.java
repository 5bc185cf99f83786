/*
 * Inserts a parameter form control into the current report sheet. The JSON in jrd_objdef is parsed
 * into a ParamFormControlDef, turned by buildParamFormInfo into a ParamFormInfo, and passed to
 * doAction0 in a Hashtable under OP 128, together with the parent container and placement
 * settings. When the insert succeeds and the definition is marked as other,
 * findParamFormControlName reads the inserted control's name from the result. A parameter engine
 * built from the other reports is then registered in the environment under that name. A JSON parse
 * failure is logged and returned as an error result rather than thrown.
 */
package com.mirevo.webreport.service.action;

import com.mirevo.webreport.ActionParameter;
import com.mirevo.webreport.ActionResultImpl;
import com.mirevo.webreport.ParameterInfo;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.ComponentActionResult;
import com.mirevo.webreport.beans.ParamControlDef;
import com.mirevo.webreport.beans.ParamFormControlDef;
import com.mirevo.webreport.beans.ResultSet;
import com.mirevo.webreport.service.AbstractEngine;
import com.mirevo.webreport.service.ParameterFormEngineImpl;
import com.mirevo.webreport.service.util.Logger;
import com.mirevo.webreport.service.util.TemplateKit;
import com.mirevo.webreport.util.json.JSONException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import jet.controls.JetObject;
import jet.report.JetRptObject;
import jet.report.JetRptParamForm;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.report.paragraph.build.JetRptParagraph;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.ParamFormInfo;
import jet.webreport.util.FileUtil;

public class InsertParamFormControlAction extends AbstractAction
{
	public ActionResultImpl doAction(ActionParameter p)
	{
		// Only keys put into paraTab reach doAction0: jrd_offset is added only when sent, while
		// line type, position and the increase-container flag fall back to "0", "static" and
		// "false".
		final Hashtable paraTab = new Hashtable();
		ParamFormControlDef paramControlSet = null;

		Properties para = p.getAllParameters();
		String paramObj = para.getProperty("jrd_objdef");
		try
		{
			// parse throws JSONException on a malformed definition, which skips every later step
			// and goes to the catch at the end.
			paramControlSet = ParamFormControlDef.parse(paramObj);
			ParamFormInfo objectInfo = buildParamFormInfo(paramControlSet);


			// objectInfo is stored by reference, so setting its position property further down
			// still reaches doAction0 through this entry.
			paraTab.put("object_info", objectInfo);
			paraTab.put("rpt_name", structuredEngine.getWebReport().getCurrentReportSheet());
			paraTab.put("parent_container", para.getProperty("jrd_component"));

			String offset = para.getProperty("jrd_offset");
			if (offset != null)
			{
				paraTab.put("offset", offset);
			}

			String lineType = para.getProperty("jrd_line_type", Integer.toString(0));
			paraTab.put("insert_as_new_line_type", lineType);

			// 设置position默认值为static
			objectInfo.setProperty("position",
					para.getProperty("jrd_position", "static"));
			String increaseDataContainer = para.getProperty("jrd_increase_container", "false");
			paraTab.put("is_increase_container", increaseDataContainer);

			paraTab.put("OP", new Integer(128));
			ActionResultImpl result = super.doAction0(paraTab);

			// 处理other选项
			AbstractEngine env = ((AbstractEngine) this.env);
			// The engine registration waits for a successful insert because the control name can
			// only be read from the result of that insert.
			if (result.isOK() && paramControlSet.isOther())
			{
				String[] reportText = (String[])paramControlSet.getOtherReports().toArray(new String[0]);
				// The texts of the other reports become one parameter engine, registered under the
				// inserted control's name; a WRException from findParamFormControlName is not
				// handled by the JSONException catch below.
				ParameterFormEngineImpl pfEngine = TemplateKit.createParameterEngine(reportText, env);
				String controlName = findParamFormControlName(result);
				env.putParamFormENV(controlName, pfEngine);
			}
			return result;

		}
		catch (JSONException e1)
		{
			// The raw jrd_objdef text goes into the error, so the log shows the input that failed
			// to parse.
			WRException wre = new WRException(196610, paramObj);
			Logger.logE(wre);
			return new ActionResultImpl(wre);
		}
	}

	/**
	 * Builds the engine-side form description from each ParamControlDef: every parameter name is
	 * mapped to a display text and a data source and kept in order in parameterList. In the other
	 * case the names are also grouped by the file name of their report set resource, and the
	 * report list is passed on through the five-argument ParamFormInfo constructor. A null
	 * parameter list yields empty maps.
	 */
	private ParamFormInfo buildParamFormInfo(ParamFormControlDef paramControlSet)
	{
		ParamFormInfo objectInfo = null;
		List paramList = paramControlSet.getParams();

		if (paramControlSet.isOther())
		{
			List reports = paramControlSet.getOtherReports();

			Map resourceToParams = new HashMap();// 一个数据集作为key，数据集下的参数名称列表为value
			Map displayMap = new HashMap();
			Map dataSourceMap = new HashMap();
			List parameterList = new ArrayList();
			int paramSize = paramList == null ? 0 : paramList.size();
			for (int i = 0; i < paramSize; i++)
			{
				ParamControlDef paramContiolDef = (ParamControlDef) paramList.get(i);

				// Resources that reduce to the same file name share one name list; a repeated
				// parameter name is appended again to its list but overwrites its earlier entries
				// in displayMap and dataSourceMap.
				String ds = FileUtil.getFileName(paramContiolDef.getRptSetResourceName());
				List nameList = (List) resourceToParams.get(ds);
				if (nameList == null)
				{
					nameList = new ArrayList();
					resourceToParams.put(ds, nameList);
				}
				ParameterInfo pInfo = paramContiolDef.getParameterInfo();
				String name = pInfo.getName();

				nameList.add(name);
				String text = pInfo.getPromptText();

				// A null or blank prompt falls back to the bound column name for an anonymous
				// parameter and to the parameter's own name otherwise; for example a named
				// parameter with prompt "  " is shown by its name.
				if (text == null || text.trim().length() == 0)
				{
					if (pInfo.isAnonymous())
					{
						text = pInfo.getBindColName();// bindCol
					}
					else
					{
						text = pInfo.getName();
					}
				}
				displayMap.put(name, text);

				dataSourceMap.put(name, pInfo.getDataSource());
				parameterList.add(name);
			}
			objectInfo = new ParamFormInfo(reports, resourceToParams, dataSourceMap, displayMap, parameterList);
		}
		else
		{
			Map displayMap = new HashMap();
			Map dataSourceMap = new HashMap();
			List parameterList = new ArrayList();
			int paramSize = paramList == null ? 0 : paramList.size();
			for (int i = 0; i < paramSize; i++)
			{
				ParamControlDef paramContiolDef = (ParamControlDef) paramList.get(i);
				ParameterInfo pInfo = paramContiolDef.getParameterInfo();
				String name = pInfo.getName();
				String text = pInfo.getPromptText();

				if (text == null || text.trim().length() == 0)
				{
					if (pInfo.isAnonymous())
					{
						text = pInfo.getBindColName();// bindCol
					}
					else
					{
						text = pInfo.getName();
					}
				}
				displayMap.put(name, text);

				dataSourceMap.put(name, pInfo.getDataSource());
				parameterList.add(name);
			}

			objectInfo = new ParamFormInfo(dataSourceMap, displayMap, parameterList);
		}

		// The submit button is a DisplayFieldInfo with no names and field type 9, added only when
		// the definition asks for it.
		if (paramControlSet.isIncludeSubmit())
		{
			DisplayFieldInfo df = new DisplayFieldInfo(null, null, null, null);
			df.setFieldType(9);
			objectInfo.setSubmitButton(df);
		}

		return objectInfo;
	}

	/**
	 * Walks the inserted components in the result: a component that is itself a JetRptParamForm
	 * gives its record name, and a JetRptParagraph is searched among its direct children for a
	 * replace element that wraps a parameter form, whose instance name is returned. The first
	 * match wins; if nothing matches, a WRException carrying the result's text is thrown.
	 */
	private String findParamFormControlName(ActionResultImpl result) throws WRException
	{
		ResultSet resultSet = (ResultSet) result.getResultObject();
		for (Iterator i = ((Collection) resultSet.getResults()).iterator(); i.hasNext();)
		{
			ComponentActionResult record = (ComponentActionResult) i.next();
			String name = record.getName();
			JetObject jro = structuredEngine.getWebReport().getJetRptSet().nameToObject(name);
			if (jro instanceof JetRptParamForm)
			{
				return record.getName();
			}
			else if ((Object) jro instanceof JetRptParagraph)
			{
				JetRptParagraph paragraph = (JetRptParagraph) (Object) jro;
				for (Iterator j = paragraph.getChildren().iterator(); j.hasNext();)
				{
					Object obj = j.next();
					if (obj instanceof JetRptParaReplaceElement)
					{
						JetRptParaReplaceElement re = (JetRptParaReplaceElement) obj;
						JetRptObject ro = re.getObject();
						if (ro instanceof JetRptParamForm)
						{
							return ro.getInstName();
						}
					}
				}
			}
		}
		throw new WRException(327682, "Not Found parameter form control [ " + result
				+ " ].");
	}

}
