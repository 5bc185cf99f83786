/*
 * A dashboard container whose children are panels, each holding gadgets. Gadget calls find the
 * panel by client id and hand the work to it. It also keeps an alias mapping: a KVMapDef whose
 * "__keys__" entry lists alias names in first-added order, with each name mapped to a list of
 * mappings. toJSONObject writes the container JSON plus "res", "alias" and "serial". parse
 * reverses this: it builds panels from the ids in "children" and replays each alias through
 * setAliasMapping.
 */
package com.mirevo.web.modules.dashboard;

import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.beans.ResourceDef;
import com.mirevo.web.ui.Component;
import com.mirevo.web.ui.Container;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Dashboard extends Container {
    /**
     * Fixed value written under "serial" by toJSONObject; parse does not read it back.
     */
    private final int serial = 0x10100;

    private ResourceDef resourceDef;

    private KVMapDef aliasMapping; //<list<kv>>

    private static final long serialVersionUID = -1643901935625158897L;

    public final int getSerial() {
        return serial;
    }

    public ResourceDef getResourceDef() {
        return resourceDef;
    }

    public void setResourceDef(ResourceDef resourceDef) {
        this.resourceDef = resourceDef;
    }

    /**
     * Casts the child found under clientId, so a child that is not a Panel raises
     * ClassCastException.
     */
    public Panel getPanel(String clientId) {
        return (Panel) get(clientId);
    }

    /**
     * The add, delete and get overloads with a pid assume pid names a Panel child and forward the
     * call to that panel.
     */
    public void addGadget(String pid, Gadget g) {
        ((Panel) getPanel(pid)).addGadget(g);
    }

    public void addGadget(String pid, int idx, Gadget g) {
        ((Panel) getPanel(pid)).addGadget(idx, g);
    }

    public Gadget delGadget(String pid, String clientId) {
        return ((Panel) getPanel(pid)).delGadget(clientId);
    }

    public Gadget delGadget(String pid, int idx) {
        return ((Panel) getPanel(pid)).delGadget(idx);
    }

    public Gadget getGadget(String pid, String clientId) {
        return ((Panel) getPanel(pid)).getGadget(clientId);
    }

    /**
     * Searches the panels in child order and returns the first gadget found with this client id,
     * so a duplicate id in a later panel is never reached.
     */
    public Gadget getGadget(String clientId) {
        List panels = getAllComponents();
        Gadget g = null;
        for (Component p : (List<Component>) panels) {
            g = ((Panel) p).getGadget(clientId);
            if (g != null) {
                return g;
            }
        }
        return null;
    }

    public List getGadgets(String pid) {
        return null;
    }

    /**
     * Concatenates each panel's gadgets in panel order; every child is cast to Panel.
     */
    public List getAllGadgets() {
        List gadgets = new ArrayList();
        List panels = getAllComponents();
        for (Component p : (List<Component>) panels) {
            gadgets.addAll(((Panel) p).getAllGadgets());
        }
        return gadgets;
    }

    /**
     * On a name's first call the given list object is stored as is. Later calls append into that
     * stored list. For example, calling with "key1" and [m1] and then with "key1" and [m2] leaves
     * "key1" mapped to [m1, m2], with "key1" listed in "__keys__" once.
     */
    public void setAliasMapping(String aliasName, List aliasMappings) {
        if (aliasMapping == null) {
            aliasMapping = new KVMapDef();
            aliasMapping.put("__keys__", new ArrayList<String>());
        }
        List keys = (ArrayList) aliasMapping.get("__keys__");
        if (!keys.contains(aliasName)) {
            keys.add(aliasName);
        }
        List mappings = (List) aliasMapping.get(aliasName);
        if (mappings == null) {
            aliasMapping.put(aliasName, aliasMappings);
        } else {
            mappings.addAll(aliasMappings);
        }
    }

    public Object toJSONObject() throws JSONException {
        JSONObject obj = (JSONObject) super.toJSONObject();
        if (resourceDef != null) {
            obj.put("res", resourceDef.toJSONObject());
        }
        // Creating an empty mapping here means the output always has an "alias" entry with at
        // least "__keys__", even when no alias was ever set.
        if (aliasMapping == null) {
            aliasMapping = new KVMapDef();
            aliasMapping.put("__keys__", new ArrayList<String>());
        }
        obj.put("alias", aliasMapping.toJSONObject());
        obj.put("serial", serial);

        return obj;
    }

    public static Dashboard parse(JSONObject obj) throws JSONException {
        Dashboard dsb = new Dashboard();
        Component.parse(dsb, obj);

        dsb.resourceDef = ResourceDef.parse(obj.optJSONObject("res"));

        JSONArray children = obj.optJSONArray("children");
        if (children != null) {
            int i = 0, count = children.length();
            Panel p = null;
            for (; i < count; i++) {
                // "children" holds panel ids only. Each panel's own JSON is read from the
                // top-level key of the same name in obj.
                p = Panel.parse(obj.optJSONObject(children.optString(i)));
                dsb.add(p);
            }
        }
        KVMapDef mappings = KVMapDef.parse(obj.optJSONObject("alias"));
        if (mappings != null) {
            // After KVMapDef.parse the values are still JSON arrays, so "__keys__" and each alias
            // entry are cast to JSONArray. Each mapping inside is then parsed into a KVMapDef.
            JSONArray keys = (JSONArray) mappings.get("__keys__");
            int i = 0, count = keys.length();
            for (; i < count; i++) {
                String key = (String) keys.get(i);
                JSONArray mappingJsonArr = (JSONArray) mappings.get(key);
                ArrayList mappingList = new ArrayList();
                int j = 0, size = mappingJsonArr.length();
                for (; j < size; j++) {
                    KVMapDef mapping = KVMapDef.parse(mappingJsonArr.optJSONObject(j));
                    mappingList.add(mapping);
                }
                // Replaying through setAliasMapping rebuilds "__keys__" in the stored order.
                dsb.setAliasMapping(key, mappingList);
            }
        }
        return dsb;
    }

    public String getObjectClass() {
        return Dashboard.class.getName();
    }

    /**
     * Builds a default dashboard with one alias "key1" holding two mappings. It serializes the
     * dashboard, parses the string back and prints the JSON to stderr.
     */
    public static void main(String[] args) throws JSONException {
        Dashboard d = DesignerAPI.createDashboard();
        d.setId("test");

        ArrayList mappings = new ArrayList();
        KVMapDef m1 = new KVMapDef();
        m1.put("name", "name1");
        m1.put("enable", true);
        mappings.add(m1);

        KVMapDef m2 = new KVMapDef();
        m2.put("name", "name2");
        m2.put("enable", false);
        mappings.add(m2);

        d.setAliasMapping("key1", mappings);

        String json = d.toJSONObject().toString();
        System.err.println(json);

        JSONObject obj = new JSONObject(json);
        Dashboard.parse(obj);

        System.err.println(json);
    }

}
