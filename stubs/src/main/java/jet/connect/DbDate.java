package jet.connect;

import java.sql.Types;

/**
 * Plain stand-in for the report engine: a date database value; value is its time in
 * milliseconds.
 */
public class DbDate extends DbValue {
	private static final long serialVersionUID = 1L;
	public long value;

	public DbDate() {
		super(Types.DATE, null);
	}

	DbDate(Object jdbcValue) {
		super(Types.DATE, jdbcValue);
		if (jdbcValue instanceof java.util.Date)
			value = ((java.util.Date) jdbcValue).getTime();
	}

	public void set(long millis) {
		this.value = millis;
		this.object = new java.sql.Date(millis);
	}
}
