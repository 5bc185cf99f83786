/*
 * Applies a property change to part of a table by splitting it into a resize definition and
 * per-component property copies, then sends both to the server in one action call. doAction parses
 * jrd_objdef and jrd_component, and filterProperties then passes each property to the subclass
 * handleProperty. That handler calls handleResizeDef for sizes or addProperty for copies. A
 * property is dropped from the original definition whenever its handler returns anything but NONE,
 * and whatever is left is added to the result unchanged. components must be parsed before
 * filterProperties runs, because every handler reads it.
 */
package com.mirevo.webreport.client.action;

import com.mirevo.webreport.ActionParameterImpl;
import com.mirevo.webreport.ActionResult;
import com.mirevo.webreport.Property;
import com.mirevo.webreport.PropertyImpl;
import com.mirevo.webreport.Result;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.PropertiesDef;
import com.mirevo.webreport.beans.ResizeDef;
import com.mirevo.webreport.client.util.Logger;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;

import guitools.toolkit.Unit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public abstract
class ChangeTablePropertiesAction extends AbstractAction {
	/**
	 * Parsed jrd_component JSON; subclasses read its cellNames and fieldNames arrays to choose
	 * copy targets.
	 */
	protected JSONObject components;
	private PropertiesDef originalDef;
	private PropertiesDef resultDef;

	/**
	 * Return codes of handleProperty: NONE keeps the property in the original definition, WH marks
	 * a resize, OTHER marks a property already copied to components.
	 */
	protected int NONE = 0;
	protected int WH = 1;
	protected int OTHER = 2;
	/**
	 * Created by the first Width or Height property and then reused, so one request can carry both
	 * a width and a height change.
	 */
	private ResizeDef resizeDef;
	private String componentName;
	String resizeActionName = "ResizeComponentAction";

	protected String[] propNames;

	/**
	 * This method <code>doAction</code> executes the action ChangeTableCombinePropertiesAction.
	 * Width and height changes are sent as a resize definition, other properties
	 * are applied to the cells and fields listed in the component parameter.
	 * The parameters used by this action are jrd_objdef and jrd_component.
	 * @param req ServletRequest <br>
	 * @param resp ServletResponse<br>
	 */

	public int doAction(ServletRequest req, ServletResponse resp) {
		try {
			checkActionEnv(req);
		} catch(WRException e) {
			return writeErrorMessage(resp, e, locale);
		}

        String objdef = (String)Aparam.getParameter("jrd_objdef");
        if (objdef == null) {
			WRException e = new WRException(524293, "The jrd_objdef can not be null.");
			Logger.logE(e);

			return writeErrorMessage(resp, e, locale);
		}
        try {
			originalDef = PropertiesDef.parse(objdef);
		} catch (JSONException e) {
			WRException ex = new WRException(196610, e);
			Logger.logE(ex);

			return writeErrorMessage(resp, ex, locale);
		}

		String componentName = (String)Aparam.getParameter("jrd_component");
		if (componentName == null) {
			WRException e = new WRException(524293, "The jrd_compnement_name can not be null.");
			Logger.logE(e);

			return writeErrorMessage(resp, e, locale);
		}
		try {
			components = new JSONObject(componentName);
		} catch (JSONException e) {
			WRException ex = new WRException(196610, e);
			Logger.logE(ex);

			return writeErrorMessage(resp, ex, locale);
		}
		// Runs the subclass handlers, which fill resultDef and resizeDef and strip handled
		// properties from originalDef.
		filterProperties();

		// From here on, Aparam names this new parameter set, not the request parameters read
		// above.
		ActionParameterImpl Aparam = new ActionParameterImpl("ChangeTableCombinePropertiesAction");
		if (resizeDef != null) {
			// this.componentName is the component of the last Width or Height property handled,
			// not the local name read from jrd_component.
			fillMissingSize(this.componentName);

			try {
				// If no bindCell can be read, the error is ignored and the parameter is simply
				// left out.
				JSONObject componentObj = new JSONObject(components.optString("componentName"));
				Aparam.setParameter("bindCell", componentObj.getString("bindCell"));
			} catch (JSONException e) {
			}
			Aparam.setParameter("jrd_component", this.componentName);
			try {
				Aparam.setParameter("resizeAction",resizeActionName);
				Aparam.setParameter("resizeDef", resizeDef.toJSONObject().toString());
			} catch (JSONException e) {
				WRException exception = new WRException(196609, e);
				Logger.logE(exception);

				return writeErrorMessage(resp, exception, locale);
			}
		}

		// Properties that no handler claimed are sent unchanged alongside the per-component
		// copies.
		Iterator it = originalDef.getAllProperties().iterator();
		while (it.hasNext()) {
			Property prop = (Property) it.next();
			resultDef.addProperty(prop);
		}
		// jrd_objdef is sent only when at least one property remains, so a pure resize carries
		// just the resize parameters.
		if (resultDef.getAllProperties().size() > 0) {
			try {
				Aparam.setParameter("jrd_objdef", resultDef.toJSONObject().toString());
			} catch (JSONException e) {
				WRException exception = new WRException(196609, e);
				Logger.logE(exception);

				return writeErrorMessage(resp, exception, locale);
			}
		}

		ActionResult result = null;
		try{
			result = WRS.doAction(tid, channel_id, Aparam);
		} catch(RuntimeException e) {
			WRException exception = new WRException(131074, e);
			Logger.logE(exception);

			return writeErrorMessage(resp, exception, locale);
		}

		// A failed result is thrown as its exception instead of being written as an error
		// response.
		if (!result.isOK()) {
			throw result.getException();
		}

		return writeResultMessage(resp, result, locale);
    }

