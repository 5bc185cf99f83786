package com.mirevo.webreport.service.action;

import com.mirevo.webreport.ActionParameter;
import com.mirevo.webreport.ActionResultImpl;

import java.util.Hashtable;

public class InsertTabularAction extends AbstractAction
{
	/**
	 * Passes an empty parameter table and reads nothing from the request.
	 */
	public ActionResultImpl doAction(ActionParameter p)
	{
		Hashtable paraTab = new Hashtable();
        return super.doAction0(paraTab);
	}

}
