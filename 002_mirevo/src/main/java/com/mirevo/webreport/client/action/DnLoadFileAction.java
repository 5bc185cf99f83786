/*
 * Streams a file or a stored binary to the servlet response. A request with jrd_binary_id writes
 * bytes from the window's binary data map. Otherwise the first file parameter present picks a type
 * code and a rule for finding a real path. Paths resolved by the web report service or the help
 * service are read through the file service in writeFile, while temp, webapp and local help files
 * are read as resources in writeResource. Failures are logged and their error code is returned.
 */
package com.mirevo.webreport.client.action;

import com.mirevo.webreport.FileService;
import com.mirevo.webreport.Result;
import com.mirevo.webreport.ResultObjectImpl;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ClientContext;
import com.mirevo.webreport.client.ReportWindowImpl;
import com.mirevo.webreport.client.util.Logger;
import com.mirevo.webreport.util.BinaryData;
import com.mirevo.webreport.util.FileUtil;
import com.mirevo.webreport.util.ID;
import com.mirevo.webreport.util.Tools;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;

import javax.servlet.ServletOutputStream;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletResponse;

public final class DnLoadFileAction extends AbstractAction {
	@Override
	public int doAction(ServletRequest request, ServletResponse response) {
		// The binary id branch skips all file parameter handling, and it returns 0 even when no
		// stored binary matches the id.
		String id = (String) request.getParameter("jrd_binary_id");
		if (id != null) {
			try {
				checkActionEnv(request);
			} catch (WRException e) {
				return super.writeErrorPage(response, e);
			}
			append(id, response);
			return 0;
		}
		String filePath = null;
		boolean useStream = false;
		// type starts at 1 and doubles for each absent parameter, checked in the order catalog,
		// reports, doctags, uploads, webtemp, help; for example, a request with only
		// jrd_file_uploads gets type 8.
		int type = 1;
		String filename = (String) reqParams.get("jrd_file_catalog");
		if (filename == null) {
			type = 2;
			filename = (String) reqParams.get("jrd_file_reports");
			if (filename == null) {
				type = 4;
				filename = (String) reqParams.get("jrd_file_doctags");
				if (filename == null) {
					type = 8;
					filename = (String) reqParams.get("jrd_file_uploads");
					if (filename == null) {
						type = 16;
						filename = (String) reqParams.get("jrd_file_webtemp");
						if (filename == null) {
							type = 32;
							filename = (String) reqParams.get("jrd_help");
						}
					}
				}
			}
		}
		// Everything from the first '?' on is dropped, so 'a/b.png?x=1' becomes 'a/b.png'.
		int idx = filename.indexOf("?");
		if (idx != -1) {
			filename = filename.substring(0, idx);
		}
		boolean saveInLocal = false;
		String isSaveInLocal = (String) reqParams.get("jrd_save_in_local");
		if (isSaveInLocal != null) {
			saveInLocal = Boolean.parseBoolean(isSaveInLocal);
		}
		WRException error = null;
		switch (type) {
		case 1:
		case 2:
		case 4:
		case 8:
			// Types 1 to 8 go to the web report service together with the type. A failed result or
			// a thrown WRException is kept in error and handled after the switch.
			ID winId = getWindowID();
			ID channelId = getChannelID();
			try {
				Result r = getWebReportService().getResourceRealPath(winId, channelId, filename, type);
				if (!r.isOK()) {
					error = r.getException();
				} else {
					ResultObjectImpl o = (ResultObjectImpl) r.getResultObject();
					filePath = (String) o.get(ResultObjectImpl.DEFAULT_KEY);
				}
			} catch (WRException e) {
				error = e;
			}
			break;
		case 16:
			// The name is used as given only if it exists and isInFolder accepts it against the
			// java.io.tmpdir path. Otherwise it is resolved under the servlet context, and if that
			// file is missing it is replaced by FileUtil.getFilePath(filename) plus 'blank.gif'.
			File f = new File(filename);
			if (f.exists() && isInFolder(System.getProperty("java.io.tmpdir") + File.separator, filename)) {
				filePath = filename;
			} else {
				filePath = context.getRealPath(filename);
				f = new File(filePath);
				if (!f.exists()) {
					filename = FileUtil.getFilePath(filename) + "blank.gif";
					filePath = context.getRealPath(filename);
				}
			}
			useStream = true;
			break;
		case 32:
			// A help file found under the servlet context is streamed as a resource. Otherwise the
			// help service resolves it and useStream stays false, so writeFile reads it. A
			// RuntimeException is wrapped so it returns an error code instead of escaping.
			filePath = context.getRealPath(filename);
			File file = new File(filePath);
			if (file.exists()) {
				useStream = true;
			} else
				try {
					filePath = ClientContext.getHelpService().getRealPath(filename);
				} catch (WRException e) {
					error = e;
				} catch (RuntimeException e) {
					error = new WRException(131074, e);
				}
			break;
		}
		if (error != null) {
			Logger.logE(error);
			return error.getErrorCode();
		}
		// This catches a lookup that returned no path without raising an error.
		if (filePath == null) {
			error = new WRException(16711681, "Can not found file: " + filename);
			Logger.logE(error);
			return error.getErrorCode();
		}
		String mimeType = (String) reqParams.get("jrd_mime");
		if (mimeType == null) {
			// Without jrd_mime, the text after the last dot of the path is used and then
			// lowercased; '/r/a.PDF' gives 'pdf'. A dot at index 0 gives no extension.
			int i = filePath.lastIndexOf(".");
			if (i > 0)
				mimeType = filePath.substring(i + 1);
		}
		String type_str = null;
		if (mimeType != null)
			type_str = ClientContext.getMIMEType(mimeType.toLowerCase());
		if (type_str == null)
			type_str = "application/octet-stream";
		try {
			if (useStream)
				writeResource(filePath, type_str, response);
			else
				writeFile(filePath, type_str, response, saveInLocal);
		} catch (WRException e) {
			Logger.logE(e);
			return e.getErrorCode();
		}
		return 0;
	}

