package com.mirevo.webreport;

import com.mirevo.webreport.beans.Expression;

/**
 * Combines Scope, Name and ResultObject with a data resource and a sort expression.
 */
public interface SortableInfo extends Scope, Name, ResultObject {
	/**
	 * The data resource used by DContainerInfo
	 */
	public JNode getUsedDataResource();
	
	public Expression getSortExpression();
}
