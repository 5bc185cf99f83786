/*
 * A dashboard component that wraps a Module plus three key-value maps: config, user data and
 * action state. isResGadget and isDefGadget check that the module is a URL module carrying the
 * "jrd_lcres" or "jrd_lcdef" parameter. getLCRes and getLCDef parse that parameter. toJSONObject
 * writes only non-null parts, while parse gives each of the three maps a value, empty when absent.
 * A parsed gadget therefore has no null maps, whereas a new one has null maps until putActionState
 * creates the action state.
 */
package com.mirevo.web.modules.dashboard;

import com.mirevo.web.beans.FilterControlDef;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.beans.LCDef;
import com.mirevo.web.beans.ResourceDef;
import com.mirevo.web.beans.SliderDef;
import com.mirevo.web.ui.Component;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

public class Gadget extends Component {

    private Module module = null;

    private KVMapDef config = null;

    private KVMapDef userData = null;

    private KVMapDef actionState = null;

    private static final long serialVersionUID = -4784235810128140007L;

    public Module getModule() {
        return module;
    }

    public void setModule(Module module) {
        this.module = module;
    }

    public KVMapDef getConfig() {
        return config;
    }

    public KVMapDef getUserData() {
        return userData;
    }

    public KVMapDef getActionState() {
        return actionState;
    }

    /**
     * Creates the action-state map on first use, so callers need not check for null.
     */
    public void putActionState(String key, Object value) {
        if (actionState == null) {
            actionState = new KVMapDef();
        }
        actionState.put(key, value);
    }

    public Object getActionState(String key) {
        if (actionState != null) {
            return actionState.get(key);
        }
        return null;
    }

    /**
     * Needs module to be non-null; the same holds for getLCRes and getLCDef.
     */
    public boolean isResGadget() {
        return module.isUrl() && module.hasParameter("jrd_lcres");
    }

    public ResourceDef getLCRes() {
        return ResourceDef.parse((JSONObject) module.getParameter("jrd_lcres"));
    }

    public boolean isDefGadget() {
        return module.isUrl() && module.hasParameter("jrd_lcdef");
    }

    /**
     * Chooses the parser by comparing the "objType" value, ignoring case, with the full class
     * names of FilterControlDef and SliderDef. Any other value is parsed as a plain LCDef. If
     * parsing throws JSONException, the stack trace is printed and null is returned.
     */
    public LCDef getLCDef() {

        JSONObject obj = (JSONObject) module.getParameter("jrd_lcdef");
        LCDef lcDef = null;
        try {
            String className = obj.optString("objType");
            if (className.equalsIgnoreCase(FilterControlDef.class.getName())) {
                lcDef = FilterControlDef.parse(obj);
            } else if (className.equalsIgnoreCase(SliderDef.class.getName())) {
                lcDef = SliderDef.parse(obj);
            } else {
                lcDef = LCDef.parse(new LCDef(), obj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return lcDef;
    }

    public Object toJSONObject() throws JSONException {
        JSONObject obj = (JSONObject) super.toJSONObject();
        if (module != null) {
            obj.put("module", module.toJSONObject());
        }
        if (config != null) {
            obj.put("config", config.toJSONObject());
        }
        if (actionState != null) {
            // Written under "actions", the same key parse reads the action state from.
            obj.put("actions", actionState.toJSONObject());
        }
        if (userData != null) {
            obj.put("userdata", userData.toJSONObject());
        }
        return obj;
    }

    public static Gadget parse(JSONObject obj) throws JSONException {
        Gadget g = null;
        // A null argument fails this test, so parse(null) returns null instead of throwing.
        if (obj instanceof JSONObject) {
            g = new Gadget();
            Component.parse(g, obj);

            g.module = Module.parse(obj.optJSONObject("module"));
            JSONObject config = obj.optJSONObject("config");
            if (config != null) {
                g.config = KVMapDef.parse(config);
            } else {
                g.config = new KVMapDef();
            }
            config = obj.optJSONObject("userdata");
            if (config != null) {
                g.userData = KVMapDef.parse(config);
            } else {
                g.userData = new KVMapDef();
            }
            config = obj.optJSONObject("actions");
            if (config != null) {
                g.actionState = KVMapDef.parse(config);
            } else {
                g.actionState = new KVMapDef();
            }
        }
        return g;
    }

    @Override
    public String getObjectClass() {
        return Gadget.class.getName();
    }

}
