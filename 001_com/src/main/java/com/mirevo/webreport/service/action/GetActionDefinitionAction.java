package com.mirevo.webreport.service.action;

import com.mirevo.webreport.ActionParameter;
import com.mirevo.webreport.ActionResultImpl;
import com.mirevo.webreport.beans.ActionDef;

/**
 * Answers the client's GetActionDefinitionAction with the action definition bean.
 */
public final class GetActionDefinitionAction extends AbstractAction {

	/**
	 * Always answers with a newly constructed ActionDef; the parameter is never read, so every
	 * call gets the same default definition.
	 */
	public ActionResultImpl doAction(ActionParameter actionParameter) {
		return new ActionResultImpl(new ActionDef());
	}
}
