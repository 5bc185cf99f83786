/*
 * Stores a wizard definition sent by the client on the report window and answers with the JSON
 * data of the Wizzard object kept on that window. After the inherited environment check,
 * jrd_objdef is parsed as a WizardDef and put under the WIZARDDEF key. The Wizzard found under the
 * WIZZARD key then supplies the reply, wrapped under the name "wizard".
 */
package com.mirevo.webreport.client.action;

import com.mirevo.webreport.ResultObjectImpl;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.WizardDef;
import com.mirevo.webreport.client.Message;
import com.mirevo.webreport.client.ui.wizzard.Wizzard;
import com.mirevo.webreport.client.util.Logger;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public final class SaveWizardAction extends AbstractAction {

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.mirevo.webreport.client.action.AbstractAction#doAction(javax.servlet
     * .ServletRequest, javax.servlet.ServletResponse)
     */
    public int doAction(ServletRequest req, ServletResponse res) {
        try {
            checkActionEnv(req);
        } catch (WRException e) {
            return super.writeErrorMessage(res, e, locale);
        }
        Wizzard _obj = (Wizzard) win.getObject(WIZZARD);
        String _objdef = (String) reqParams.get("jrd_objdef");
        WizardDef wizardDef = null;
        try {
            wizardDef = WizardDef.parse(_objdef);
        } catch (JSONException e) {
            WRException e2 = new WRException(196610, e);
            Logger.logE(e2);
            return super.writeErrorMessage(res, e2, locale);
        }
        // The definition is stored before the JSON is read, so it stays on the window even if
        // getJSONData fails.
        win.putObject(WIZARDDEF, wizardDef);
        ResultObjectImpl result = null;
        JSONObject _json = null;
        try {
            _json = _obj.getJSONData();
        } catch (WRException e) {
            Logger.logE(e);
            return super.writeErrorMessage(res, e, locale);
        }
        result = new ResultObjectImpl("wizard", _json);
        return super.writeMessage(res, new Message(result, locale));
    }

}
