/*
 * Base for the wizard panels. It wraps a BaseUIElement whose id is "wz_" plus the bundle id (e.g.
 * "data" gives "wz_data") and forwards id, name, value, descriptions and named properties to it.
 * init stores the ActionEnv in the inherited env field and attaches the report window's
 * NLSProvider, which subclasses read for their locale, so init must run before a subclass refresh.
 * getPanelType returns -1 unless a subclass overrides it.
 */
package com.mirevo.webreport.client.ui.wizzard;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ActionEnv;
import com.mirevo.webreport.client.NLSProvider;
import com.mirevo.webreport.client.ui.BaseUIElement;
import com.mirevo.webreport.client.ui.BaseUIModel;

public abstract class AbstractPanel extends BaseUIModel implements WizzardPanel {
	private BaseUIElement element;

	public AbstractPanel(String bundleID, String className) throws WRException {
		super(className);

		this.element = new BaseUIElement("wz_" + bundleID, bundleID);
	}

	public final String getId() {
		return element.getId();
	}

	public final String getName() {
		return element.getName();
	}

	public final String getValue() {
		return element.getValue();
	}

	public final String getDescs() {
		return element.getDescs();
	}

	public final String get(String propName) {
		return element.get(propName);
	}

	public final void put(String propName, String propValue) {
		element.put(propName, propValue);
	}

	public void init(ActionEnv env) {
		this.env = env;
		element.setNLSProvider(env.getReportWindow().getNLSProvider());
	}

	public NLSProvider getNLSProvider() {
		return element.getNLSProvider();
	}

	public void setNLSProvider(NLSProvider nlsProvider) {
		element.setNLSProvider(nlsProvider);
	}

	public int getPanelType() {
		return -1;
	}

	public void destroy() {
		super.destroy();

		element.destroy();
		// After destroy the element is gone, so the panel must not be used again; any accessor
		// would then dereference null.
		element = null;
	}
}
