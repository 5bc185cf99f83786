package com.mirevo.webreport.service.action;

import com.mirevo.webreport.ActionParameter;
import com.mirevo.webreport.ActionResultImpl;
import com.mirevo.webreport.ResultObjectImpl;

/**
 * A demo action that returns a fixed message.
 */
public final class DemoAction extends AbstractAction {
	/**
	 * Actual Action Execution method, also the entry of Action Execution.
	 * 
	 * @param actionParameter ActionParameter
	 * @return ActionResultImpl
	 */
	public ActionResultImpl doAction(ActionParameter actionParameter) {
		// Create result action.
		ActionResultImpl actionResult = new ActionResultImpl();

		// Set data.
		ResultObjectImpl ro = new ResultObjectImpl("This is a demo action.");
		// The result always carries the same fixed message and ignores every parameter.
		actionResult.setResultObject(ro);

		// Return result.
		return actionResult;
	}
}
