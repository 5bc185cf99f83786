/*
 * Builds the About dialog from license details reported by the web report service. refresh builds
 * the prefixed UI elements once, binds them, then fetches the license info map and the NLS
 * provider. It writes each value into a named view-logic slot. Slots the template lacks are
 * skipped. The restriction flag and zero concurrency limits become localized text.
 */
package com.mirevo.webreport.client.ui.common;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.KVMapDef;
import com.mirevo.webreport.client.ActionEnv;
import com.mirevo.webreport.client.NLSProvider;
import com.mirevo.webreport.client.ui.BaseUIModel;
import com.mirevo.webreport.client.ui.Button;
import com.mirevo.webreport.client.ui.Label;
import com.mirevo.webreport.util.json.JSONObject;
import com.mirevo.webreport.util.template.ViewLogic;

public final class AboutDialog extends BaseUIModel {
    /**
     * Key prefix that buildUIElements uses to match this dialog's elements.
     */
    private String prefix = "about_";

    public Label labMirevo;
    public Label labFieldsetTitle;
    public Label labUserID;
    public Label labRestrictID;
    public Label labExpiration;
    public Label labConcurrentUsers;
    public Label labConcurrentReports;
    public Label labLicenseType;
    public Button btnButton;

    /**
     * Guards initUIElements so the elements are built only on the first refresh.
     */
    private boolean initialized = false;

    /**
     * Assigns env directly instead of calling init; nothing is built until refresh runs.
     */
    public AboutDialog(ActionEnv actionEnv) throws WRException {
        super(AboutDialog.class.getName());
        this.env = actionEnv;
    }

    private void initUIElements() throws WRException {
        if (initialized) return;
        buildUIElements(prefix, null, true);

        initialized = true;
    }

    public JSONObject getJSONData() throws WRException {
        return null;
    }

    /**
     * Elements must be built and bound before the slots below are filled, since the slots come
     * from this.viewLogic.
     */
    public void refresh() throws WRException {
        initUIElements();
        bindsUIElements(true);

        // The service result is cast to KVMapDef; every slot below reads its value from this one
        // map.
        KVMapDef licenseInfo = (KVMapDef) env.getWebReportService().getLicenseInfo().getResultObject();
        NLSProvider nlsProvider = env.getNLSProvider();

        // Each block looks up a slot by name and writes to it only when the template defines it.
        ViewLogic viewLogic = this.viewLogic.getViewLogic("title");
        if (viewLogic != null) {
            viewLogic.setValue(nlsProvider.getNLSValue("about.html_value"));
        }
        viewLogic = this.viewLogic.getViewLogic("version");
        if (viewLogic != null) {
            viewLogic.setValue(licenseInfo.get("version"));
        }

        viewLogic = this.viewLogic.getViewLogic("license_user");
        if (viewLogic != null) {
            viewLogic.setValue(licenseInfo.get("license_user"));
        }


        viewLogic = this.viewLogic.getViewLogic("restict");
        if (viewLogic != null) {
            // The map must hold a Boolean under "restict"; a null value would throw on unboxing.
            boolean restict = (Boolean) licenseInfo.get("restict");
            if (restict) {
                viewLogic.setValue(nlsProvider.getNLSValue("about_labRestrictID_yes_value"));
            } else {
                viewLogic.setValue(nlsProvider.getNLSValue("about_labRestrictID_no_value"));
            }

        }

        viewLogic = this.viewLogic.getViewLogic("expire");
        if (viewLogic != null) {
            viewLogic.setValue(licenseInfo.get("expire"));
        }

        viewLogic = this.viewLogic.getViewLogic("concurrent_users");
        if (viewLogic != null) {
            int concurrent_users = (Integer) licenseInfo.get("concurrent_users");
            // Zero is shown as localized text from about_labConcurrentUsers_0_value; any other
            // count, e.g. 25, is written as the number 25.
            if (concurrent_users == 0) {
                viewLogic.setValue(
                    nlsProvider.getNLSValue("about_labConcurrentUsers_0_value"));
            } else {
                viewLogic.setValue(concurrent_users);
            }
        }

        viewLogic = this.viewLogic.getViewLogic("concurrent_reports");
        if (viewLogic != null) {
            int concurrent_reports = (Integer) licenseInfo.get("concurrent_reports");
            // Same rule as concurrent users: 0 maps to about_labConcurrentReports_0_value text,
            // any other count is shown as is.
            if (concurrent_reports == 0) {
                viewLogic.setValue(
                    nlsProvider.getNLSValue("about_labConcurrentReports_0_value"));
            } else {
                viewLogic.setValue(concurrent_reports);
            }
        }

         viewLogic = this.viewLogic.getViewLogic("license_type");
        if (viewLogic != null) {
          viewLogic.setValue(licenseInfo.get("license_type"));
        }
    }
}
