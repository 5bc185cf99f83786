/*
 * Schedules a report window to close after the configured delay instead of closing it during the
 * request. It looks the window up itself rather than using the inherited environment check, so an
 * expired id can be reported with the window manager's own exception. On success it replies with
 * an empty result, and StartsCloseTask does the closing later.
 */
package com.mirevo.webreport.client.action;

import com.mirevo.webreport.Result;
import com.mirevo.webreport.ResultImpl;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ClientContext;
import com.mirevo.webreport.client.ReportWindow;
import com.mirevo.webreport.client.util.Logger;
import com.mirevo.webreport.util.ID;
import com.mirevo.webreport.util.concurrent.GeneralTask;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * <p>
 * A business action for closing the ReportWindow instance.
 * </p>
 */
public final class StartsCloseAction extends AbstractAction {
    /*
     * (non-Javadoc)
     * 
     * @see
     * com.mirevo.webreport.client.action.AbstractAction#doAction(javax.servlet
     * .ServletRequest, javax.servlet.ServletResponse)
     */
    public int doAction(ServletRequest req, ServletResponse res) {
        WM = super.getWindowManager();
        locale = req.getLocale();
        tid = super.getWindowID();
        channel_id = super.getChannelID();
        win = WM.getWindow(tid);
        if (win == null) {
            WRException exception = null;
            // isExpiredId returns a result only for an id the manager knows as expired; otherwise
            // a new exception with code 524291 and the id text is sent.
            Result r = WM.isExpiredId(tid);
            if (r != null) {
                exception = r.getException();
            } else
                exception = new WRException(524291, tid
                        .toString());
            Logger.logW(exception);
            return super.writeErrorMessage(res, exception, locale);
        }
        user = win.getUserInfo();
        locale = user.getLocale();
        timezone = user.getTimeZone();
        // close the window after the configured delay
        super.getTaskManager().scheduleTask(new StartsCloseTask(tid), ClientContext
                .getCloseDelay(), 0L);
        // The reply is written before the task runs, so success here means only that the close was
        // scheduled.
        return super.writeResultMessage(res, new ResultImpl(), locale);
    }

    /**
     * Runs later on the task manager and looks the window up again by id, doing nothing if it is
     * gone by then; it reads the enclosing action's WM field.
     */
    private class StartsCloseTask extends GeneralTask {
        public StartsCloseTask(ID id) {
            super(id);
        }

        public void execute() {
            ID rwid = super.getID();
            ReportWindow _win = WM.getWindow(rwid);
            if (_win != null) {
                _win.close(true);
                WM.closeWindow(rwid);
            }
        }

    }
}
