package com.mirevo.datatypes;

import java.sql.Types;

/**
 * Plain stand-in for the report engine (data types): the default display format of each SQL type.
 */
public class DataTypeUtils {
	/**
	 * The default format pattern of values of that SQL type (java.sql.Types); "" for text and
	 * other types.
	 */
	public static String getDefaultFormat(int sqlType) {
		switch (sqlType) {
		case Types.TINYINT:
		case Types.SMALLINT:
		case Types.INTEGER:
		case Types.BIGINT:
			return "#,##0";
		case Types.DECIMAL:
		case Types.NUMERIC:
		case Types.DOUBLE:
		case Types.FLOAT:
		case Types.REAL:
			return "#,##0.00";
		case Types.DATE:
			return "yyyy-MM-dd";
		case Types.TIME:
			return "HH:mm:ss";
		case Types.TIMESTAMP:
			return "yyyy-MM-dd HH:mm:ss";
		default:
			return "";
		}
	}
}
