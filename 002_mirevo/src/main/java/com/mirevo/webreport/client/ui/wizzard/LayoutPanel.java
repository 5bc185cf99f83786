/*
 * Wizard panel for choosing a page layout. The first refresh builds, in the NLSProvider's locale,
 * a title, five layout option labels, three split/merge buttons and labels for cell size and
 * alignment. Every refresh puts these into the view context, sets the layouts loop to the number
 * of options, and writes into the "tabulars" slot a JSON object that gives each layout its grid of
 * cells. The key of each option label, such as "tstyle", is also the key of that option's grid in
 * the JSON object.
 */
package com.mirevo.webreport.client.ui.wizzard;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.TabularCellDef;
import com.mirevo.webreport.beans.TabularDef;
import com.mirevo.webreport.client.ui.Button;
import com.mirevo.webreport.client.ui.Label;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;
import com.mirevo.webreport.util.template.ViewLogic;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class LayoutPanel extends AbstractPanel {
	private ArrayList layouts;
	// Labels
	public Label title;
	public Button hsplit;
	public Button vsplit;
	public Button merges;
	public Label labAlign;
	public Label cellsize;
	public Label wlabel;
	public Label hlabel;
	public Label ilabel;
	public Label left;
	public Label center;
	public Label right;
	// Flag
	boolean initialized = false;

	public LayoutPanel() throws WRException {
		super("layout", LayoutPanel.class.getName());
	}

	private void init() {
		if (initialized) return;

		// The locale comes from the NLSProvider attached by init(env), so that call must precede
		// the first refresh.
		Locale locale = super.getNLSProvider().getLocale();
		String prefix = "wz_";

		// Labels
		title = new Label(prefix + "layout_title", "title", locale);
		layouts = new ArrayList(5); // <= number of label elements

		Label layout0 = new Label(prefix + "default", "default", locale);
		layouts.add(layout0);

		Label layout1 = new Label(prefix + "topbottom", "topbottom", locale);
		layouts.add(layout1);

		Label layout2 = new Label(prefix + "tstyle", "tstyle", locale);
		layouts.add(layout2);

		Label layout3 = new Label(prefix + "2x3", "2x3", locale);
		layouts.add(layout3);

		Label layout4 = new Label(prefix + "tstyle2", "tstyle2", locale);
		layouts.add(layout4);

		// The option values are the preset types WTabularModelAction reads, in this order.
		for (int i = 0; i < layouts.size(); i++)
			((Label) layouts.get(i)).put("index", String.valueOf(i));

		// Split and merge actions are Buttons rather than Labels but take the same prefixed id,
		// key and locale.
		hsplit = new Button(prefix + "hsplit", "hsplit", locale);
		vsplit = new Button(prefix + "vsplit", "vsplit", locale);
		merges = new Button(prefix + "merges", "merges", locale);

		cellsize = new Label(prefix + "cellsize", "cellsize", locale);
		wlabel = new Label(prefix + "wlabel", "wlabel", locale);
		hlabel = new Label(prefix + "hlabel", "hlabel", locale);
		ilabel = new Label(prefix + "ilabel", "ilabel", locale);
		labAlign = new Label(prefix + "labAlign", "labAlign", locale);
		// The alignment labels use fixed ids without the "wz_" prefix.
		left = new Label("align_left", "left", locale);
		center = new Label("align_center", "center", locale);
		right = new Label("align_right", "right", locale);

		initialized = true;
	}

	public Label getPanelTitle() {
		return this.title;
	}

	public int getPanelType() {
		return 1;
	}

	public void destroy() {
		super.destroy();
	}

	public void refresh() {
		init();

		ViewLogic v = viewLogic.getViewLogic("name");

		if (v != null) {
			v.setValue(getName());
		}

		// Context values
		viewLogic.putContextValue("layouts", layouts);
		// The same list goes into the context and its loop count is set to its size, five, so the
		// template repeats once per option.
		v = viewLogic.getViewLogic("layouts");

		if (v != null) {
			v.setIterations(layouts.size());
		}

		viewLogic.putContextValue("hsplit", hsplit);
		viewLogic.putContextValue("vsplit", vsplit);
		viewLogic.putContextValue("merges", merges);

		viewLogic.putContextValue("cellsize", cellsize);
		viewLogic.putContextValue("wlabel", wlabel);
		viewLogic.putContextValue("hlabel", hlabel);
		viewLogic.putContextValue("ilabel", ilabel);

		viewLogic.putContextValue("labAlign", labAlign);
		viewLogic.putContextValue("left", left);
		viewLogic.putContextValue("center", center);
		viewLogic.putContextValue("right", right);

		// The grids are rebuilt as a fresh JSON object on every refresh, unlike the labels, which
		// are built once.
		v = viewLogic.getViewLogic("tabulars");

		if (v != null) {
			v.setValue(buildLayouts().toString());
		}
	}

	public JSONObject getJSONData() {
		return null;
	}

	/**
	 * Builds the layout data of this panel
	 */
	private JSONObject buildLayouts() {
		// Each TabularDef takes two counts and, for the custom grids, a list of cells. In "2x3"
		// the counts are 3 and 2, and the cells run x from 0 to 2 and y from 0 to 1, so the first
		// count matches the first cell coordinate and the second count matches the second.
		JSONObject json = new JSONObject();
		
		try {
			// layout 0
			json.put("default", new TabularDef(1, 1).toJSONObject());
			// layout 1
			json.put("topbottom", new TabularDef(1, 2).toJSONObject());
			// layout 2
			List cells = new ArrayList();
			// tstyle: two cells of width 50 at y 0, then at y 1 one cell of width 100 spanning
			// both columns.
			cells.add(new TabularCellDef(0, 0, 50.0, 50.0));
			cells.add(new TabularCellDef(1, 0, 50.0, 50.0));
			TabularCellDef cellDef = new TabularCellDef(0, 1, 100.0, 50.0);
			cellDef.setColSpan(2);
			cells.add(cellDef);
			json.put("tstyle", new TabularDef(2, 2, cells).toJSONObject());
			// layout 3
			cells = new ArrayList();
			// The middle column is 33.4 so that each row's widths total exactly 100 (33.3 + 33.4 +
			// 33.3).
			cells.add(new TabularCellDef(0, 0, 33.3, 50.0));
			cells.add(new TabularCellDef(1, 0, 33.4, 50.0));
			cells.add(new TabularCellDef(2, 0, 33.3, 50.0));
			cells.add(new TabularCellDef(0, 1, 33.3, 50.0));
			cells.add(new TabularCellDef(1, 1, 33.4, 50.0));
			cells.add(new TabularCellDef(2, 1, 33.3, 50.0));
			json.put("2x3", new TabularDef(3, 2, cells).toJSONObject());
			// layout 4
			cells = new ArrayList();
			// tstyle2 mirrors tstyle: the spanning cell sits at y 0 and the two halves at y 1. The
			// list order differs, but each position is given explicitly.
			cells.add(new TabularCellDef(0, 1, 50.0, 50.0));
			cells.add(new TabularCellDef(1, 1, 50.0, 50.0));
			cellDef = new TabularCellDef(0, 0, 100.0, 50.0);
			cellDef.setColSpan(2);
			cells.add(cellDef);
			json.put("tstyle2", new TabularDef(2, 2, cells).toJSONObject());
		}
		catch (JSONException ex) {
			// On a JSON failure the stack trace is printed and the object is returned holding only
			// the layouts put before the failure.
			ex.printStackTrace();
		}
		
		return json;
	}
}
