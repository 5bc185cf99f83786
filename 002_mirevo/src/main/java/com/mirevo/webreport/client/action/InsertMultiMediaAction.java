/*
 * Inserts a multimedia object described by the JSON in jrd_objdef. A file name that
 * StringUtil.isURL rejects is read from the temporary folder and saved to the user's adhoc
 * resource store, while a URL skips that step. After that, the action goes to WRS.doAction unless
 * jrd_from_wizard is present, in which case an empty result is written. Each failure after
 * checkActionEnv is logged and answered with a WRException carrying its own code.
 */
package com.mirevo.webreport.client.action;

import com.mirevo.webreport.ActionResult;
import com.mirevo.webreport.ResultImpl;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.MultiMediaDef;
import com.mirevo.webreport.client.ClientContext;
import com.mirevo.webreport.client.util.Logger;
import com.mirevo.webreport.util.StringUtil;
import com.mirevo.webreport.util.json.JSONException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import jet.server.intf.resource.AdhocResourceManager;
import jet.server.jrc.security.UserDataToolkit;

public final class InsertMultiMediaAction extends AbstractAction {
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

        MultiMediaDef mediaDef;
        try {
            // A JSON parse failure becomes code 196610.
            mediaDef = MultiMediaDef.parse((String) objDef);
        } catch (JSONException e1) {
            WRException e = new WRException(196610, e1);
            Logger.logE(e);
            return writeErrorMessage(response, e, locale);
        }

        // The resource manager is fetched even when the name turns out to be a URL and nothing is
        // saved.
        AdhocResourceManager adhocRM = UserDataToolkit.getAdhocResourceManager(ClientContext.getHttpRptServer(request));

        String fileName = mediaDef.getFileName();
        String tempPath = getTemporayPath();
        // Plain concatenation: a temporary path "/t/" and the name "clip.mp4" give "/t/clip.mp4".
        String mediaPath = tempPath + fileName;

        // URLs are referenced directly; only local uploads are stored
        if (!StringUtil.isURL(fileName)) {
            InputStream mediaIS = null;
            try {
                // isInFolder must accept the joined path before it is opened; if it does not, the
                // result is the same code 65538 as a missing file.
                if (!isInFolder(tempPath, mediaPath))
                    throw new FileNotFoundException(fileName);
                mediaIS = new FileInputStream(mediaPath);
            } catch (FileNotFoundException e) {
                WRException exception = new WRException(65538, e);
                Logger.logE(exception);
                return writeErrorMessage(response, exception, locale);
            }

            try {
                // Stored under the user's ID, with an empty second argument and the original file
                // name.
                adhocRM.saveFile(user.getUserID(), "", fileName, mediaIS);
            } catch (Exception e) {
                WRException exception = new WRException(262155, e);
                Logger.logE(exception);
                return writeErrorMessage(response, exception, locale);
            } finally {
                try {
                    // Closed on both the success and the failure path; errors during close are
                    // swallowed.
                    mediaIS.close();
                } catch (Exception e) {
                }
            }
        }
        String fromWizard = (String) Aparam.getParameter("jrd_from_wizard");
        // Only an absent jrd_from_wizard forwards the action to the service; any value, even an
        // empty one, returns an empty result instead.
        if (fromWizard == null) {
            ActionResult actionResult = null;
            try {
                actionResult = WRS.doAction(tid, channel_id, Aparam);
            } catch (RuntimeException e) {
                // A RuntimeException from the service call is logged and written as code 131074.
                WRException exception = new WRException(131074, e);
                Logger.logE(exception);
                return super.writeErrorMessage(response, exception, locale);
            }
            return super.writeResultMessage(response, actionResult, locale);
        }

        return super.writeResultMessage(response, new ResultImpl(), locale);
    }
}
