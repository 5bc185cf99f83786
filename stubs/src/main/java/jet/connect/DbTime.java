package jet.connect;

import java.sql.Types;

/**
 * Plain stand-in for the report engine: a time database value; value is its time in
 * milliseconds.
 */
public class DbTime extends DbValue {
	private static final long serialVersionUID = 1L;
	public long value;

	public DbTime() {
		super(Types.TIME, null);
	}

	DbTime(Object jdbcValue) {
		super(Types.TIME, jdbcValue);
		if (jdbcValue instanceof java.util.Date)
			value = ((java.util.Date) jdbcValue).getTime();
	}

	public void set(long millis) {
		this.value = millis;
		this.object = new java.sql.Time(millis);
	}
}
