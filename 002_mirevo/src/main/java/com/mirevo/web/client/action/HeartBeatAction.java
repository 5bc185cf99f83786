/*
 * Answers a page's heartbeat. When the request names a process found in the proc folder of the
 * virtual file system, the first slot of that process's access info is set to the current time.
 * The configured period is then written back. A request with no process, or with an unknown one,
 * still gets the period.
 */
package com.mirevo.web.client.action;

import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.modules.dashboard.client.action.AbstractAction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The heartbeat of a page: it marks the process of the request as used now, so the session
 * daemon keeps it, and answers the heartbeat period in milliseconds ("heartbeat"). It runs
 * without a login.
 */
public final class HeartBeatAction extends AbstractAction {

	protected int _doAction(HttpServletRequest request, HttpServletResponse response) {
		if (E.getPID() != null) {
			com.mirevo.web.vfs.Process proc = (com.mirevo.web.vfs.Process) ctx.getVFS().getProc().getFile(E.getPID().toString());
			if (proc != null) proc.getAccessInfo()[0] = System.currentTimeMillis();
		}
		KVMapDef info = new KVMapDef();
		info.put("heartbeat", Long.valueOf(ctx.getHeartBeatPeriod()));
		return writeResultMessage(response, new ActionResultImpl(info), locale);
	}
}
