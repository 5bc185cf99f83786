/*
 * Holds one drill value for the report engine as an IBusinessValue: the qualified and mapping
 * names are fixed at construction, while the DbValue is set afterwards and reads as null until
 * setValue is called.
 */
package com.mirevo.web.modules.component.service.util;

import jet.connect.DbValue;
import jet.rptservice.api.IBusinessValue;

public class EngineDrillValue implements IBusinessValue {
    private String qualifyName;
    private String mappingName;
    private DbValue value;

    public EngineDrillValue(String qualifyName, String mappingName) {
        this.qualifyName = qualifyName;
        this.mappingName = mappingName;
    }

    public String getQualifyName() {
        return qualifyName;
    }

    public String getMappingName() {
        return mappingName;
    }

    public void setValue(DbValue value) {
        this.value = value;
    }

    public DbValue getValue() {
        return value;
    }
}
