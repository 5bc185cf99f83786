/*
 * Applies a style to a component. It parses the StyleDef JSON from jrd_objdef, packs the report,
 * component, style path and flags into an OP 88 table and runs it through doAction0. When the
 * component is a report, its template name map also records the style name.
 */
package com.mirevo.webreport.service.action;

import com.mirevo.webreport.ActionParameter;
import com.mirevo.webreport.ActionResultImpl;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.KVMapDef;
import com.mirevo.webreport.beans.StyleDef;
import com.mirevo.webreport.service.util.Logger;
import com.mirevo.webreport.service.util.ResourceKit;
import com.mirevo.webreport.util.json.JSONException;

import java.util.Hashtable;
import java.util.Properties;

import jet.controls.JetObject;
import jet.reportset.JetRptReport;

public class ApplyStyleAction extends AbstractAction {

	@Override
	public ActionResultImpl doAction(ActionParameter param) {

		Properties prop = param.getAllParameters();
		try {
			StyleDef def = StyleDef.parse(prop.getProperty("jrd_objdef"));
			Hashtable<String, Object> template = new Hashtable<String, Object>();
			template.put("rpt_name", this.structuredEngine.getWebReport().getCurrentReportSheet());
			String compName = prop.getProperty("jrd_component");
			template.put("comp_name", compName);
			String styleFileName = def.getStyleName();
			// A missing style name becomes empty, and a "(Default)" marker is cut off together
			// with anything after it; for example, "Blue(Default)" becomes "Blue".
			if (styleFileName == null)
				styleFileName = "";
			if(styleFileName.indexOf("(Default)")!=-1)
				styleFileName = styleFileName.substring(0, styleFileName.indexOf("(Default)"));
			template.put("style_name", ResourceKit.getStyleFilePath(styleFileName));
			template.put("style_inherit", String.valueOf(def.isInherit()));
			template.put("replace_current_style", String.valueOf(def.isReplaceCurStyle()));
			template.put("OP", 88);
			JetObject obj = this.structuredEngine.getWebReport().getJetRptSet().nameToObject(compName);
			if(obj instanceof JetRptReport){
				JetRptReport report = (JetRptReport)obj;
				String templateName = report.templateName.get();
				KVMapDef kvMap = null;
				try{
					// A template name that is not valid KV JSON is replaced by a new map that gets
					// only the style entry.
					kvMap = KVMapDef.parse(templateName);
				}catch(JSONException jsone){
					kvMap = new KVMapDef();
				}
				kvMap.put("style", styleFileName);
				report.templateName.set(kvMap.toString());
			}
			return super.doAction0(template);
		} catch (JSONException e) {
			// Only a JSON parse failure becomes an error result here, and it carries the raw
			// jrd_objdef text.
			WRException ex = new WRException(196610, prop.getProperty("jrd_objdef"));
			Logger.logE(ex);
			return new ActionResultImpl(ex);
		}
	}
}
