package com.mirevo.webreport.client.action;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public final class InsertNavigatorControlAction extends AbstractAction{
	public int doAction(ServletRequest request, ServletResponse response){
		// No steps of its own; shared doAction0 does all the work.
		return super.doAction0(request, response);
	}
}
