/*
 * Base for dialog page models. The constructor loads the page's template and creates its
 * ViewLogic. A subclass declares public fields of UI element types; buildUIElements fills them by
 * reflection, and bindsUIElements puts each field's value into the ViewLogic context under the
 * field's name. getHtmlString then renders the template with that ViewLogic. The calls must come
 * in order: init(env) first, because building reads the NLSProvider from env, then build, then
 * bind, and destroy last.
 */
package com.mirevo.webreport.client.ui;

import com.mirevo.webreport.Property;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ActionEnv;
import com.mirevo.webreport.client.ClientContext;
import com.mirevo.webreport.client.NLSProvider;
import com.mirevo.webreport.util.template.TemplateAssembler;
import com.mirevo.webreport.util.template.Templates;
import com.mirevo.webreport.util.template.ViewLogic;

import java.io.IOException;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

public abstract class BaseUIModel implements UIModel {

	protected Templates		template;

	protected ViewLogic		viewLogic;

	protected ActionEnv		env;

	protected String		pageTitle, helpPath;

	private Button			okButton, cancelButton, helpButton;

	/**
	 * Load failures are wrapped as WRException: 65537 for IOException, 524304 for ParseException
	 * and 16711681 for any other exception.
	 */
	public BaseUIModel(String pageName) throws WRException {

		this.pageTitle = ClientContext.getPageTitle(pageName);
		this.helpPath = ClientContext.getHelpPath(pageName);
		String path = ClientContext.getTemplateRealPath(pageName);
		try {
			this.template = TemplateAssembler.load(path);
			this.viewLogic = TemplateAssembler.createViewLogic(this.template);
		} catch (IOException ex) {
			throw new WRException(65537, ex);
		} catch (ParseException ex) {
			throw new WRException(524304, ex);
		} catch (Exception ex) {
			throw new WRException(16711681, ex);
		}
	}

	@Override
	public void init(ActionEnv env) {

		this.env = env;
	}

	@Override
	public final Templates getTemplate() {

		return this.template;
	}

	@Override
	public final ViewLogic getViewLogic() {

		return this.viewLogic;
	}

	/**
	 * An IOException while writing is printed and null is returned.
	 */
	@Override
	public final String getHtmlString() {

		String result = null;

		StringWriter sw = new StringWriter();

		try {
			TemplateAssembler.write(sw, this.template, this.viewLogic);
			result = sw.toString();
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			try {
				sw.close();
			} catch (Exception ex) {

			}
		}

		return result;
	}

	public final String getTitle() {

		return this.pageTitle;
	}

	/**
	 * getFields returns only public fields, inherited ones included, and the type must match
	 * exactly, so a field declared as Option or as List is not filled.
	 */
	protected void buildUIElements(String actionType, Map properties) {

		NLSProvider nlsProvider = this.env.getNLSProvider();
		Locale locale = nlsProvider.getLocale();
		for (Field field : this.getClass().getFields()) {
			try {
				Class clazz = field.getType();
				String fieldName = field.getName();
				if (clazz.equals(Label.class)) {
					// Through the NLSProvider constructor the element's id becomes actionType +
					// fieldName: "chart" and "lblTitle" give "chartlblTitle", with the value key
					// "chartlblTitle_value".
					field.set(this, new Label(actionType, fieldName, nlsProvider));
				} else if (clazz.equals(Radio.class)) {
					field.set(this, new Radio(actionType, fieldName, nlsProvider));
				} else if (clazz.equals(Check.class)) {
					field.set(this, new Check(actionType, fieldName, nlsProvider));
				} else if (clazz.equals(Button.class)) {
					field.set(this, new Button(actionType, fieldName, nlsProvider));
				} else if (clazz.equals(ArrayList.class)) {
					// The property name is the field name minus its last character: the field
					// "alignments" reads the property "alignment". The list is then stored back
					// into the map under the full field name.
					ArrayList list = buildOptions(fieldName.substring(0, fieldName.length() - 1), actionType, fieldName, locale, properties);
					field.set(this, list);
					if (properties != null) {
						properties.put(fieldName, list);
					}
				}
			} catch (Exception ex) {
				// A failure on one field is printed and the loop goes on to the next field.
				ex.printStackTrace();
			}
		}
	}

	protected void buildUIElements(String actionType, Map properties, boolean buttonBuild) {

		buildUIElements(actionType, properties);

		if (buttonBuild) {
			Locale locale = this.env.getNLSProvider().getLocale();
			// These use the Locale constructor, which does not join the two strings, so each
			// button's id is just "btnOK", "btnCancel" or "btnHelp".
			this.okButton = new Button("btnOK", "btnOK", locale);
			this.cancelButton = new Button("btnCancel", "btnCancel", locale);
			this.helpButton = new Button("btnHelp", "btnHelp", locale);
		}
	}

	/**
	 * Returns an empty list when the map or the property is missing. Otherwise it makes one Option
	 * for each entry of the property's enumeration set.
	 */
	protected ArrayList buildOptions(String pname, String actionType, String fieldName, Locale locale, Map properties) {

		ArrayList result = new ArrayList();

		if (properties == null) {
			return result;
		}

		Property pro = (Property) properties.get(pname);
		if (pro == null) {
			return result;
		}
		// The property's string value must be a number; if it is not, the NumberFormatException
		// reaches the caller's catch and the field stays unset.
		int selectedIndex = Integer.parseInt(pro.getStringValue());
		int size = pro.getEnumerationSet().size();
		StringBuilder sb = new StringBuilder();
		Option uif;
		for (int i = 0; i < size; i++) {
			// One builder is reused, so it is cleared on every pass. Option ids look like
			// "chartalignments[0]".
			sb.delete(0, sb.length());
			sb.append(actionType).append(fieldName).append("[").append(i).append("]");
			uif = new Option(sb.toString(), fieldName, locale);
			uif.setIndex(i);
			// If the selected index is out of range, no option is marked as selected.
			if (i == selectedIndex) {
				uif.setSelected(true);
			}
			result.add(uif);
		}
		return result;
	}

	protected void bindsUIElements() {

		Object fieldValue;
		ViewLogic innerVL;
		for (Field field : this.getClass().getFields()) {
			try {
				Class clazz = field.getType();
				String fieldName = field.getName();
				fieldValue = field.get(this);
				// Null field values are bound too, so a template always finds each name.
				this.viewLogic.putContextValue(fieldName, fieldValue);
				if (clazz.equals(ArrayList.class)) {
					// The nested ViewLogic with the list's name is set to repeat once for each
					// option.
					innerVL = this.viewLogic.getViewLogic(fieldName);
					if (innerVL != null) {
						innerVL.setIterations(((ArrayList) fieldValue).size());
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		// The "help" view, if the template has one, shows the help path.
		ViewLogic vl = this.viewLogic.getViewLogic("help");
		if (vl != null) {
			vl.setValue(getHelpPath());
		}
	}

	protected void bindsUIElements(boolean buttonBind) {

		bindsUIElements();

		// If the buttons were never built, null is bound under these names.
		if (buttonBind) {
			this.viewLogic.putContextValue("btnOK", this.okButton);
			this.viewLogic.putContextValue("btnCancel", this.cancelButton);
			this.viewLogic.putContextValue("btnHelp", this.helpButton);
		}
	}

	protected String getHelpPath() {

		return this.helpPath;
	}

	@Override
	public void destroy() {

		// The ViewLogic is destroyed and then dropped, so a second destroy throws
		// NullPointerException.
		this.viewLogic.destroy();
		this.template = null;
		this.viewLogic = null;
	}

}
