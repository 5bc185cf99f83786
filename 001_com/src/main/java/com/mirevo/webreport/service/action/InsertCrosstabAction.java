/*
 * Inserts a crosstab. jrd_objdef may hold a JSON string, which is parsed into a CrosstabDef, or an
 * already built CrosstabDef, which is used directly. The definition is converted to engine
 * crosstab info with its position set to 0. The common insert entries are then added, and the
 * table runs as operator 94 through doAction0.
 */
package com.mirevo.webreport.service.action;

import com.mirevo.webreport.ActionParameter;
import com.mirevo.webreport.ActionResultImpl;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.CrosstabDef;
import com.mirevo.webreport.service.util.ComponentDef2EngineInfo;
import com.mirevo.webreport.service.util.Logger;
import com.mirevo.webreport.util.json.JSONException;

import java.util.Hashtable;
import java.util.Properties;

import jet.reportLogic.objectInfo.CrosstableInfo;

public class InsertCrosstabAction extends InsertAction
{

	public ActionResultImpl doAction(ActionParameter parameter)
	{
		WRException ex = null;
		Properties parameters = parameter.getAllParameters();

		Object objDef = parameters.get("jrd_objdef");
		CrosstabDef crosstabDefinition = null;
		if (objDef instanceof String)
		{
			try
			{
				crosstabDefinition = CrosstabDef.parse((String) objDef);
			}
			catch (JSONException e)
			{
				ex = new WRException(196610, e);
				Logger.logE(ex);
				return new ActionResultImpl(ex);
			}
		}
		else
		{
			// A value that is not a String must be a CrosstabDef, or this cast throws
			// ClassCastException.
			crosstabDefinition = (CrosstabDef) objDef;
		}

		Hashtable params = new Hashtable();

		// operator.
		params.put("OP", 94);

		// put crosstab information in param.
		CrosstableInfo crosstabInfo = ComponentDef2EngineInfo.getCrosstableInfo(crosstabDefinition);
		// set start position 0.
		crosstabInfo.setPosition(0);
		// The crosstab info is converted and stored before buildCommonParams, so a WRException
		// from the common entries is returned after the conversion has already run.
		params.put("crosstab_infomation", crosstabInfo);

		// buildCommonParams
		try
		{
			buildCommonParams(params, parameters, crosstabDefinition);
		}
		catch (WRException e)
		{
			Logger.logE(e);
			return new ActionResultImpl(e);
		}

		return super.doAction0(params);
	}
}
