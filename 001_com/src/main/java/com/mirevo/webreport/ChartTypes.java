/*
 * Loads chart type descriptions once, when the class is initialized, from the
 * charttypes.properties resource, and serves them as shared JSON arrays. Each usable line is a
 * JSON object: its ignored flag drops it, and its special flag sends it to the special or the
 * regular list. Every kept object also goes to the full list. getAllComboTypes maps a chart type
 * name to an effect and a primary type code, then returns the matching combo list, or null when
 * combos are not supported.
 */
package com.mirevo.webreport;

import chart.ChartPropertyValues;
import chart.data.ChartTypeInfo;

import com.mirevo.webreport.util.Tools;
import com.mirevo.webreport.util.json.JSONArray;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class ChartTypes {

	/**
	 * Every caller gets this same array, so changing it changes it for all.
	 */
	public static JSONArray getAllPrimaryTypes() {
		return allPrimaryTypes;
	}

	public static JSONArray getAllComboTypes(String chartType) {
		int typ = ChartPropertyValues.mapTypeFromStrToInt(chartType);
		int effect = ChartTypeInfo.getEffect(typ);
		int combo = ChartTypeInfo.getPrimType(typ);
		// For example, effect 0 with primary code 8 gets specialTypes, code 2 gets regularTypes,
		// and any nonzero effect gets null.
		if (isComboSupported(effect, combo))
			return comboTypesFor(combo);
		return null;
	}

	// only charts without effect and of these primary type codes support combos
	private static boolean isComboSupported(int effect, int combo) {
		return effect == 0
			&& (
				combo == 0
				|| combo == 1
				|| combo == 2
				|| combo == 3
				|| combo == 10
				|| combo == 8
				|| combo == 9
			);
	}

	// primary types 0, 1, 2, 3 and 10 combine with regular types, the rest with special ones
	private static JSONArray comboTypesFor(int combo) {
		if (combo == 0 || combo == 1 || combo == 2
				|| combo == 3 || combo == 10)
			return regularTypes;
		return specialTypes;
	}

	private static void loadTypes() {
		allPrimaryTypes = new JSONArray();
		regularTypes = new JSONArray();
		specialTypes = new JSONArray();

		InputStream fin = null;
		BufferedReader reader = null;
		try {
			fin = Tools.getResourceAsStream("charttypes.properties");
			reader = new BufferedReader(new InputStreamReader(fin));
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.startsWith("*") || line.startsWith("#")
						|| line.trim().length() == 0)
					continue;
				JSONObject obj = null;
				// A line whose text or flags raise JSONException is dropped silently, and reading
				// goes on.
				try {
					obj = new JSONObject(line);
					if(obj.getBoolean("ignored"))
						continue;
					if (obj.getBoolean("special"))
						specialTypes.put(obj);
					else
						regularTypes.put(obj);
					allPrimaryTypes.put(obj);
				} catch (JSONException e) {
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fin != null) {
					fin.close();
					if (reader != null) {
						reader.close();
					}
				}
			} catch (IOException ignored) {
			}
		}
	}

	static {
		loadTypes();
	}

	private static JSONArray allPrimaryTypes;
	private static JSONArray regularTypes;
	private static JSONArray specialTypes;
}
