/*
 * Runs the base class's shared doAction0 path for this action's name and adds no handling of its
 * own.
 */
package com.mirevo.webreport.client.action;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * Sends ActionNames.ACTION_ALL_HIDDEN_COMPONENTS to the server action of the same name, which
 * shows every hidden component of the current report again.
 */
public final class ShowAllHiddenComponentAction extends AbstractAction {
	@Override
	public int doAction(ServletRequest req, ServletResponse res) {
		return super.doAction0(req, res);
	}
}
