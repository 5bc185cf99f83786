/*
 * Saves a link definition through the report service after parsing jrd_objdef as a LinkDef. For
 * chart links of type 0, the definition is first given a default prefix. Errors and results are
 * written as messages in the action's locale, not as pages.
 */
package com.mirevo.webreport.client.action;

import com.mirevo.webreport.ActionResult;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.LinkDef;
import com.mirevo.webreport.client.util.Logger;
import com.mirevo.webreport.util.json.JSONException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public final class SaveLinkDefAction extends AbstractAction {
  public int doAction(ServletRequest req, ServletResponse res) {
    try {
      checkActionEnv(req);
    } catch (WRException e) {
      return writeErrorMessage(res, e, this.locale);
    }

    String objdef = (String)this.Aparam.getParameter("jrd_objdef");
    LinkDef ldef = null;
    try {
      ldef = LinkDef.parse(objdef);
    } catch (JSONException e) {
      WRException e2 = new WRException(196610, e);
      Logger.logE(e2);
      return writeErrorMessage(res, e2, this.locale);
    }

    // Only a link with a chart axis other than -1 and type 0 is adjusted; any other link is
    // forwarded exactly as received.
    if ((ldef.getChartAxis() != -1) && (ldef.getType() == 0)) {
      String prefix = ldef.getPrefix();
      // A null, empty or whitespace-only prefix is replaced with the runReport.jsp path.
      if (prefix == null || prefix.trim().length() == 0) {
        ldef.setPrefix("./../mirevo/runReport.jsp");
      }
      // The adjusted definition is written back to jrd_objdef, so the service receives the
      // defaulted prefix.
      this.Aparam.setParameter("jrd_objdef", ldef.toString());
    }

    ActionResult ar = null;
    try {
      ar = this.WRS.doAction(this.tid, this.channel_id, this.Aparam);
    } catch (WRException e) {
      Logger.logE(e);
      return writeErrorMessage(res, e, this.locale);
    }
    return writeResultMessage(res, ar, this.locale);
  }
}