	private void filterProperties() {
		this.resultDef = new PropertiesDef();

		Iterator it = originalDef.getAllPropertyNames();
		ArrayList toDelete = new ArrayList() ;
		while (it.hasNext()) {
			String name = (String) it.next();
			// Names are collected first and removed afterwards, so originalDef is not changed
			// while its name iterator is in use.
			if (handleProperty(originalDef.get(name)) != NONE) {
				toDelete.add(name);
			}
		}
		it = toDelete.iterator();
		while (it.hasNext()) {
			String name = (String) it.next();
			originalDef.removeProperty(name);
		}
	}

	abstract int handleProperty(Property prop);

	/**
	 * Each target gets its own copy, made by a JSON round trip, with the component name replaced;
	 * null or empty names add nothing.
	 */
	protected void addProperty(Property prop, String componentName) throws JSONException {
		if (componentName != null && componentName.length() > 0) {
			Property property = PropertyImpl.parse(((PropertyImpl)prop).toJSONObject());
			((PropertyImpl) property).setComponentName(componentName);

			resultDef.addProperty(property);
		}
	}

	protected void handleResizeDef(Property prop) {
        String propName = prop.getName();
		componentName = prop.getComponentName();

		if (resizeDef == null) {
			resizeDef = new ResizeDef();
			resizeDef.setIncrease("true");
		}

		Result ret = WRS.getComponentProperties(tid, channel_id, null, prop.getComponentName(), new PropertyImpl(propName));
		if (!ret.isOK()) {
			throw ret.getException();
		}
		Iterator iter = ((Collection) ret.getResultObject()).iterator();
		while (iter.hasNext()) {
			Property propertyImpl = (Property)iter.next();
			if (propName.equals("Width")) {
				// The new value and the server's current value are both read as inches and stored
				// as pixel strings; a Width of 2.5 becomes
				// String.valueOf(Unit.convertInchToPixel(2.5)).
				resizeDef.setSize(String.valueOf(Unit.convertInchToPixel(Double.valueOf(prop.getStringValue()).doubleValue())));
				resizeDef.setOriginalSize(String.valueOf(Unit.convertInchToPixel(Double.valueOf(propertyImpl.getStringValue()).doubleValue())));
			} else {
				resizeDef.setVerticalSize(String.valueOf(Unit.convertInchToPixel(Double.valueOf(prop.getStringValue()).doubleValue())));
				resizeDef.setOriVerSize(String.valueOf(Unit.convertInchToPixel(Double.valueOf(propertyImpl.getStringValue()).doubleValue())));
			}
		}
	}

	private void fillMissingSize(String componentName) {
		String propName = null;
		// Width is checked first, so at most one missing dimension is filled per call. The fetched
		// value becomes both the original and the new size, so that direction does not change.
		if (resizeDef.getSize() == null) {
			propName = "Width";
		} else if (resizeDef.getVerticalSize() == null) {
			propName = "Height";
		}

		if (propName != null) {
			Result ret = WRS.getComponentProperties(tid, channel_id, null, componentName, new PropertyImpl(propName));
			if (!ret.isOK()) {
				throw ret.getException();
			}
			Iterator iter = ((Collection) ret.getResultObject()).iterator();
			while (iter.hasNext()) {
				Property property = (Property) iter.next();
				String propValue = String.valueOf(Unit.convertInchToPixel(Double.valueOf(property.getStringValue()).doubleValue()));
				if (propName.equals("Height")) {
					resizeDef.setOriVerSize(propValue);
					resizeDef.setVerticalSize(propValue);
				} else {
					resizeDef.setOriginalSize(propValue);
					resizeDef.setSize(propValue);
				}
			}
		}
	}
}
