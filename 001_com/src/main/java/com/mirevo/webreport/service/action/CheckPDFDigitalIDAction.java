/*
 * Checks an uploaded digital ID file and its password from "jrd_objdef" with SignatureTools and
 * turns the returned code into a result. Code 100 means success: the DigitalFile is then stored on
 * the engine under "diginal_id_stream", spelled as written, so later actions on the same engine
 * can get it. Codes 101 and 102 become errors 327689 and 327688. A parse failure or an exception
 * during the check is logged and returned as an error.
 */
package com.mirevo.webreport.service.action;

import com.mirevo.webreport.ActionParameter;
import com.mirevo.webreport.ActionResultImpl;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.DigitalFile;
import com.mirevo.webreport.service.AbstractEngine;
import com.mirevo.webreport.service.util.Logger;
import com.mirevo.webreport.util.json.JSONException;

import java.io.ByteArrayInputStream;

import jet.export.pdf.SignatureTools;

public final class CheckPDFDigitalIDAction extends AbstractAction {
    public ActionResultImpl doAction(ActionParameter param) {

        ActionResultImpl result = null;

        String jsonStr = (String) param.getParameter("jrd_objdef");
        // The starting value is always replaced by the check's return code before the switch.
        int retValue = 100;
        DigitalFile digitalFile = null;

        try {
            digitalFile = DigitalFile.parse(jsonStr);
        } catch (JSONException e) {
            WRException exp = new WRException(196610, e);
            Logger.logE(exp);
            return new ActionResultImpl(exp);
        }

        try {
            // The file's bytes are read from memory through a ByteArrayInputStream; any exception
            // during the check becomes error 327687.
            retValue = SignatureTools.checkDigitalIDFileAndPassword(new ByteArrayInputStream(digitalFile.getData()),
                  digitalFile.getPassword());
        } catch (Exception e) {
            WRException exp = new WRException(327687, e);
            Logger.logE(exp);
            return new ActionResultImpl(exp);
        }

        switch (retValue) {
        case 101:
            result = new ActionResultImpl(new WRException(327689));
            break;

        case 102:
            result = new ActionResultImpl(new WRException(327688));
            break;

        case 100:
            // Only on code 100 is the parsed DigitalFile stored on the engine along with the
            // success result.
            result = new ActionResultImpl();
            ((AbstractEngine) env).putObject("diginal_id_stream", digitalFile);
            break;
        }

        return result;
    }
}
