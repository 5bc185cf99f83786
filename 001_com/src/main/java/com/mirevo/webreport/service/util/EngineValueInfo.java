/*
 * Holds the name of the component a link starts from and the comparers of the clicked row, in the
 * order they are added. getValueList returns the held list itself, so changes made through it show
 * in this object.
 */
package com.mirevo.webreport.service.util;

import java.util.ArrayList;
import java.util.List;

import jet.rptservice.api.IBusinessActionValueInfo;
import jet.rptservice.api.IBusinessValue;

/**
 * The values a link passes to the linked report: the component the link starts from and, for
 * each linked column, the value of the clicked row (DataKit.makeDbValueComparer).
 */
public class EngineValueInfo implements IBusinessActionValueInfo {
	private final String objectName;
	private final List valueList = new ArrayList();

	public EngineValueInfo(String objectName) {
		this.objectName = objectName;
	}

	public void addDbValueComparer(IBusinessValue comparer) {
		valueList.add(comparer);
	}

	public String getObjectName() {
		return objectName;
	}

	public List getValueList() {
		return valueList;
	}
}
