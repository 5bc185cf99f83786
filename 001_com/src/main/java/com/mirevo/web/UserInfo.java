/*
 * Per-user profile: id, country, language, locale, encoding and time zone, a settable login
 * number, and free-form properties, carried as a ResultObject.
 */
package com.mirevo.web;

import java.util.Locale;
import java.util.TimeZone;

public interface UserInfo extends ResultObject
{
	public String getUserID ();
	public String getCountry ();
	public String getLanguage ();
	public Locale getLocale ();
	public String getEncoding ();
	public String getTimeZoneID ();
	public TimeZone getTimeZone ();
	public int getLoginID ();
	public void setLoginID (int loginID);
	public Object getProperty (String key);
	public void setProperty (String key, Object value);
}
