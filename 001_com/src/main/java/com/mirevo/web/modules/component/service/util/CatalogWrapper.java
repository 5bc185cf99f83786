/*
 * Bundles a catalog key, its loaded universe catalog and a registration key in public mutable
 * fields; the constructor sets the first two, and regID stays null until assigned.
 */
package com.mirevo.web.modules.component.service.util;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.webreport.service.util.ResourceKit;

import jet.universe.JetUUniverse;

public final class CatalogWrapper {
    public ResourceKit.CatalogKeyImpl rkey = null;
    public JetUUniverse catalog = null;
    public CatalogKey regID = null;

    public CatalogWrapper(ResourceKit.CatalogKeyImpl rkey, JetUUniverse catalog) {
        this.rkey = rkey;
        this.catalog = catalog;
    }
}
