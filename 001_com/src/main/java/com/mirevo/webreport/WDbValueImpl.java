package com.mirevo.webreport;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

import jet.dataservice.api.adapter.WDbValue;

/**
 * Plain holder with one field per Java type. Setting one field clears no other, and unset getters
 * return 0, false or null.
 */
public class WDbValueImpl implements WDbValue {
	private static final long serialVersionUID = 5385888332269515831L;
	private BigDecimal bigDecimal;
	private boolean booleanValue;
	private byte byteValue;
	private byte[] bytes;
	private double doubleValue;
	private float floatValue;
	private int intValue;
	private long longValue;
	private short shortValue;
	private String stringValue;
	private Time time;
	private Timestamp timestamp;
	private Date date;
	private boolean nullValue;
	private boolean array;

	/**
	 * @return BigDecimal
	 */
	public BigDecimal getBigDecimal() {
		// Returned as stored, with no conversion from the other typed fields.
		return bigDecimal;
	}

	/**
	 * Sets the bigDecimal
	 * 
	 * @param bigDecimal
	 *            The bigDecimal to set
	 */
	public void setBigDecimal(BigDecimal bigDecimal) {
		this.bigDecimal = bigDecimal;
	}

	/**
	 * @return boolean
	 */
	public boolean getBoolean() {
		return booleanValue;
	}

	/**
	 * Sets the booleanValue
	 * 
	 * @param boolean1
	 *            The booleanValue to set
	 */
	public void setBoolean(boolean boolean1) {
		this.booleanValue = boolean1;
	}

	/**
	 * @return byte
	 */
	public byte getByte() {
		return byteValue;
	}

	/**
	 * Sets the byteValue
	 * 
	 * @param byte1
	 *            The byteValue to set
	 */
	public void setByte(byte byte1) {
		this.byteValue = byte1;
	}

	/**
	 * @return byte[]
	 */
	public byte[] getBytes() {
		return bytes;
	}

	/**
	 * Sets the bytes
	 * 
	 * @param bytes
	 *            The bytes to set
	 */
	public void setBytes(byte[] bytes) {
		// The array is stored by reference, so later changes by the caller show through.
		this.bytes = bytes;
	}

	/**
	 * @return double
	 */
	public double getDouble() {
		return doubleValue;
	}

	/**
	 * Sets the doubleValue
	 * 
	 * @param double1
	 *            The doubleValue to set
	 */
	public void setDouble(double double1) {
		this.doubleValue = double1;
	}

	/**
	 * @return float
	 */
	public float getFloat() {
		return floatValue;
	}

	/**
	 * Sets the floatValue
	 * 
	 * @param float1
	 *            The floatValue to set
	 */
	public void setFloat(float float1) {
		this.floatValue = float1;
	}

	/**
	 * @return int
	 */
	public int getInt() {
		return intValue;
	}

	/**
	 * Sets the intValue
	 * 
	 * @param int1
	 *            The intValue to set
	 */
	public void setInt(int int1) {
		this.intValue = int1;
	}

	/**
	 * @return long
	 */
	public long getLong() {
		return longValue;
	}

	/**
	 * Sets the longValue
	 * 
	 * @param longValue
	 *            The longValue to set
	 */
	public void setLong(long longValue) {
		this.longValue = longValue;
	}

	/**
	 * @return short
	 */
	public short getShort() {
		return shortValue;
	}

	/**
	 * Sets the shortValue
	 * 
	 * @param shortValue
	 *            The shortValue to set
	 */
	public void setShort(short shortValue) {
		this.shortValue = shortValue;
	}

	/**
	 * @return String
	 */
	public String getString() {
		return stringValue;
	}

	/**
	 * Sets the stringValue
	 * 
	 * @param stringValue
	 *            The stringValue to set
	 */
	public void setString(String stringValue) {
		this.stringValue = stringValue;
	}

	/**
	 * @return Time
	 */
	public Time getTime() {
		return time;
	}

	/**
	 * Sets the time
	 * 
	 * @param time
	 *            The time to set
	 */
	public void setTime(Time time) {
		this.time = time;
	}

	/**
	 * @return Timestamp
	 */
	public Timestamp getTimestamp() {
		return timestamp;
	}

	/**
	 * Sets the timestamp
	 * 
	 * @param timestamp
	 *            The timestamp to set
	 */
	public void setTimestamp(Timestamp timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * @return Date
	 */
	public Date getDate() {
		return date;
	}

	/**
	 * Sets the date
	 * 
	 * @param date
	 *            The date to set
	 */
	public void setDate(Date date) {
		this.date = date;
	}

	/**
	 * Sets the nullValue
	 * 
	 * @param nullValue
	 *            The nullValue to set
	 */
	public void setNull(boolean nullValue) {
		// The null flag is independent of the typed fields. Setting a value does not reset it, so
		// isNull can be true while a field holds data.
		this.nullValue = nullValue;
	}

	public boolean isNull() {
		return nullValue;
	}

	public boolean isArray() {
		return array;
	}

	/**
	 * Only stored here, with no effect on the other fields.
	 */
	public void setArray(boolean array) {
		this.array = array;
	}

}
