/*
 * Turns a JSON list of conditional formats into engine ConditionalFormatInfo objects and applies
 * them to one field. doAction reads jrd_objdef and passes it to toConditionFormatInfos, which
 * parses a ConditionFormatDef and maps each ConditionDef through add. The resulting array goes
 * into the map passed to doAction0, together with the sheet name, the field name and operation
 * code 107. A JSON or conversion error stops before any engine call and is returned as an error
 * result.
 */
package com.mirevo.webreport.service.action;

import com.mirevo.webreport.ActionParameter;
import com.mirevo.webreport.ActionResultImpl;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.ConditionDef;
import com.mirevo.webreport.beans.ConditionFormatDef;
import com.mirevo.webreport.beans.Expression;
import com.mirevo.webreport.beans.FontDef;
import com.mirevo.webreport.service.util.ExpressionKit;
import com.mirevo.webreport.service.util.Logger;
import com.mirevo.webreport.util.json.JSONException;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import jet.dataengine.api.expression.IExpression;
import jet.reportLogic.objectInfo.ConditionalFormatInfo;

/**
 * Applies conditional formats to a field of a report sheet.
 */
public class ConditionFormatAction extends AbstractAction {

	/**
	 * Actual Action Execution method, also the entry of Action Execution.
	 *
	 * @param actionParameter ActionParameter
	 * @return ActionResultImpl
	 */
	public ActionResultImpl doAction(ActionParameter actionParameter) {
		// Prepare parameters for engine execution.
		Hashtable parameterMap = new Hashtable();
        Properties p = actionParameter.getAllParameters();
        String objDef = p.getProperty("jrd_objdef");
        try{
            // The Vector keeps the conditions' order, so the array handed to the engine lists the
            // formats in the same order as the JSON.
            Vector v = toConditionFormatInfos(objDef);
            ConditionalFormatInfo[] formats = (ConditionalFormatInfo[])v.toArray(new ConditionalFormatInfo[0]);
            parameterMap.put("condition_format_info", formats);
        }catch (WRException wre){
            Logger.logE(wre);	    	
        	ActionResultImpl result = new ActionResultImpl(wre);
        	return result;
        }
		// The sheet comes from the jrd_sheet request parameter, not from the engine's current
		// report sheet.
		parameterMap.put("rpt_name", p.getProperty("jrd_sheet"));
        parameterMap.put("field_name", p.getProperty("jrd_component"));
		parameterMap.put("OP", new Integer(107));
		
		return super.doAction0(parameterMap);

	}

    /**
     * Parse failures are rethrown as WRException 196610, so doAction handles them in its single
     * catch. An empty condition list yields an empty Vector and thus a zero-length array.
     */
    private Vector toConditionFormatInfos(String defbean) throws WRException{
        Vector res = new Vector();
        ConditionFormatDef cfdef = null;
        try{
        	cfdef = ConditionFormatDef.parse(defbean);
        }catch(JSONException jsone){
        	throw new WRException(196610, jsone);
        }
        List list = cfdef.getConditions();
        for(int i=0, len=list.size(); i<len; i++){
            ConditionDef def = (ConditionDef)list.get(i);
            res.add(add(def));
        }
        return res;

    }

    /**
     * Builds one engine format from one condition. The condition's expression is optional and
     * stays null when absent, but the border and font are read without a null check, so each
     * condition must carry both.
     */
    private ConditionalFormatInfo add(ConditionDef def) throws WRException{
        IExpression exp = null;
        Expression expression = def.getExp();
        if(expression != null){
            exp = ExpressionKit.transExpression(expression);
        }
        FontDef fontdef = def.getFont();
        // The border holds a single line style, which is applied to all four edges.
        int style = def.getBorder().getLineStyle();
        int edgeLeft = style;
        int edgeRight = style;
        int edgeTop = style;
        int edgeBottom = style;
        String fontName = fontdef.getFontName();
        // The JSON gives the font size in pixels, and Unit converts it to the engine's unit before
        // it is stored.
        int fontSize = Unit.convertPixelToUnit(fontdef.getFontSize());
        boolean isBold = fontdef.isFontBold();
        boolean isItalic = fontdef.isFontItalic();
        boolean isUnderline = fontdef.isFontUnderLine();
        int fc = fontdef.getFontColor();
        Color fontColor = null;
        // A color value of 0 means no color.
        if(fc != 0){
            // The second argument makes Color read the int as ARGB, so the alpha comes from the
            // top byte. For example, 0x80FF0000 gives red at alpha 128, while 0xFF0000 gives red
            // at alpha 0.
            fontColor = new Color(fc, true);
        }
        int bc = def.getBgColor();
        Color bgColor = null;
        if(bc != 0){
            bgColor = new Color(bc, true);
        }
        ConditionalFormatInfo result = new ConditionalFormatInfo(exp, edgeLeft, edgeRight, edgeTop, edgeBottom,
                fontName, fontSize, isBold, isItalic, isUnderline, fontColor, bgColor);
        return result;
    }
}
