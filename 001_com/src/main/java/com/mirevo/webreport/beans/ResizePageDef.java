/*
 * Groups the ResizeDef entries of one page component, keyed by tabular name, together with the
 * component name and an integer width and height. toJSONObject writes "inst", "width", "height"
 * and a "tabulars" object holding each ResizeDef's JSON under its name. parse reads the same keys
 * and rebuilds each entry through ResizeDef.parse.
 */
package com.mirevo.webreport.beans;

import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ResizePageDef implements Serializable, JSONObject.JSONObjectable
{
    public Object toJSONObject() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("inst", this.compName);

        obj.put("width", this.width);
        obj.put("height", this.height);
        
        JSONObject tabs = new JSONObject();
        // resizeDefs starts as an empty map and is only ever reassigned to a new map, so the loop
        // always sees a non-null map.
        Iterator it = resizeDefs.keySet().iterator();
        while (it.hasNext()) {
            String name = (String) it.next();
            tabs.put(name, ((ResizeDef) resizeDefs.get(name)).toJSONObject());
        }
        obj.put("tabulars", tabs);
        
        return obj;
    }
    
  
    public static ResizePageDef parse(JSONObject obj) throws JSONException 
    {
        ResizePageDef def = new ResizePageDef();
        def.setCompName(obj.optString("inst"));
        def.setWidth(obj.optInt("width"));
        def.setHeight(obj.optInt("height"));
        

        JSONObject tabs = obj.optJSONObject("tabulars");
        Iterator it = tabs.keys();
        while (it.hasNext()) {
            String key = (String) it.next();
            def.addResizeDef(key, ResizeDef.parse(tabs.optJSONObject(key))); 
        }
        
        return def;
    }
    
    public String  getCompName() {
        return compName;
    }
 
    public void setCompName(String compName) {
        this.compName = compName;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public Map getResizeDefs() {
        // Returns the live map, so changes made by callers alter this page's entries.
        return resizeDefs;
    }

    public void addResizeDef(String key, ResizeDef def) {
        if (resizeDefs == null)
            resizeDefs = new HashMap();
        // Adding under an existing key replaces that entry.
        resizeDefs.put(key, def);
        
    }
    
    private String compName;
    private int width;
    private int height;
    private Map resizeDefs = new HashMap();
}
