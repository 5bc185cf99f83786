/*
 * Holds one of two fixed selections for a detail report: a single cell index, or a group path
 * together with a refresh flag.
 */
package com.mirevo.webreport.service.util;

import jet.rptservice.api.IGoToDetailInfo;

/**
 * Which rows of a data component a detail report shows: those behind one cell, or those of a
 * group (a path of group indexes, outer level first); a refresh takes all rows.
 */
public class GoToDetailInfo implements IGoToDetailInfo {
	private final int cellIndex;
	private final int[][] groupPath;
	private final boolean refresh;

	public GoToDetailInfo(int cellIndex) {
		this.cellIndex = cellIndex;
		this.groupPath = null;
		this.refresh = false;
	}

	public GoToDetailInfo(int[][] groupPath, boolean refresh) {
		// A cell index of -1 marks the group form; the cell form in turn leaves the group path
		// null and refresh false.
		this.cellIndex = -1;
		this.groupPath = groupPath;
		this.refresh = refresh;
	}

	public int getCellIndex() {
		return cellIndex;
	}

	public int[][] getGroupPath() {
		return groupPath;
	}

	public boolean isRefresh() {
		return refresh;
	}
}
