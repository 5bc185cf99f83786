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
     * Clears the very list given to setValueList, not a copy, so every other holder of that list
     * sees it emptied.
     */
    protected void finalize() throws Throwable {
        valueList.clear();
        valueList = null;
        super.finalize();
    }
}
