/*
 * Serializable description of a report field, with accessors for its type code, SQL type, scale,
 * precision, format pattern, and in-use and summary flags.
 */
package com.mirevo.webreport;

import java.io.Serializable;

public interface Field extends Serializable {

	int getFieldType();
		
	void setFieldType(int type);
	
	int getSqlType();
	
	void setSqlType(int type);

	int getScale();
	
	void setScale(int scale);
	
	int getPrecision();
	
	void setPrecision(int precision);
	
	String getFormatPattern();

	void setFormatPattern(String formatPattern);
	
	boolean isInUse();
	
	void setInUse(boolean b);
	
	boolean isSummaryField();
	
	void setSummaryField(boolean b);
}
