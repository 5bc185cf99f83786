/*
 * Reads a dashboard stored as JSON text, from a file path or from the bundled defaultDashboard.dsh
 * resource, and turns it into a Dashboard through Dashboard.parse. Both paths feed their stream to
 * readJson, which decodes with the encoding DashboardPreserver writes with, so saved files read
 * back the same way. I/O and JSON failures are rethrown as WRException with separate codes, and
 * each caller closes its stream in a finally block, ignoring close errors.
 */
package com.mirevo.web.modules.dashboard.service.util;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.dashboard.Dashboard;
import com.mirevo.web.util.Tools;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

public class DashboardLoader {

	public static final String TEST_FILE_PATH = "d:/temp/demo.dsh";

	private String filePath = null;

	public DashboardLoader(String filePath) {
		this.filePath = filePath;
	}

	/**
	 * Delegates to the static load with the path given at construction; a null path makes new File
	 * throw there.
	 */
	public Dashboard load() {
		return load(filePath);
	}

	public static Dashboard load(String filePath) {
		Dashboard dsh = null;
		File file = new File(filePath);
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			JSONObject json = readJson(in, DashboardPreserver.ENCODING);
			dsh = Dashboard.parse(json);

		} catch (IOException e) {
			throw new WRException(65537, e);
		} catch (JSONException e1) {
			throw new WRException(196610, e1);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception ig) {
				}
			}
		}
		return dsh;

	}

	public static Dashboard loadDefault() throws WRException {
		InputStream in = null;
		try {
			in = Tools.getResourceAsStream("defaultDashboard.dsh");

			JSONObject json = readJson(in, DashboardPreserver.ENCODING);
			return Dashboard.parse(json);

		} catch (IOException e) {
			throw new WRException(65537, e);

		} catch (JSONException e) {
			throw new WRException(196610, e);

		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception ig) {
				}
			}
		}
	}

	private static JSONObject readJson(InputStream in, String encoding)
			throws WRException {
		Reader reader = null;
		try {
			reader = new InputStreamReader(in, encoding);
			StringBuilder buf = new StringBuilder();
			char[] block = new char[1024];
			int count;
			// Appends only count chars per read, so a short final block adds no stale characters
			// from the earlier 1024-char block.
			while ((count = reader.read(block)) != -1) {
				buf.append(block, 0, count);
			}
			return new JSONObject(buf.toString());

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException ige) {
			throw new WRException(65537, ige);
		} catch (JSONException e1) {
			throw new WRException(196610, e1);
		}

		return null;

	}
}
