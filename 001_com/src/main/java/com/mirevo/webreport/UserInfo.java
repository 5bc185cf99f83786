package com.mirevo.webreport;

import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;

/**
 * Defines user preferences for protocol interaction and presentation of a given user
 *
 */
public interface UserInfo extends ResultObject {
	/**
	 * The ID for the given user.
	 */
	public String getUserID();
	
	public String getCountry();
	
	public String getLanguage();
	
	public Locale getLocale();
	
	public String getEncoding();
	
	public String getTimeZoneID();
	
	public TimeZone getTimeZone();
	
	/**
	 * An int code; UserInfoImpl defaults it to BrowserTypes.IE.intType().
	 */
	public int getBrowserType();
	
	/**
	 * UserInfoImpl defaults this to 96.
	 */
	public int getResolution();
	
	/**
	 * @return true if user has the publish privilege
	 */
	public boolean hasPublishPrivilege();

	public Properties getCustomizedPreferences();

	public boolean isAdmin();
}
