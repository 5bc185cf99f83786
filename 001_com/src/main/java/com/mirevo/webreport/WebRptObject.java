/*
 * Holds one node of a named, typed object tree whose extra attributes are stored as JSON text, and
 * converts whole trees to and from JSON. parse reads a JSON object into a node through fromJSON,
 * which recurses into arrays to build the children. toJSONObject walks the tree back out through
 * buildJSON and fillJSON, parsing each stored attribute text again as a JSON object. destroy tears
 * a tree down depth first.
 */
package com.mirevo.webreport;

import com.mirevo.webreport.util.json.JSONArray;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The WebRptObject class.
 *
 */
public class WebRptObject implements ResultObject {
    private static final long serialVersionUID = -1198550076114582852L;

    private final static String OBJECT_TYPE = "ObjectType";
    private final static String INSTANCE_NAME = "InstanceName";
    private final static String CHILDREN = "Children";

    private String instanceName;
    private String objectType;
    /**
     * Maps each attribute name to the text of a JSON object. It must be set before destroy or
     * toJSONObject is called, since both read it directly.
     */
    private Map properties;
    private List children;
    private List formulaQueue;

    public WebRptObject() {
    }

    public String getInstanceName() {
        return instanceName;
    }

    public void setInstanceName(String instanceName) {
        this.instanceName = instanceName;
    }

    public String getObjectType() {
        return objectType;
    }

    public void setObjectType(String objectType) {
        this.objectType = objectType;
    }

    public List getChildren() {
        return children;
    }

    public void setChildren(List children) {
        this.children = children;
    }

    public Map getProperties() {
        return properties;
    }

    public void setProperties(Map properties) {
        this.properties = properties;
    }

    public List getFormulaQueue() {
        return formulaQueue;
    }

    public void setFormulaQueue(List formulaQueue) {
        this.formulaQueue = formulaQueue;
    }

    /**
     * Frees the subtree depth first: each child is destroyed before it is removed through the
     * iterator. Every element of the child list must be a WebRptObject.
     */
    public void destroy() {
        if (formulaQueue != null) {
            formulaQueue.clear();
            formulaQueue = null;
        }
        properties.clear();
        properties = null;
        if (children != null) {
            for (Iterator i = children.iterator(); i.hasNext(); ) {
                ((WebRptObject) i.next()).destroy();
                i.remove();
            }
            children = null;
        }
    }

    public JSONObject toJSONObject() throws JSONException {
        return buildJSON(this);
    }

    /**
     * Builds the object for one node, then recurses over its children. A null child becomes an
     * empty object so that later children keep their array positions. A node with no child list
     * gets no Children key, while an empty list gives an empty array.
     */
    private JSONObject buildJSON(WebRptObject tnode) throws JSONException {
        JSONObject ret = new JSONObject();
        fillJSON(tnode, ret);
        List list = tnode.getChildren();
        if (list != null) {
            JSONArray array = new JSONArray();
            int size = list.size();
            for (int i = 0; i < size; i++) {
                WebRptObject tn = (WebRptObject) list.get(i);
                if (tn == null) {
                    array.put(new JSONObject());
                } else {
                    array.put(buildJSON(tn));
                }
            }
            ret.put(CHILDREN, array);
        }
        return ret;
    }

    /**
     * Each property text is parsed as an object, so the entry font -> {"size":10} is emitted as
     * "font":{"size":10}, not as a string.
     */
    private void fillJSON(WebRptObject tnode, JSONObject innode) throws JSONException {
        innode.put(INSTANCE_NAME, tnode.getInstanceName());
        innode.put(OBJECT_TYPE, tnode.getObjectType());
        Map prop = tnode.getProperties();
        Iterator iter = prop.keySet().iterator();
        while (iter.hasNext()) {
            String key = (String) iter.next();
            String value = (String) prop.get(key);
            JSONObject temp = new JSONObject(value);
            innode.put(key, temp);
        }
    }

    public static WebRptObject parse(String json) throws JSONException {
        JSONObject jobj = null;
        WebRptObject ro = null;
        jobj = new JSONObject(json);
        ro = fromJSON((JSONObject) jobj);
        return ro;
    }

    /**
     * Any array-valued key, whatever its name, becomes the child list, and a later array in key
     * order replaces an earlier one. Name and type keys match case-insensitively. Every other
     * value is kept as its toString text, so a nested object is stored as the JSON text that
     * fillJSON reads back.
     */
    private static WebRptObject fromJSON(JSONObject jobj) throws JSONException {
        WebRptObject obj = new WebRptObject();
        Map prop = new HashMap();
        obj.setProperties(prop);
        JSONArray keys = jobj.names();
        // A null key list counts as zero keys, leaving a node with only an empty property map.
        int len = keys == null ? 0 : keys.length();
        for (int i = 0; i < len; i++) {
            String key = (String) keys.get(i);
            Object value = jobj.opt(key);
            if (value instanceof JSONArray) {
                JSONArray children = (JSONArray) value;
                List chlist = new ArrayList();
                int size = children.length();
                for (int j = 0; j < size; j++) {
                    JSONObject child = children.getJSONObject(j);
                    chlist.add(fromJSON(child));
                }
                obj.setChildren(chlist);
            } else {
                if (key.equalsIgnoreCase(INSTANCE_NAME)) {
                    obj.setInstanceName(value.toString());
                } else if (key.equalsIgnoreCase(OBJECT_TYPE)) {
                    obj.setObjectType(value.toString());
                } else {
                    prop.put(key, value.toString());
                }
            }
        }// end for loop

        return obj;
    }

    /**
     * Reports the runtime class, so a subclass gives its own name.
     */
    @Override
    public String getObjectClass() {
        return this.getClass().getName();
    }
}// end of WebRptObject
