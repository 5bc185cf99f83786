/*
 * Loads an uploaded PDF from the temporary directory, wraps it with a password in a DigitalFile,
 * and sends that object's JSON to the server as jrd_objdef. The request's jrd_objdef names the
 * file and jrd_pass supplies the password. Parse, read and serialization failures each produce an
 * error response with their own code, and the server's result is written back as returned.
 */
package com.mirevo.webreport.client.action;

import com.mirevo.webreport.ActionResult;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.DigitalFile;
import com.mirevo.webreport.beans.FileDef;
import com.mirevo.webreport.client.util.Logger;
import com.mirevo.webreport.util.FileUtil;
import com.mirevo.webreport.util.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public final class CheckPDFDigitalIDAction extends AbstractAction {

	public int doAction(ServletRequest req, ServletResponse resp) {
		try {
			checkActionEnv(req);
		} catch(WRException e) {
			return writeErrorMessage(resp, e, locale);
		}

		String objDef = (String) reqParams.get("jrd_objdef");
		String pass = (String) reqParams.get("jrd_pass");

		FileDef file = null;
		try {
			file = FileDef.parse(objDef);
		} catch (JSONException e) {
			WRException ex = new WRException(196610, e);
			Logger.logE(ex);

			return writeErrorMessage(resp, ex, locale);
		}

		String filePath = FileUtil.getFileName(file.getFile());

		// Only the name returned by FileUtil.getFileName is added to the temporary path, so the
		// file is looked up under that directory.
		filePath = getTemporayPath() + filePath;

		FileInputStream in = null;
		ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
		DigitalFile digFile = null;
		try {
			in = new FileInputStream(filePath);
			int n = -1;
			byte[] buffer = new byte[1024];
			// The whole file is copied into memory in 1024-byte chunks until read returns -1 at
			// end of file.
			while ((n = in.read(buffer)) != -1) {
				byteOut.write(buffer, 0, n);
			}

			digFile = new DigitalFile(byteOut.toByteArray(), pass);
		} catch (FileNotFoundException e) {
			// A missing file and other read errors are reported with different codes.
			WRException ex = new WRException(65538, e);
			Logger.logE(ex);

			return writeErrorMessage(resp, ex, locale);
		} catch (IOException e) {
			WRException ex = new WRException(65537, e);
			Logger.logE(ex);

			return writeErrorMessage(resp, ex, locale);
		} finally {
			// The stream is closed on every path; a failure to close is ignored so it cannot
			// replace the response already chosen.
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				// ignore.
			}
		}

		String objDefStr = null;
		try {
			objDefStr = digFile.toJSONObject().toString();
		} catch (JSONException e) {
			WRException ex = new WRException(196609, e);
			Logger.logE(ex);

			return writeErrorMessage(resp, ex, locale);
		}

		Aparam.setParameter("jrd_objdef", objDefStr);

		ActionResult result = null;
		try {
			result = WRS.doAction(tid, channel_id, Aparam);
		} catch (RuntimeException e) {
			WRException ex = new WRException(131074, e);
			Logger.logE(ex);

			return writeErrorMessage(resp, ex, locale);
		}

		return super.writeResultMessage(resp, result, locale);
	}

}
