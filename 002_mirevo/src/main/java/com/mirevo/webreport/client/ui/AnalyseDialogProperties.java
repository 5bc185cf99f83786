/*
 * Reads the dialog-properties.json resource once, when the class is initialised, and serves JSON
 * arrays from it by a lookup of dialog, panel and item. A read failure or a parse failure is
 * raised as a WRException during class initialisation, so the class cannot be used afterwards.
 */
package com.mirevo.webreport.client.ui;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.util.Tools;
import com.mirevo.webreport.util.json.JSONArray;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AnalyseDialogProperties {

	private static JSONObject properties;

	static {
		// WRException is thrown without being declared, so it is unchecked, and the JVM wraps it
		// in an ExceptionInInitializerError.
		try {
			load();
		} catch (IOException ex) {
			throw new WRException(65537, ex);
		}
	}

	private static void load() throws IOException {

		InputStream is = null;
		BufferedReader reader = null;

		try {
			is = Tools.getResourceAsStream("dialog-properties.json");
			// No charset is given, so the resource is decoded with the platform default.
			reader = new BufferedReader(new InputStreamReader(is));

			String line = "", buff = "";
			while ((line = reader.readLine()) != null) {
				// Lines are joined without line breaks, which is harmless for JSON unless a string
				// value spans lines.
				buff += line;
			}
			properties = new JSONObject(buff);
		} catch (IOException ex) {
			throw new WRException(65537, ex);
		} catch (JSONException ex) {
			throw new WRException(196609, ex);
		} finally {
			// The reader is closed only when the stream was opened.
			if (is != null) {
				try {
					is.close();
					if (reader != null) {
						reader.close();
					}
				} catch (IOException ex) {
				}
			}
		}
	}

	public static JSONArray getPanelProperties(String dialog, String panel, String item) throws JSONException {

		// The three lookups are chained, and a failure at any level comes out through the declared
		// JSONException.
		return properties.getJSONObject(dialog).getJSONObject(panel).getJSONArray(item);
	}

}
