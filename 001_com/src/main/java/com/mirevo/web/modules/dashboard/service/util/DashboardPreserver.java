/*
 * Writes a Dashboard to disk as JSON indented by four spaces, using the encoding and extension
 * that DashboardLoader and ResourceKit also read from this class. save maps each failure kind to
 * its own WRException code and closes the writer in a finally block.
 */
package com.mirevo.web.modules.dashboard.service.util;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.dashboard.Dashboard;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

public class DashboardPreserver {

	public static final String TEST_FILE_PATH = "d:/temp/demo.dsh";
	static String ENCODING = "UTF8";
	static String EXTENSION = ".dsh";
	
	public DashboardPreserver() {
	}
	
	public static void saveToXML(Dashboard dsh, String path) {
	}

	public static void save(Dashboard dsh, String filePath) throws WRException {
		// For example "a/b" becomes "a/b.dsh", while "a/b.dsh" is left as is; a null path throws
		// here.
		if (!filePath.endsWith(EXTENSION)) filePath += EXTENSION;
		File file = new File(filePath);
		Writer writer = null;
		try {
			writer = new OutputStreamWriter(new FileOutputStream(file), ENCODING);
			JSONObject json = (JSONObject)dsh.toJSONObject();
			// A null JSON object leaves the file created and truncated but empty.
			if (json != null)
				writer.write(json.toString(4));
		} catch (UnsupportedEncodingException untE) {
			throw new WRException(1, untE);
			
		} catch (FileNotFoundException noE) {
			throw new WRException(65538, noE);
		
		} catch (IOException ioE) {
			throw new WRException(65537, ioE);
		
		} catch (JSONException e1) {
			throw new WRException(196609, e1);
			
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (Exception ig) {
				}
			}
		}
	}
	
}
