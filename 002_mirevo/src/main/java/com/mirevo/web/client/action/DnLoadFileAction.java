/*
 * Resolves the requested virtual path to a real file and streams it to the response, with a
 * content type looked up from its lower-cased suffix. When no file exists at that path and the
 * path starts with the help prefix, the file is looked for in the help folder instead. A missing
 * file answers an error message. A read or write failure is logged and its code returned, and by
 * then part of the body may already have been sent.
 */
package com.mirevo.web.client.action;

import com.mirevo.web.WRException;
import com.mirevo.web.WebOSService;
import com.mirevo.web.client.Logger;
import com.mirevo.web.modules.dashboard.client.action.AbstractAction;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jet.ReportEnv;

/**
 * Sends a file of the virtual file system (request URI "/vt/&lt;path&gt;", parameter jrd_path), e.g.
 * an image of an open dashboard, or a help file ("/help/&lt;name&gt;"), with the MIME type of its
 * suffix. The service names a help file by "/help/" and its path in the help folder.
 */
public final class DnLoadFileAction extends AbstractAction {

	protected int _doAction(HttpServletRequest request, HttpServletResponse response) {
		String path = (String) E.getActionParameter().getParameter("jrd_path");
		String real = webos.getRealPath(path);
		File file = new File(real);
		if (!file.isFile() && real.startsWith(WebOSService.HELP))
			file = new File(ReportEnv.helpPath, real.substring(WebOSService.HELPL));
		if (!file.isFile()) {
			WRException e = new WRException(65538, path);
			Logger.logW(e);
			return writeErrorMessage(response, e, locale);
		}

		String name = file.getName();
		// For a name without a dot, lastIndexOf gives -1, so the whole name is taken as the
		// suffix; an unknown suffix falls back to octet-stream below.
		String type = ctx.getMIMEType(name.substring(name.lastIndexOf('.') + 1).toLowerCase());
		response.setContentType(type != null ? type : "application/octet-stream");
		// The length is set before any body is written, so the client knows the size in advance.
		response.setContentLengthLong(file.length());
		byte[] buf = new byte[8192];
		try (InputStream in = new FileInputStream(file)) {
			OutputStream out = response.getOutputStream();
			int n;
			while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
			out.flush();
		} catch (IOException e) {
			WRException wre = new WRException(131073, e);
			Logger.logE(wre);
			return wre.getErrorCode();
		}
		return 0;
	}
}
