/*
 * Answers a client heartbeat for one window and does not call checkActionEnv; it sets up the
 * window manager, locale, window ID and channel ID itself. A missing window is reported with the
 * reason recorded when it expired, if there is one. For a live window, a jrd_isnew of true renders
 * the heartbeat template with the window ID, channel ID and heartbeat period filled in. Any other
 * value refreshes the window and writes an empty result.
 */
package com.mirevo.webreport.client.action;

import com.mirevo.webreport.Result;
import com.mirevo.webreport.ResultImpl;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ClientContext;
import com.mirevo.webreport.client.util.Logger;
import com.mirevo.webreport.util.template.TemplateAssembler;
import com.mirevo.webreport.util.template.Templates;
import com.mirevo.webreport.util.template.ViewLogic;

import java.io.IOException;
import java.rmi.RemoteException;
import java.text.ParseException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public final class HeartbeatAction extends AbstractAction{

	public int doAction(ServletRequest request,ServletResponse response){
		response.setContentType("text/html; charset=utf-8");

		this.WM = getWindowManager();
		this.locale = request.getLocale();
		this.tid = getWindowID();
		this.channel_id = getChannelID();

		this.win = this.WM.getWindow(tid);
		if (this.win == null) {
			// isExpiredId returns the Result stored when a window was expired, such as the one
			// stored below after a lost connection, so its exception can explain why. An unknown
			// ID gets a new error carrying the ID text.
			Result left = this.WM.isExpiredId(this.tid);
			WRException e;
			if (left != null) {
				e = (WRException)left.getException();
			} else {
				e = new WRException(524291, this.tid.toString());
			}

			return writeErrorMessage(response, e, locale);
		} else {
			this.user = this.win.getUserInfo();
			// From here on, errors and output use the window user's locale rather than the
			// browser's.
			this.locale = user.getLocale();
			this.timezone = user.getTimeZone();
			this.Aparam = prepareActionParameter(this.reqParams);
			Object bw = null;
			String jrd_isnew = (String)this.Aparam.getParameter("jrd_isnew");
			// Only a case-insensitive "true" gives true. A missing value, or a value such as
			// "yes", takes the refresh path.
			boolean isNew = jrd_isnew != null?Boolean.parseBoolean(jrd_isnew):false;
			if (!isNew) {
				try {
					this.win.refresh();
				} catch (RuntimeException ex) {
					// a lost remote connection expires the window
					if (ex.getCause() instanceof RemoteException) {
						// The window is closed, removed and then stored as expired with code
						// 524307, so that the next heartbeat finds that reason through
						// isExpiredId.
						this.win.close(true);
						this.WM.remove(this.tid);
						this.WM.putExpiredWindow(this.tid, new ResultImpl(new WRException(524307)));
					}
				}

				// Reached after a successful refresh and also after any RuntimeException caught
				// above, so the client gets an empty result in both cases.
				return super.writeResultMessage(response, new ResultImpl(), locale);
			} else {
                // The template is looked up by this class's fully qualified name.
                String templateName = ClientContext.getTemplateRealPath(this.getClass().getName());
				Templates templates = null;
				Object userdefinedblocks = null;

				try {
					templates = TemplateAssembler.load(templateName);
                    ViewLogic e = TemplateAssembler.createViewLogic(templates);
                    // Each placeholder is optional; a template without one is rendered without
                    // that value.
                    ViewLogic terminal = e.getViewLogic("terminal");
                    if(terminal != null)
                        terminal.setValue(this.tid);
                    ViewLogic channel = e.getViewLogic("channel");
                    if(channel != null)
                        channel.setValue(this.channel_id);
                    ViewLogic interval = e.getViewLogic("interval");
                    if(interval != null)
                        interval.setValue(ClientContext.getHeartbeatPeriod());
                    TemplateAssembler.write(response.getWriter(), templates, e);
                    // The page has been written straight to the response writer, so 0 is returned
                    // without going through the Message path.
                    return 0;
                } catch (IOException ioe) {
                    WRException wt = new WRException(131073, ioe);
                    Logger.logE(wt);
                    return writeErrorMessage(response, wt, this.locale);
                } catch (ParseException pe) {
                    return writeErrorMessage(response, new WRException(524304, pe), this.locale);
                } catch (Exception ex) {
                    return writeErrorMessage(response, new WRException(16711681, ex), this.locale);
				}
			}
		}
	}

}
