/*
 * Lists the conditional formats of the field named by jrd_component in the current report and
 * returns them as a ConditionFormatDef. Each engine ConditionalFormatInfo becomes a ConditionDef
 * with border, font, background and an expression translated against the field's data container.
 * The field's own current styling becomes the default condition. A ConditionException from the
 * engine is wrapped in a WRException, logged and returned as an error result.
 */
package com.mirevo.webreport.service.action;

import com.mirevo.webreport.ActionParameter;
import com.mirevo.webreport.ActionResultImpl;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.BorderDef;
import com.mirevo.webreport.beans.ConditionDef;
import com.mirevo.webreport.beans.ConditionFormatDef;
import com.mirevo.webreport.beans.FontDef;
import com.mirevo.webreport.service.util.ExpressionKit;
import com.mirevo.webreport.service.util.Logger;
import com.mirevo.webreport.service.util.TemplateKit;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDataContainer;
import jet.report.JetRptField;
import jet.reportLogic.objectInfo.ConditionalFormatInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptDataSet;

public class ListConditionFormatAction extends AbstractAction
{
	@Override
	public ActionResultImpl doAction(ActionParameter p)
	{
		Properties para = p.getAllParameters();
		String name = para.getProperty("jrd_component");
		// The looked-up object is cast to JetRptField, so jrd_component must name a field in the
		// current report.
		JetRptField field = (JetRptField) structuredEngine.getWebReport().getJetRptSet().getCurReport().nameToObject(name);
		
		List cfis = null;
		ConditionFormatDef cfd = null; 
		try
		{
			cfis = getConditionalFormats(field);
			cfd = new ConditionFormatDef();

			// A null format list counts as empty, which leaves only the default condition.
			int count = cfis == null ? 0 : cfis.size();
			for (int i = 0; i < count; i++)
			{
				ConditionalFormatInfo cfi = (ConditionalFormatInfo) cfis.get(i);
				ConditionDef condDef = buildAnchorCondition(cfi, field);
				cfd.addCondition(condDef);
			}
		}
		catch(WRException e)
		{
			Logger.logE(e);
			return new ActionResultImpl(e);
		}
		
		// The default condition is built outside the try because it reads only the field's own
		// properties and declares no WRException.
		ConditionDef condDef = buildDatasetCondition(field);
		cfd.setDefaultCondition(condDef);
		
		ActionResultImpl result = new ActionResultImpl(cfd);
		return result;
	}

	private List getConditionalFormats(JetRptField field) throws WRException
	{
		try
		{
			return ObjectLogicFactory.getConditionalFormattingLogic().getConditionalFormatting(field);
		}
		catch (ConditionException e)
		{
			throw new WRException(327684, e);
		}
	}

	/**
	 * The data container is the nearest parent matching TemplateKit.DCs; it and its data set are
	 * the dependencies ExpressionKit needs to translate the engine expression.
	 */
	private ConditionDef buildAnchorCondition(ConditionalFormatInfo cfi, JetRptField field) throws WRException
	{
		JetRptDataContainer dc = (JetRptDataContainer) TemplateKit.getMatchedParentComponent(field, TemplateKit.DCs);
		JetRptDataSet ds = dc.getDataSet();

		ConditionDef condDef = new ConditionDef();
		BorderDef border = new BorderDef();
		// Only the left border line style is carried over as the condition's border style.
		border.setBorderLineStyle(cfi.getLeftBorder());
		condDef.setBorder(border);
		
		FontDef fd = new FontDef();
		fd.setFontColor(cfi.getFontColor().getRGB());
		fd.setFontName(cfi.getFontFace());
		// Font size is converted from the engine's unit to pixels here, while
		// buildDatasetCondition copies the field's size unchanged.
		fd.setFontSize(Unit.convertUnitToPixel(cfi.getFontSize()));
		fd.setFontItalic(cfi.isItalic());
		fd.setFontBold(cfi.isBold());
		fd.setFontUnderLine(cfi.isUnderline());
		condDef.setFont(fd);
		
		Color bg = cfi.getBgColor();
		// A missing background is sent as 0.
		int bgInt = 0;
		if (bg != null)
		{
			bgInt = bg.getRGB();
		}
		condDef.setBgColor(bgInt);

		IExpression iExp = cfi.getIExpression();
		Map deps = new HashMap();
		deps.put(ExpressionKit.DEPEND_DATASET, ds);
		deps.put(ExpressionKit.DEPEND_DC, dc);
		// Cross tabs also need, as a further dependency, the anchor resources available for
		// linking from this field.
		if (dc instanceof JetRptCTCrossTab)
		{
			List anchors = ObjectLogicFactory.getCrosstabLogic().getAvailableRscListForLink(field, true);
			deps.put(ExpressionKit.DEPEND_ANCHORS, anchors);
		}
		
		condDef.setExp(ExpressionKit.transIExpression(iExp, deps));

		return condDef;
	}
	
	private ConditionDef buildDatasetCondition(JetRptField field)
	{
		ConditionDef condDef = new ConditionDef();
		
		BorderDef border = new BorderDef();
		border.setBorderLineStyle(field.left.intValue());
		condDef.setBorder(border);
		
		FontDef fd = new FontDef();
		fd.setFontColor(field.fontColor.get().getRGB());
		fd.setFontName(field.fontName.get());
		fd.setFontSize(field.fontSize.get());
		fd.setFontItalic(field.italic.get());
		fd.setFontBold(field.bold.get());
		fd.setFontUnderLine(field.underline.get());
		// Here a null background leaves the ConditionDef's background unset instead of writing 0.
		Color bg = (Color)field.backColor.get();
		if (bg != null)
		{
			condDef.setBgColor(bg.getRGB());
		}
		condDef.setFont(fd);
		
		return condDef;
	}
}
