/*
 * Inserts an image described by the JSON text in jrd_objdef. For a type 0 definition, the named
 * file is read from the temporary folder and saved into the user's adhoc resource store before
 * anything else happens. Without jrd_from_wizard, the action is then forwarded to WRS.doAction and
 * that result is written back. With it, an empty result is written. Every failure after the
 * environment check is logged and written as a WRException with its own code.
 */
package com.mirevo.webreport.client.action;

import com.mirevo.webreport.ActionResult;
import com.mirevo.webreport.ResultImpl;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.ImageDef;
import com.mirevo.webreport.client.ClientContext;
import com.mirevo.webreport.client.util.Logger;
import com.mirevo.webreport.util.json.JSONException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import jet.server.intf.resource.AdhocResourceManager;
import jet.server.jrc.security.UserDataToolkit;

public final class InsertImageAction extends AbstractAction {
    public int doAction(ServletRequest request, ServletResponse response) {
        try {
            checkActionEnv(request);
        } catch (WRException e) {
            return writeErrorMessage(response, e, locale);
        }

        Object objDef = Aparam.getParameter("jrd_objdef");

        if (objDef == null) {
            String errInfo = "The jrd_objdef can not be null.";
            WRException e = new WRException(524293, errInfo);
            Logger.logE(e);
            return writeErrorMessage(response, e, locale);
        }

        ImageDef imageDef;
        try {
            // Malformed JSON in jrd_objdef is reported as code 196610.
            imageDef = ImageDef.parse((String) objDef);
        } catch (JSONException e1) {
            WRException e = new WRException(196610, e1);
            Logger.logE(e);
            return writeErrorMessage(response, e, locale);
        }

        // Only type 0 reads and stores a file; any other type goes straight to the jrd_from_wizard
        // check.
        if (imageDef.getType() == 0) {
            AdhocResourceManager adhocRM = UserDataToolkit.getAdhocResourceManager(ClientContext.getHttpRptServer(request));

            String imageName = imageDef.getImageName();
            String tempPath = getTemporayPath();
            // The name is appended to the temporary path with no separator added. For example, a
            // path "/t/" and the name "a.png" give "/t/a.png".
            String imagePath = tempPath + imageName;

            InputStream imageIS = null;
            try {
                // A path that isInFolder rejects is reported exactly like a missing file, with
                // code 65538, and no stream is opened.
                if (!isInFolder(tempPath, imagePath))
                    throw new FileNotFoundException(imageName);
                imageIS = new FileInputStream(imagePath);
            } catch (FileNotFoundException e) {
                WRException exception = new WRException(65538, e);
                Logger.logE(exception);
                return writeErrorMessage(response, exception, locale);
            }

            try{
                // The file is stored under the user's ID, with an empty second argument and the
                // image name as the stored name.
                adhocRM.saveFile(user.getUserID(), "", imageName, imageIS);
            } catch (Exception e) {
                WRException exception = new WRException(262155, e);
                Logger.logE(exception);
                return writeErrorMessage(response, exception, locale);
            } finally {
                try {
                    // This runs whether saving succeeded or failed; a failure to close is ignored
                    // because the response is already decided.
                    imageIS.close();
                } catch (Exception e) {
                }
            }
        }

        String fromWizard = (String) Aparam.getParameter("jrd_from_wizard");
        // Any value of jrd_from_wizard, even an empty one, skips the server call. Only its absence
        // forwards the action.
        if (fromWizard == null) {
            ActionResult actionResult = null;
            try {
                // A RuntimeException from the service is wrapped as code 131074, logged and
                // written instead of the result.
                actionResult = WRS.doAction(tid, channel_id, Aparam);
            } catch (RuntimeException e) {
                WRException exception = new WRException(131074, e);
                Logger.logE(exception);
                return super.writeErrorMessage(response, exception, locale);
            }
            return super.writeResultMessage(response, actionResult, locale);
        }

        return super.writeResultMessage(response, new ResultImpl(), locale);
    }
}
