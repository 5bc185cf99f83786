/*
 * Holds one on-screen filter's binding: the catalog, data source, query and columns it filters,
 * the values currently picked, and the FilterCtrl that chooses which components it reaches. The
 * candidate components sit in canApplyDCs as ComponentKey objects. getApplyDCs merges these with
 * the control's choice. fc and canApplyDCs must both be set before that call.
 */
package com.mirevo.web.modules.component.service.util.filter;

import com.mirevo.web.modules.component.service.ComponentKey;

import java.util.ArrayList;
import java.util.List;

import jet.report.OnScreenFilter;
import jet.universe.JetUUniverse;

public class FilterEntry implements OnScreenFilter.OSFEntry {
	
	private String catalogName;
	private String dataSourceName;
	private String queryName; //DS name or sql query name
	private String blName;
	private String blColumnName;
	private String columnName;
	private String runtimeColumnName;
	private int dataResourceType;
	
	/**
	 * Candidate component keys; getApplyDCs casts each element to ComponentKey, so only
	 * ComponentKey instances belong here.
	 */
	private List canApplyDCs=null;
	private FilterCtrl fc = null;
	/**
	 * Values currently chosen in the filter; null until set.
	 */
	private String[] currentValue=null;
	private JetUUniverse universe = null;
	private String lcID = null;
	private boolean f=false;
	
	public String getCatalogName() {
		return catalogName;
	}
	public void setCatalogName(String catalogName) {
		this.catalogName = catalogName;
	}
	public String getDataSourceName() {
		return dataSourceName;
	}
	public void setDataSourceName(String dataSourceName) {
		this.dataSourceName = dataSourceName;
	}
	public String getQueryName() {
		return queryName;
	}
	public void setQueryName(String queryName) {
		this.queryName = queryName;
	}
	public String getBLName() {
		return blName;
	}
	public void setBLName(String blName) {
		this.blName = blName;
	}
	public int getDataResourceType() {
		return dataResourceType;
	}
	public void setDataResourceType(int dataResourceType) {
		this.dataResourceType = dataResourceType;
	}
	public String getColumnName() {
		return columnName;
	}
	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}
	public String getBLColumnName() {
		return blColumnName;
	}
	public void setBLColumnName(String columnID) {
		this.blColumnName = columnID;
	}
	/**
	 * For example, with runtimeColumnName "  " and columnName "AMOUNT", this returns "AMOUNT".
	 */
	public String getRuntimeColumnName() {
		// fall back to the column name when no runtime name is set
		if(runtimeColumnName == null || runtimeColumnName.trim().length() == 0){
			return columnName;
		}
		return runtimeColumnName;
	}
	public void setRuntimeColumnName(String runtimeColumnName) {
		this.runtimeColumnName = runtimeColumnName;
	}
	
	public FilterCtrl getFc() {
		return fc;
	}
	public void setFc(FilterCtrl fc) {
		this.fc = fc;
	}
	public String[] getCurrentValue() {
		return currentValue;
	}
	public void setCurrentValue(String[] currentValue) {
		this.currentValue = currentValue;
	}	
	public JetUUniverse getUniverse() {
		return universe;
	}
	public void setUniverse(JetUUniverse universe) {
		this.universe = universe;
	}
	public List getCanApplyDCs() {
		return canApplyDCs;
	}
	public void setCanApplyDCs(List canApplyDCs) {
		this.canApplyDCs = canApplyDCs;
	}
	/**
	 * Returns the candidates this filter actually applies to: every candidate when the control
	 * applies to all, otherwise only the candidates the control also lists as applied.
	 */
	public List getApplyDCs(){
		// In the apply-all case the stored list itself is returned rather than a copy, so changes
		// to the result also change canApplyDCs.
		if(fc.isApplyAll())
			return this.canApplyDCs;
		
		List ls = new ArrayList();
		List appliedDcs = fc.getAppliedDcs();
		
		// Iterating the candidates rather than appliedDcs keeps the candidates' order and drops
		// applied keys that are not candidates. For example, candidates [A, B, C] and applied [C,
		// A, D] give [A, C].
		int count = this.canApplyDCs.size();
		for(int i=0;i<count;i++){
			ComponentKey key = (ComponentKey)this.canApplyDCs.get(i);
			// The match uses contains, so it depends on how ComponentKey defines equals.
			if(appliedDcs.contains(key))
				ls.add(key);
		}
		
		return ls;
	}
	public String getLcID() {
		return lcID ;
	}
	public void setLcID(String lcID) {
		this.lcID = lcID;
	}
	public boolean isF() {
		return f;
	}
	public void setF(boolean f) {
		this.f = f;
	}
}
