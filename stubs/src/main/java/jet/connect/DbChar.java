package jet.connect;

import java.sql.Types;

/**
 * Plain stand-in for the report engine: a text database value.
 */
public class DbChar extends DbValue {
	private static final long serialVersionUID = 1L;

	public DbChar() {
		super(Types.VARCHAR, null);
	}

	public DbChar(int sqlType, String value) {
		super(sqlType, value);
	}

	public void set(String value) {
		this.object = value;
	}
}
