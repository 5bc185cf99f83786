/*
 * Renders the Save As dialog for the window's current report. A SaveAsDialog is built from the
 * window and action parameters and refreshed. Its template slots are then filled: the title, the
 * terminal and channel ids, and the user's publish and admin flags. It also gets a server resource
 * tree starting at the report's catalog directory and the window's dictionary. Slots the template
 * lacks are skipped. The private helper gets the tree from WRS and turns a failed result into a
 * thrown WRException, which doAction handles like its own.
 */
package com.mirevo.webreport.client.action;

import com.mirevo.webreport.JNode;
import com.mirevo.webreport.Result;
import com.mirevo.webreport.UserInfo;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ActionEnvImpl;
import com.mirevo.webreport.client.ClientContext;
import com.mirevo.webreport.client.ui.common.SaveAsDialog;
import com.mirevo.webreport.client.util.Logger;
import com.mirevo.webreport.util.FileUtil;
import com.mirevo.webreport.util.template.TemplateAssembler;
import com.mirevo.webreport.util.template.Templates;
import com.mirevo.webreport.util.template.ViewLogic;

import java.io.IOException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public final class OpenSaveAsAction extends AbstractAction {

	@Override
	public int doAction(ServletRequest req, ServletResponse res) {
		try {
			// Must run before win, Aparam, tid or channel_id are used below.
			checkActionEnv(req);
		} catch (WRException e) {
			return writeErrorPage(res, e);
		}

		res.setContentType("text/html; charset=utf-8");
		try {
			SaveAsDialog saveAs = new SaveAsDialog(new ActionEnvImpl(win, Aparam));
			saveAs.refresh();
			Templates temp = saveAs.getTemplate();
			ViewLogic vl = saveAs.getViewLogic();
			// The window's user feeds the privilege, admin and tree slots; it is fetched once
			// here.
			UserInfo user = win.getUserInfo();

			ViewLogic vlt = vl.getViewLogic("title");
			if (vlt != null) {
				// The title key is a literal string equal to SaveAsDialog's class name, so it
				// matches what SaveAsDialog.class.getName() would give.
				vlt.setValue(ClientContext.getPageTitle("com.mirevo.webreport.client.ui.common.SaveAsDialog", win.getNLSProvider()));
			}
			vlt = vl.getViewLogic("terminal");
			if (vlt != null) {
				vlt.setValue(tid);
			}
			vlt = vl.getViewLogic("channel");
			if (vlt != null) {
				vlt.setValue(channel_id);
			}
			vlt = vl.getViewLogic("PublishPrivilege");
			if (vlt != null) {
				boolean pubPriv = user.hasPublishPrivilege();
				// Booleans are stored as the strings "true" or "false", since slot values are set
				// as text.
				vlt.setValue(Boolean.toString(pubPriv));
			}
			vlt = vl.getViewLogic("isAdmin");
			if (vlt != null) {
				boolean is_admin = user.isAdmin();
				vlt.setValue(Boolean.toString(is_admin));
			}
			vlt = vl.getViewLogic("tree");
			if (vlt != null) {
				// The tree is fetched only when the template has a tree slot; its directory is
				// derived by FileUtil from the current report's catalog name.
				String curDir = FileUtil.getFilePath(win.getReport().getReportInfo().getCatalogName());
				JNode root = getResourceTree(user.getUserID(), curDir);
				// The root node's toString output is what the template receives.
				vlt.setValue(root.toString());
			}
			vlt = vl.getViewLogic("NLSDict");
			if (vlt != null) {
				vlt.setValue(win.getDictionary());
			}

			TemplateAssembler.write(res.getWriter(), temp, vl);
			return 0;
		} catch (IOException e) {
			WRException ex = new WRException(131073, e);
			Logger.logE(ex);
			return writeErrorPage(res, ex);
		} catch (WRException e) {
			Logger.logE(e);
			return writeErrorPage(res, e);
		}
	}

	/**
	 * Returns the resource tree root for the given user and directory, or throws the result's
	 * exception.
	 */
	private JNode getResourceTree(String userid, String curDir) throws WRException {
		// The format string, the false flag and 7 are passed to the service unchanged.
		final Result res = WRS.getServerResourceTree(userid, curDir, "wls", false, 7);
		if (!res.isOK()) {
			// The thrown WRException reaches doAction's WRException branch, which logs it and
			// writes the error page.
			throw res.getException();
		} else {
			return (JNode) res.getResultObject();
		}
	}
}
