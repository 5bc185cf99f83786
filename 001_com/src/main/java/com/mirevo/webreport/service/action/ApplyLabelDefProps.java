/*
 * Copies label definitions onto report template objects. applyDoctagDef walks the content, cover
 * and back page label lists, and applyLabelDef resolves each label by instance name in the report
 * set. applyLabel then either writes font, colour, alignment and text properties or, for resources
 * that are not labels, defers to the subclass's updateImage.
 */
package com.mirevo.webreport.service.action;

import com.mirevo.webreport.ResourceTypes;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.DoctagDef;
import com.mirevo.webreport.beans.FontDef;
import com.mirevo.webreport.beans.LabelDef;
import com.mirevo.webreport.service.util.TemplateKit;

import java.util.Collection;

import jet.controls.JetObject;
import jet.report.JRObjectTemplate;
import jet.reportset.JetRptReportSet;

public abstract class ApplyLabelDefProps extends AbstractAction {
	
	void applyDoctagDef(DoctagDef doctagDef, JetRptReportSet reportSet) throws WRException {
		Collection<LabelDef> contentPageElements = doctagDef.getContentPageElements();
		if(contentPageElements != null) {
			for (LabelDef labelDef : contentPageElements) {
				applyLabelDef(labelDef, reportSet);
		    }
		}
		// Content elements are always applied; the mask adds cover pages for 2 or 3 and back pages
		// for 1 or 3, so mask 3 applies all three lists and mask 0 only the content list.
		int mask = doctagDef.getMask();
		if (mask == 2 || mask == 3) {
			Collection<LabelDef> coverPageElements = doctagDef.getCoverPageElements();
			if(coverPageElements != null) {
				for (LabelDef labelDef : coverPageElements) {
					applyLabelDef(labelDef, reportSet);
			    }
			}
		}
		if (mask == 1 || mask == 3) {
			Collection<LabelDef> backPageElements = doctagDef.getBackPageElements();
			if (backPageElements != null) {
				for (LabelDef labelDef : backPageElements) {
					applyLabelDef(labelDef, reportSet);
				}
			}
		}
	}
	
	/**
	 * A null instance name, an unknown name, or an object that is not a JRObjectTemplate is
	 * skipped without error.
	 */
	void applyLabelDef(LabelDef labelDef, JetRptReportSet reportSet) throws WRException {
		String instName = labelDef.getInstName();
		if (instName != null) {
			JetObject obj = reportSet.nameToObject(instName);
			if (obj != null && obj instanceof JRObjectTemplate) {
				applyLabel(labelDef, (JRObjectTemplate) obj);
			}
		}
	}
	
	void applyLabel(LabelDef labelDef, JRObjectTemplate labelTemplate) throws WRException {
		if (labelDef.getResourceType() == ResourceTypes.LABEL.intType()) {
			applyLabelProperties(labelDef, labelTemplate);
		} else {
			updateImage(labelDef, labelTemplate);
		}
	}
	
	void applyLabelProperties(LabelDef labelDef, JRObjectTemplate labelTemplate) {
		FontDef fontDef = labelDef.getFontDef();
		
		labelTemplate.getProperty("FontFace").set(fontDef.getFontName());
		// The font size is converted from points by TemplateKit.Point2Unit before being set as a
		// unit value; the style flags are written as "true" or "false".
		labelTemplate.getProperty("FontSize").setUnitValue(String.valueOf(TemplateKit.Point2Unit(fontDef.getFontSize())));
		labelTemplate.getProperty("Bold").set(String.valueOf(fontDef.isFontBold()));
		labelTemplate.getProperty("Italic").set(String.valueOf(fontDef.isFontItalic()));
		labelTemplate.getProperty("StrikeOut").set(String.valueOf(fontDef.isFontStrikeOut()));
		labelTemplate.getProperty("Underline").set(String.valueOf(fontDef.isFontUnderLine()));
		labelTemplate.getProperty("Foreground").set(String.valueOf(fontDef.getFontColor()));
		
		int backColor = labelDef.getBackColor();
		// A back colour of 0 is written as Transparent, so a colour whose value is 0 cannot be set
		// this way.
		labelTemplate.getProperty("Background").set(backColor == 0 ? "Transparent" : String.valueOf(backColor));
		
		labelTemplate.getProperty("HorizontalAlignment").setObject(new Integer(labelDef.getHorizontalAlignment()));
		labelTemplate.getProperty("VerticalAlignment").setObject(new Integer(labelDef.getVerticalAlignment()));
		labelTemplate.getProperty("Text").set((String)labelDef.getSingleRealValue());
		
	}
	
	abstract void updateImage(LabelDef labelDef, JRObjectTemplate labelTemplate) throws WRException;
	
}
