package com.mirevo.webreport.service.action;

import com.mirevo.webreport.ActionParameter;
import com.mirevo.webreport.ActionResultImpl;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.Atom;
import com.mirevo.webreport.beans.FieldDef;
import com.mirevo.webreport.beans.FilterControlDef;
import com.mirevo.webreport.service.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jet.controls.JetObject;
import jet.report.JetRptFilterControl;
import jet.reportLogic.objectInfo.FilterControlInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

/**
 * Answers the client's GetFilterControlDefAction: the definition of the filter control named by
 * jrd_component, as a FilterControlDef: its title, its column as its field, and the values chosen
 * in it (none when nothing is chosen).
 */
public class GetFilterControlDefAction extends AbstractAction {

	public ActionResultImpl doAction(ActionParameter param) {
		String name = param.getAllParameters().getProperty("jrd_component");
		// A missing name gives null, and the instanceof check below rejects null too, so both
		// cases end in the same error.
		JetObject obj = name == null ? null : structuredEngine.getWebReport().getJetRptSet().nameToObject(name);
		if (!(obj instanceof JetRptFilterControl)) {
			WRException e = new WRException(524296, "Can not found filter control: " + name);
			Logger.logE(e);
			return new ActionResultImpl(e);
		}
		// The title and the column are read from the "Title" and "Column" properties of the
		// control's on-screen filter info.
		FilterControlInfo info = ObjectLogicFactory.getControlObjectLogic().getOnScreenFilterInfo((JetRptFilterControl) obj);
		String column = (String) info.getProperties().get("Column");

		FilterControlDef def = new FilterControlDef();
		def.setFcTitle((String) info.getProperties().get("Title"));
		// The column serves as both the instance and the mapping name of the control's single
		// field.
		Atom atom = new Atom();
		atom.setInstName(column);
		atom.setMappingName(column);
		FieldDef field = new FieldDef();
		field.setField(atom);
		List fields = new ArrayList();
		fields.add(field);
		def.setFieldList(fields);

		// each entry: {control name, column, chosen values or null}
		// none before the report has run
		List ctrlValues = structuredEngine.getFilterCtrlValues(null);
		// Entries are matched by the control's instance name, and an entry whose chosen values are
		// null is skipped; if several entries match, the last one becomes the current value.
		if (ctrlValues != null)
		for (Iterator it = ctrlValues.iterator(); it.hasNext();) {
			Object[] entry = (Object[]) it.next();
			List chosen = (List) entry[2];
			if (obj.getInstName().equals(entry[0]) && chosen != null) {
				Atom current = new Atom();
				current.setInstName(column);
				current.setMappingName(column);
				// Display texts come from String.valueOf, so a null value shows as "null", while
				// the real values keep the original objects.
				String[] texts = new String[chosen.size()];
				for (int i = 0; i < texts.length; i++)
					texts[i] = String.valueOf(chosen.get(i));
				current.setRealValue(chosen.toArray());
				current.setDispValue(texts);
				def.setCurrentVal(current);
			}
		}
		return new ActionResultImpl(def);
	}
}
