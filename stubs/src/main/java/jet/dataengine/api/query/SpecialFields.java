package jet.dataengine.api.query;

import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbTime;

/**
 * Plain stand-in for the report engine: the values of the special fields a query can use (the
 * modified date and time, the user name).
 */
public class SpecialFields {
	private DbDate modifiedDate;
	private DbTime modifiedTime;
	private DbChar userName;

	public void setModifiedDate(DbDate d) {
		this.modifiedDate = d;
	}

	public void setModifiedTime(DbTime t) {
		this.modifiedTime = t;
	}

	public void setUserName(DbChar name) {
		this.userName = name;
	}
}
