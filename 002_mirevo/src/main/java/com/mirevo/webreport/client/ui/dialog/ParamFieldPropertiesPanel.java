/*
 * Package-private panel for parameter-field properties. On each refresh it registers one Label for
 * every entry of a fixed suffix list, then runs processProps on the PropertiesDef loaded from
 * prFileName. getJSONData returns the inherited jsonObj.
 */
package com.mirevo.webreport.client.ui.dialog;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.PropertiesDef;
import com.mirevo.webreport.client.ui.Label;
import com.mirevo.webreport.util.ID;
import com.mirevo.webreport.util.json.JSONObject;

import java.util.Locale;

class ParamFieldPropertiesPanel extends AbstractPropertiesDialogPanel {
    private final static String ID_PREFIX = "dlg_paramfieldproperties_";

    private PropertiesDef propsDef;

    public ParamFieldPropertiesPanel(String name, Locale locale, ID terminalID, ID channelID,
		                     String subReport, String prFileName) throws WRException {
	super(name, ParamFieldPropertiesPanel.class.getName(), locale, terminalID, channelID, subReport, prFileName);
	propsDef = new PropertiesDef(prFileName);
	refresh();
    }

    public void refresh() throws WRException {
	// Each suffix serves as both the element key and the label text key, and the element id adds
	// the prefix; for example "autofit" gives key "autofit" and id
	// "dlg_paramfieldproperties_autofit".
	String [] suffixes = {"autofit", "format", "name", "bottomPadd",
			      "generalTab", "foreground", "bold", "italic",
			      "displayTab", "leftPadd", "leftLine", "ignoreHTMLTag",
			      "shadowColor", "fontTab", "rightPadd","verticalAlig",
			      "shadow", "width", "font", "strikethrough",
			      "displayType", "rightLine", "size", "horizontalAlig",
			      "borderTab", "topPadd", "bottomLine", "underline",
			      "height", "topLine", "background", "color",
			      "textType", "barcodeType", "imageType", "textFieldType",
			      "textAreaType", "checkboxType", "radioButtonType", "imageButtonType",
			      "buttonType", "submitType", "resetType", "hiddenType",
			      "fieldType", "wordWrap"};

	// There is no one-time guard here, so every refresh creates fresh Label objects under the same
	// keys.
	for (String suffix : suffixes)
	    addUIElement(suffix, new Label(ParamFieldPropertiesPanel.ID_PREFIX + suffix, suffix, locale));

	processProps(propsDef);
    }

    public JSONObject getJSONData() {
	return jsonObj;
    }
}