	private void writeResource(String res, String type_str, ServletResponse response) throws WRException {
		InputStream in = null;
		OutputStream out = null;
		// The copy buffer matches the response buffer size, or 2048 bytes when that size is zero
		// or negative.
		int bSize = response.getBufferSize();
		bSize = bSize > 0 ? bSize : 2048;
		try {
			in = FileUtil.getResource(res).openStream();
			response.setContentType(type_str);
			out = response.getOutputStream();
			byte[] b = new byte[bSize];
			int len = in.read(b);
			while (len > 0) {
				out.write(b, 0, len);
				len = in.read(b);
			}
		} catch (Exception e) {
			// The order of the checks matters: SocketException and FileNotFoundException are both
			// IOExceptions, so they must be tested before the general IOException case.
			if (e instanceof SocketException || e.getCause() instanceof SocketException) {
				throw new WRException(131073, e);
			} else if (e instanceof FileNotFoundException) {
				throw new WRException(65538, e);
			} else if (e instanceof IOException) {
				throw new WRException(65537, e);
			} else {
				throw new WRException(16711681, e);
			}
		} finally {
			// Cleanup errors are swallowed so they cannot replace an exception already thrown. The
			// servlet stream is flushed but not closed.
			if (out != null) {
				try {
					out.flush();
				} catch (IOException e) {
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	private void writeFile(String filePath, String type_str, ServletResponse response, boolean saveInLocal) throws WRException {
		FileService.Handle reader = null;
		int bSize = response.getBufferSize();
		bSize = bSize > 0 ? bSize : 2048;
		OutputStream out = null;
		FileService FS = ClientContext.getFileService();
		try {
			reader = FS.open(filePath, "r");
			// This header makes the browser save the file under its own name. The cast requires an
			// HttpServletResponse.
			if(saveInLocal)
				((HttpServletResponse)response).setHeader("Content-Disposition","attachment;filename=\"" + FileUtil.getFileName(filePath) + "\"");
			response.setContentType(type_str);
			out = response.getOutputStream();
			while (true) {
				// The length of the returned array, not bSize, gives the number of bytes to write.
				byte[] b = FS.read(reader, bSize);
				int len = b.length;
				if (len == 0) { // eof
					break;
				}
				out.write(b, 0, len);
			}
		} catch (Exception e) {
			if (e instanceof SocketException || e.getCause() instanceof SocketException) {
				throw new WRException(131073, e);
			} else if (e instanceof FileNotFoundException) {
				throw new WRException(65538, e);
			} else if (e instanceof IOException) {
				throw new WRException(65537, e);
			} else {
				throw new WRException(16711681, e);
			}
		} finally {
			if (out != null) {
				try {
					out.flush();
				} catch (IOException e) {
				}
			}
			if (reader != null) {
				try {
					FS.close(reader);
				} catch (IOException e) {
				}
			}
		}
	}

	private void append(String id, ServletResponse response) {
		// The window must be a ReportWindowImpl. An id with no entry writes nothing, and an
		// IOException is rethrown as a WRException.
		BinaryData bd = ((ReportWindowImpl) win).getBinaryDataMap().getBinaryData(Tools.parseID(id));
		if (bd != null) {
			byte[] bytes = bd.getBytes();
			try {
				ServletOutputStream sos = response.getOutputStream();
				sos.write(bytes);
			} catch (IOException e) {
				throw new WRException(65537, e);
			}
		}
	}
}
