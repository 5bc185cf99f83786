/*
 * Sets one report parameter and returns the resulting collection to the client. The jrd_param$
 * value is parsed as JSON into a key-value map. Only its first key is sent to the WebReport
 * service, together with the component named by jrd_component, and the collection the service
 * returns is written under the name params. Parse errors and runtime failures from the service
 * become error messages, and a result that is not OK is written unchanged.
 */
package com.mirevo.webreport.client.action;

import com.mirevo.webreport.Result;
import com.mirevo.webreport.ResultObjectImpl;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.KVMapDef;
import com.mirevo.webreport.beans.StringArray;
import com.mirevo.webreport.client.Message;
import com.mirevo.webreport.client.util.Logger;
import com.mirevo.webreport.util.json.JSONArray;
import com.mirevo.webreport.util.json.JSONException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public final class CascadingParameterAction extends AbstractAction {

  public CascadingParameterAction() {
  }
  
  @Override
  public int doAction(ServletRequest req, ServletResponse res) {
    try {
      checkActionEnv(req);
    } catch (WRException e) {
      return writeErrorMessage(res, e, locale);
    }

    // The map comes from jrd_param$ as JSON, and a parse failure is reported as an error instead
    // of a result.
    String keys = (String)reqParams.get("jrd_param$");

    KVMapDef vmap = null;
    try {
      vmap = KVMapDef.parse(keys);
    } catch (JSONException e) {
      WRException wre = new WRException(196610, e);
      Logger.logE(wre);
      return super.writeErrorMessage(res, wre, locale);
    }

    String params[] = null;
    Result ret = null;
    Collection rs = null;
    // only the first parameter of the map is set
    Iterator i = vmap.keySet().iterator();
    if (i.hasNext()) {
      String key = (String)i.next();
      Object obj = vmap.get(key);
      // A JSON array value becomes a String[] of all its items, and any other value must be a
      // String and becomes a one-element array.
      if (obj instanceof JSONArray) {
        StringArray sa = StringArray.parse((JSONArray)obj);
        params = sa.getStringArray();
      } else {
        params = new String[] { (String)obj };
      }

      try {
        String componentName = (String)reqParams.get("jrd_component");
        ret = WRS.setParameter(tid, channel_id, componentName, key, params);
        // A failed result is written as it is, without reading its result object.
        if (ret.isOK() == false) {
          return super.writeResultMessage(res, ret, locale);
        }
        
        // The result object of an OK result is read as a Collection.
        rs = (Collection)ret.getResultObject();
      } catch (RuntimeException e) {
        WRException wre = new WRException(131074, e);
        Logger.logE(wre);
        return super.writeErrorMessage(res, wre, locale);
      }
    } else {
      // An empty map still yields an empty params list, so the reply has the same shape.
      rs = new ArrayList();
    }

    return super.writeMessage(res, new Message(new ResultObjectImpl("params", rs), locale));
  }
}
