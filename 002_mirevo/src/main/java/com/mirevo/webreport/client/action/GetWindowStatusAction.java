/*
 * Writes the window object win back as a Message in the current locale once checkActionEnv passes;
 * a failed check is written as an error message instead.
 */
package com.mirevo.webreport.client.action;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.Message;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public final class GetWindowStatusAction extends AbstractAction{

	public int doAction(ServletRequest request, ServletResponse response){
		try {
			this.checkActionEnv(request);
		} catch (WRException e) {
			return writeErrorMessage(response, e, locale);
		}
		return super.writeMessage(response, new Message(win, locale));
	}
}
