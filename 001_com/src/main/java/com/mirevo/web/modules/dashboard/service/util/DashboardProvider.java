/*
 * Loads a dashboard file and gathers from the gadgets on its "header" panel the resources it
 * depends on: static image URLs and the TrueType font families named in label CSS. A lazily
 * created singleton serves per-user dashboards by resolving the stored path through ResourceKit,
 * while the static helpers take a file path and call DashboardLoader.load directly.
 * getDashboardRelatedRes runs both collectors on a single load so the file is parsed once.
 */
package com.mirevo.web.modules.dashboard.service.util;

import com.mirevo.web.FontNames;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ResourceDef;
import com.mirevo.web.modules.dashboard.Dashboard;
import com.mirevo.web.modules.dashboard.Gadget;
import com.mirevo.web.modules.dashboard.Module;
import com.mirevo.web.util.css.CssParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DashboardProvider {

	private static DashboardProvider instance = null;
	private static String PANEL_NAME = "header";
	private static String FONT_FAMILY_KEY = "font-family";

	private DashboardProvider() {
	}

	/**
	 * Synchronized so concurrent first calls cannot create two instances.
	 */
	public static synchronized DashboardProvider getInstance()  {
		if (instance == null) {
			instance = new DashboardProvider();
		}
		return instance;
	}

	public Dashboard getDashboard(ResourceDef resDef, String username) throws WRException {
		String realPath = ResourceKit.getDashboardRealPath(resDef, username);
		return new DashboardLoader(realPath).load();
	}

	public static List getDashboardResource(String filePath) throws WRException {
		Dashboard dsh = DashboardLoader.load(filePath);
		List allgadgets = dsh.getPanel(PANEL_NAME).getAllGadgets();
		return collectImageUrls(allgadgets);
	}
	
	private static List collectImageUrls(List gadgets) throws WRException {
		List ret = new ArrayList();
		for (Iterator it= gadgets.iterator(); it.hasNext();) {
			Gadget gadget = (Gadget)it.next();
			Module m = gadget.getModule();
			// Only image modules whose "type" is not 1 add their URL; the Integer cast runs only
			// after the contentType check passes.
			if ("image".equals(m.getParameter("contentType")) &&
					((Integer)m.getParameter("type")).intValue() != 1 ) {
				// image not dynamic url
				ret.add(m.getUrl());
			}
		}
		return ret;
	}
	
	public static List getTTF(String filePath) throws WRException {
	    List ttFonts = FontNames.getTTFonts();
		if (ttFonts.size() > 0) { // If truetype fonts are not available, return empty list.
			return collectFontFamilies(DashboardLoader.load(filePath).getPanel(PANEL_NAME).getAllGadgets());
		}
		return ttFonts;
	}
	
	private static List collectFontFamilies(List gadgets) throws WRException {
		List ret = new ArrayList();
		List fontFamilies = new ArrayList();
		List ttFonts = FontNames.getTTFonts();

		for (Iterator it=gadgets.iterator(); it.hasNext();) {
			Gadget gadget = (Gadget) it.next();
			Module m = gadget.getModule();
			if ("com.mirevo.ui.Label".equals(m.getParameter("classType"))) {
				// Keeps just the font-family value of each label's CSS, dropping duplicates so
				// each family is checked once against the installed TrueType list.
				String ff= (String)CssParser.parseDeclaration((String)m.getParameter("css")).get(FONT_FAMILY_KEY);
				if (ff!=null &&  !fontFamilies.contains(ff)) {
					fontFamilies.add(ff);
				}
			}
		}

		if (fontFamilies.size() > 0) {
		    for (Iterator it=fontFamilies.iterator(); it.hasNext();) {
		      String ff=(String)it.next();
		      if (ttFonts.contains(ff)) {
		        ret.add(ff);
		      }
		    }
		}

		return ret;
	}

	public static List getDashboardRelatedRes(String filePath) throws WRException {
		List relList = new ArrayList();
		Dashboard dsh = DashboardLoader.load(filePath);
		List allGadgets = dsh.getPanel(PANEL_NAME).getAllGadgets();
		// The result has two elements: index 0 is the image URL list, index 1 the font list.
		relList.add(collectImageUrls(allGadgets));// image urls
		relList.add(collectFontFamilies(allGadgets));// truetype fonts
		return relList;
	}
	
}
