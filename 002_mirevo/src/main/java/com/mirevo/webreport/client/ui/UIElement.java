/*
 * Declares what every UI element exposes: getters for id, name, value and descs, string get/put by
 * key, and a replaceable NLSProvider; elements are also Discardable.
 */
package com.mirevo.webreport.client.ui;

import com.mirevo.webreport.client.NLSProvider;
import com.mirevo.webreport.util.Discardable;

public interface UIElement extends Discardable {
    public String getId();
    public String getName();
    public String getValue();
    public String getDescs();
    public String get(String key);
    public void put(String key, String value);
    public NLSProvider getNLSProvider();
    public void setNLSProvider(NLSProvider nlsProvider);
}
