/*
 * Where a report sheet draws its data: the type and name of the data source, plus the query or
 * business name. The TYPE constants are the values for get/setDataSourceType.
 */
package com.mirevo.webreport;

import java.io.Serializable;

public interface Scope extends Serializable {

	int TYPE_QUERY = 0;
	int TYPE_BLOGIC = 1;
	int TYPE_BVIEW = 2;
	
	String getRptSetResourceName();
	String getRptSheetInstanceName();
	int getDataSourceType();
	void setDataSourceType( int type );

	String getDataSourceName();
	void setDataSourceName( String name );

	String getQueryName();
	void setQueryName( String name );

	String getBusinessName();
	void setBusinessName( String name );
	
}
