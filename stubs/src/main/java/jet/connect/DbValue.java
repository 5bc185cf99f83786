package jet.connect;

import java.math.BigDecimal;
import java.sql.Types;

/**
 * Plain stand-in for the report engine: one database value with its SQL type (java.sql.Types).
 * The value is held as the Java object JDBC gives for the type (String, BigDecimal, Long, Double,
 * Boolean, java.sql.Date/Time/Timestamp, byte[]); null is the SQL null. Values compare by number,
 * date or text; values of different kinds are not comparable (ClassCastException).
 */
public class DbValue implements Comparable, Cloneable, java.io.Serializable {
	private static final long serialVersionUID = 1L;
	protected int sqlType;
	protected Object object;

	public DbValue() {
		this(Types.VARCHAR, null);
	}

	public DbValue(int sqlType, Object object) {
		this.sqlType = sqlType;
		this.object = object;
	}

	/**
	 * A value of the SQL type from the JDBC object (or null).
	 */
	public static DbValue create(int sqlType, Object object) {
		switch (sqlType) {
		case Types.CHAR:
		case Types.VARCHAR:
		case Types.LONGVARCHAR:
			return new DbChar(sqlType, object == null ? null : object.toString());
		case Types.DATE:
			return new DbDate(object);
		case Types.TIME:
			return new DbTime(object);
		default:
			return new DbValue(sqlType, object);
		}
	}

	public int getSqlType() {
		return sqlType;
	}

	public Object getObject() {
		return object;
	}

	public boolean isNull() {
		return object == null;
	}

	public String toString() {
		return object == null ? "" : object.toString();
	}

	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	public boolean equals(Object o) {
		if (!(o instanceof DbValue))
			return false;
		Object a = object, b = ((DbValue) o).object;
		if (a == null || b == null)
			return a == b;
		if (a instanceof Number && b instanceof Number)
			return toBig((Number) a).compareTo(toBig((Number) b)) == 0;
		if (a instanceof java.util.Date && b instanceof java.util.Date)
			return ((java.util.Date) a).getTime() == ((java.util.Date) b).getTime();
		if (a instanceof byte[] && b instanceof byte[])
			return java.util.Arrays.equals((byte[]) a, (byte[]) b);
		return a.equals(b);
	}

	public int hashCode() {
		if (object == null)
			return 0;
		if (object instanceof Number)
			return toBig((Number) object).stripTrailingZeros().hashCode();
		if (object instanceof java.util.Date)
			return Long.hashCode(((java.util.Date) object).getTime());
		if (object instanceof byte[])
			return java.util.Arrays.hashCode((byte[]) object);
		return object.hashCode();
	}

	/**
	 * -1, 0 or 1. A null value sorts first.
	 */
	public int compareTo(DbValue other) {
		Object a = object, b = other == null ? null : other.object;
		int r;
		if (a == null || b == null)
			r = a == b ? 0 : (a == null ? -1 : 1);
		else if (a instanceof Number && b instanceof Number)
			r = toBig((Number) a).compareTo(toBig((Number) b));
		else if (a instanceof java.util.Date && b instanceof java.util.Date)
			r = Long.compare(((java.util.Date) a).getTime(), ((java.util.Date) b).getTime());
		else if (a instanceof String && b instanceof String)
			r = ((String) a).compareTo((String) b);
		else if (a instanceof Boolean && b instanceof Boolean)
			r = ((Boolean) a).compareTo((Boolean) b);
		else
			throw new ClassCastException("cannot compare " + a.getClass().getName() + " with " + b.getClass().getName());
		return r < 0 ? -1 : (r > 0 ? 1 : 0);
	}

	public int compareTo(Object o) {
		return compareTo((DbValue) o);
	}

	private static BigDecimal toBig(Number n) {
		if (n instanceof BigDecimal)
			return (BigDecimal) n;
		if (n instanceof Double || n instanceof Float)
			return new BigDecimal(n.doubleValue());
		return BigDecimal.valueOf(n.longValue());
	}
}
