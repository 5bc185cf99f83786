package jet.dataservice.api.adapter;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * Plain stand-in for the report engine: one value of a data model, readable as the Java type of its column.
 */
public interface WDbValue extends java.io.Serializable {
	BigDecimal getBigDecimal();

	byte[] getBytes();

	double getDouble();

	float getFloat();

	int getInt();

	long getLong();

	String getString();

	Time getTime();

	Timestamp getTimestamp();

	Date getDate();

	boolean isNull();

	boolean isArray();
}
