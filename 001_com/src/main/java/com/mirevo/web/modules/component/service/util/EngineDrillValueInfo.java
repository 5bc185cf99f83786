package com.mirevo.web.modules.component.service.util;

import java.util.List;

import jet.rptservice.api.IBusinessActionValueInfo;

public class EngineDrillValueInfo implements IBusinessActionValueInfo {
    private String objectName;
    private List valueList;

    public EngineDrillValueInfo(String objectName) {
        this.objectName = objectName;
    }

    public String getObjectName() {
        return objectName;
    }

    public void setValueList(List valueList) {
        this.valueList = valueList;
    }

    public List getValueList() {
        return valueList;
    }

    /**
     * Drops the reference to the list given to setValueList; the list itself belongs to its other
     * holders too, so it is not cleared.
     */
    protected void finalize() throws Throwable {
        valueList = null;
        super.finalize();
    }
}
