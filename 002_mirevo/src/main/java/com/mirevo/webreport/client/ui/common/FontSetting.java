/*
 * Drives the font settings panel. On the first refresh it builds the "fontsetting_" elements and
 * loads four option lists: font names, sizes, styles and alignments, with the last two localized
 * to the user's locale. Every refresh then binds the elements and writes the panel name. For each
 * list slot present in the view, it sets the iteration count to the list size and places the list
 * in that slot's context. The lists exist only after ensureElements has run, which is why refresh
 * calls it first.
 */
package com.mirevo.webreport.client.ui.common;

import com.mirevo.webreport.FontName;
import com.mirevo.webreport.FontSizes;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ActionEnv;
import com.mirevo.webreport.client.ClientContext;
import com.mirevo.webreport.client.ui.BaseUIModel;
import com.mirevo.webreport.client.ui.Label;
import com.mirevo.webreport.client.ui.Option;
import com.mirevo.webreport.client.ui.OptionEx;
import com.mirevo.webreport.util.json.JSONObject;
import com.mirevo.webreport.util.template.ViewLogic;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FontSetting extends BaseUIModel {


	public Label labFont;
	public Label labStyle;
	public Label labSize;
	public Label labAlign;
	public Label labForeColor;
	public Label labBackColor;

	public FontSetting(ActionEnv env) throws WRException {
		super(FontSetting.class.getName());
		super.init(env);
	}

	/**
	 * Calls the one-argument constructor first, so init runs before the name is stored. When the
	 * other constructor is used, name stays null.
	 */
	public FontSetting(ActionEnv env, String name) throws WRException {
		this(env);
		this.name = name;

	}

	private void ensureElements() throws WRException {
		if (loaded)
			return;

		// The locale is read before building because the style and alignment options are created
		// with it.
		Locale locale = env.getReportWindow().getUserInfo().getLocale();

		buildUIElements(prefix, null, true);

		loadFontNames();
		loadFontSizes();
		loadFontStyles(locale);
		loadFontAligns(locale);

		loaded = true;
	}

	@Override
	public void refresh() throws WRException {
		ensureElements();
		bindsUIElements(true);

		ViewLogic vl = viewLogic.getViewLogic("name");

		if (vl != null) {
			vl.setValue(name);
		}

		vl = viewLogic.getViewLogic("fontlist");

		if (vl != null) {
			// fontNames is non-null here because ensureElements filled it above. The iteration
			// count equals the list length, just as the style and alignment slots below get four.
			int size = fontNames.size();
			vl.setIterations(size);
			vl.putContextValue("fontNames", fontNames);
		}

		vl = viewLogic.getViewLogic("fontstyle");

		if (vl != null) {
			int size = fontStyles.size();
			vl.setIterations(size);
			vl.putContextValue("fontStyles", fontStyles);
		}

		vl = viewLogic.getViewLogic("fontsize");

		if (vl != null) {
			int size = fontSizes.size();
			vl.setIterations(size);
			vl.putContextValue("fontSizes", fontSizes);
		}

		vl = viewLogic.getViewLogic("fontalign");

		if (vl != null) {
			int size = fontAligns.size();
			vl.setIterations(size);
			vl.putContextValue("fontAligns", fontAligns);
		}

	}

	@Override
	public JSONObject getJSONData() {
		return null;
	}

	private void loadFontNames() throws WRException {
		fontNames = new ArrayList();

		List names = ClientContext.getSupportedFontNames();

		for (int index = 0, size = names.size(); index < size; index++) {
			FontName fn = (FontName) names.get(index);
			OptionEx o = new OptionEx(fn.getName());
			// Each option's index is its position in the supported-font list, so index 0 is the
			// first supported font.
			o.setIndex(index);
			fontNames.add(o);
		}
	}

	private void loadFontSizes() {
		fontSizes = new ArrayList();

		List szs = FontSizes.getSignificativeFontSizes();

		for (int index = 0, size = szs.size(); index < size; index++) {
			// Sizes arrive as Integer objects and become their decimal text; for example, 12
			// becomes "12".
			int sz = ((Integer) szs.get(index)).intValue();

			OptionEx o = new OptionEx(Integer.toString(sz));
			o.setIndex(index);

			fontSizes.add(o);
		}
	}

	private void loadFontStyles(Locale locale) {
		fontStyles = new ArrayList();

		// Indexes run 0 to 3 in the order regular, bold, italic, bolditalic, and the
		// post-increment gives each option the next value.
		int index = 0;

		Option o = new Option("fontstyle_regular", "regular", locale);
		o.setIndex(index++);
		fontStyles.add(o);

		o = new Option("fontstyle_bold", "bold", locale);
		o.setIndex(index++);
		fontStyles.add(o);

		o = new Option("fontstyle_italic", "italic", locale);
		o.setIndex(index++);
		fontStyles.add(o);

		o = new Option("fontstyle_bolditalic", "bolditalic", locale);
		o.setIndex(index++);
		fontStyles.add(o);

	}

	private void loadFontAligns(Locale locale) {
		fontAligns = new ArrayList();

		// This follows the same pattern as the styles: left, right, center and justify get indexes
		// 0 to 3.
		int index = 0;

		Option o = new Option("halign_left", "left", locale);
		o.setIndex(index++);
		fontAligns.add(o);

		o = new Option("halign_right", "right", locale);
		o.setIndex(index++);
		fontAligns.add(o);

		o = new Option("halign_center", "center", locale);
		o.setIndex(index++);
		fontAligns.add(o);

		o = new Option("halign_justify", "justify", locale);
		o.setIndex(index++);
		fontAligns.add(o);
	}

	private List fontNames;
	private List fontSizes;
	private List fontStyles;
	private List fontAligns;
	private String name;
	private boolean loaded = false;
	private String prefix = "fontsetting_";
}
