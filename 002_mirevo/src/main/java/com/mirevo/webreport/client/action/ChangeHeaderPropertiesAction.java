/*
 * Width and Height go to the inherited resize handling and return WH. Alignment properties, and
 * those in the PropertiesLoader field-cell list, are added to the header cell named in the
 * componentName JSON. A JSON parse error is logged, and those properties, like all others, return
 * NONE.
 */
package com.mirevo.webreport.client.action;

import com.mirevo.webreport.Property;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ui.dialog.PropertiesLoader;
import com.mirevo.webreport.client.util.Logger;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;

public final class ChangeHeaderPropertiesAction extends ChangeTablePropertiesAction {
  String[] FORFIELDCELLLIST = 
  {"HorizontalAlignment", "VerticalAlignment"};

  @Override
  int handleProperty(Property item) {
    String id = item.getName();
    if (id.equals("Width") || id.equals("Height")) {
      handleResizeDef(item);
      
      return WH;
    }
    else if (PropertiesLoader.isIn(id, PropertiesLoader.FORFIELDCELLLIST) || PropertiesLoader.isIn(id, 
    FORFIELDCELLLIST)) {
      JSONObject joComp;
      String cmpname;
      String fname;
      try {
        cmpname = components.optString("componentName");
        // A bare value is wrapped in braces so it parses as an object: "headerCell":"H1" becomes
        // {"headerCell":"H1"}, giving fname H1.
        if (!cmpname.startsWith("{")) {
          cmpname = "{" + cmpname + "}";
        }
        
        joComp = new JSONObject(cmpname);
        fname = joComp.optString("headerCell");
        if (fname != null) {
          addProperty(item, fname);
        }
      } catch (JSONException e) {
        Logger.logE(new WRException(196609, e));
      }
      return NONE;
    }
    
    return NONE;
  }
}
