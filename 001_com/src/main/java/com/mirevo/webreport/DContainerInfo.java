/*
 * Describes a data container component: its type, whether it filters and sorts, and its business
 * filter, drill and screen expressions.
 */
package com.mirevo.webreport;

import com.mirevo.webreport.beans.Expression;

public interface DContainerInfo extends FilterableInfo, SortableInfo, ResultObject {

	public String getComponentType();
	
	public boolean isFilterable();
	
	public boolean isSortable();
	
	public Expression getBusinessFilterExpression();
	
	public Expression getDrillExpression();
	
	public Expression getScreenExpression();
	
}
