/*
 * Read access to the data resource and filter expression of a scoped, named result object.
 */
package com.mirevo.webreport;

import com.mirevo.webreport.beans.Expression;

public interface FilterableInfo extends Scope, Name, ResultObject {

	JNode getUsedDataResource();

	Expression getFilterExpression();
}
