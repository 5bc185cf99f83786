/*
 * Walks the parts of a multipart request and skips the parts that carry no file name. It copies
 * each file through the WebOS service into the process folder and collects one entry per stored
 * file for the answer. An I/O failure, or a request the container cannot read as multipart, stops
 * the loop and answers an error instead. Files stored before the failure stay, but no list is sent
 * for them.
 */
package com.mirevo.web.client.action;

import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.FileService;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.client.Logger;
import com.mirevo.web.modules.dashboard.client.action.AbstractAction;
import com.mirevo.web.util.FileUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.Part;

/**
 * Stores the files of a multipart post to "&lt;pid&gt;.vt" in the folder of the process, through the
 * WebOS service, and answers "uploads": for each file its form field ("name"), file name ("file")
 * and path in the virtual file system ("path", "/proc/&lt;pid&gt;/&lt;file&gt;"), which
 * "/vt/&lt;path&gt;" downloads.
 */
public final class UpLoadFileAction extends AbstractAction {

	protected int _doAction(HttpServletRequest request, HttpServletResponse response) {
		List uploads = new ArrayList();
		try {
			for (Iterator it = request.getParts().iterator(); it.hasNext();) {
				Part part = (Part) it.next();
				String file = FileUtil.getFileName(part.getSubmittedFileName());
				// A part whose file name comes back null or empty is a plain form field and adds
				// no entry.
				if (file == null || file.length() == 0) continue;
				String path = "/proc/" + E.getPID() + "/" + file;
				store(part, path);
				KVMapDef def = new KVMapDef();
				def.put("name", part.getName());
				def.put("file", file);
				def.put("path", path);
				uploads.add(def);
			}
		} catch (IOException e) {
			WRException wre = new WRException(65537, e);
			Logger.logE(wre);
			return writeErrorMessage(response, wre, locale);
		} catch (ServletException e) {
			WRException wre = new WRException(16711681, e);
			Logger.logE(wre);
			return writeErrorMessage(response, wre, locale);
		}
		KVMapDef result = new KVMapDef();
		result.put("uploads", uploads);
		return writeResultMessage(response, new ActionResultImpl(result), locale);
	}

	/**
	 * Opens the path for writing, copies the part in chunks of up to 8192 bytes, and always closes
	 * the handle, even when reading fails.
	 */
	private void store(Part part, String path) throws IOException {
		FileService.Handle h = webos.open(path, FileService.MODE_WR);
		try (InputStream in = part.getInputStream()) {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) webos.write(h, n == buf.length ? buf : Arrays.copyOf(buf, n));
		} finally {
			webos.close(h);
		}
	}
}
