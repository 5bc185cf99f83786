/*
 * Fulfils the result-object contract with no content: both the reported class name and the JSON
 * form are null.
 */
package com.mirevo.webreport.beans;

import com.mirevo.webreport.ResultObject;
import com.mirevo.webreport.util.json.JSONException;

/**
 * The ActionDef class.
 *
 */
public final class ActionDef implements ResultObject {

    private static final long serialVersionUID = 2925292316661479066L;

    @Override
    public String getObjectClass() {
        return null;
    }

    @Override
    public Object toJSONObject() throws JSONException {
        return null;
    }

}
