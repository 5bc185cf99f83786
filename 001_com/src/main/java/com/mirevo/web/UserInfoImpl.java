/*
 * User profile seeded from the JVM's default locale and time zone with UTF-8 encoding, then
 * adjusted through setters. toJSONObject writes id, country, language, time zone and encoding,
 * then every non-null property; parse reads those five fields back with defaults and leaves
 * properties and the login id unset.
 */
package com.mirevo.web;

import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

public final class UserInfoImpl implements UserInfo
{
	private String userID;
	private String country;
	private String language;
	private Locale locale = null;
	private String timeZoneID;
	private TimeZone timeZone = null;
	private String encoding;
	
	/**
	 * Insertion order is kept, so properties appear in the JSON in the order they were first set.
	 */
	private LinkedHashMap properties;
	private int loginID;
	
	public UserInfoImpl (String userID)
	{
		this.userID = userID;
		locale = Locale.getDefault ();
		country = locale.getCountry ();
		language = locale.getLanguage ();
		encoding = "UTF-8";
		timeZone = TimeZone.getDefault ();
		timeZoneID = timeZone.getID ();
		properties = new LinkedHashMap ();
	}

	public String getUserID ()
	{
		return userID;
	}
	
	public void setUserID (String userID)
	{
		this.userID = userID;
	}

	public String getCountry ()
	{
		return country;
	}

	public String getLanguage ()
	{
		return language;
	}

	public Locale getLocale ()
	{
		return (locale == null) ? Locale.getDefault () : locale;
	}

	public void setLocale (String lang, String cnty)
	{
		// A new Locale is built only when language or country differs ignoring case; either way
		// the fields are then re-read from locale, so "EN","us" on an en_US profile keeps the old
		// Locale and the stored values stay en and US.
		if (!language.equalsIgnoreCase (lang) || !country.equalsIgnoreCase (cnty))
			locale = new Locale (lang, cnty);
		language = locale.getLanguage ();
		country = locale.getCountry ();
	}
	
	public String getEncoding ()
	{
		return encoding;
	}

	public void setEncoding (String encoding)
	{
		this.encoding = encoding;
	}

	public String getTimeZoneID ()
	{
		return timeZoneID;
	}

	public TimeZone getTimeZone ()
	{
		return (timeZone == null) ? TimeZone.getDefault () : timeZone;
	}

	public void setTimeZone (String timeZoneID)
	{
		// The TimeZone is reloaded only when the id changes, and this comparison is
		// case-sensitive.
		if (!this.timeZoneID.equals (timeZoneID))
		{
			this.timeZoneID = timeZoneID;
			timeZone = TimeZone.getTimeZone (timeZoneID);
		}
	}
	
	public int getLoginID ()
	{
		return loginID;
	}
	
	public void setLoginID (int loginID)
	{
		this.loginID = loginID;
	}

	public Object getProperty (String key)
	{
		return properties.get (key);
	}

	public void setProperty (String key, Object value)
	{
		properties.put (key, value);
	}

	public String getObjectClass ()
	{
		return getClass ().getName ();
	}
	
	public String toString ()
	{
		// If building the JSON fails, the stack trace is printed and Object's default text is
		// returned.
		try 
		{
			return toJSONObject ().toString ();
		} 
		catch (JSONException e)
		{
			e.printStackTrace ();
			return super.toString ();
		}
	}

	public JSONObject toJSONObject () throws JSONException
	{
		JSONObject user = new JSONObject ();
		// A null id is written as an empty string.
		user.put ("user", userID != null ? userID : "");
		user.put ("country", getCountry ());
		user.put ("lang", getLanguage ());
		user.put ("timezone", getTimeZoneID ());
		user.put ("encoding", getEncoding ());
		
		Set keys = properties.keySet ();
		for (Iterator itr = keys.iterator (); itr.hasNext ();)
		{
			String key = (String) itr.next ();
			Object value = properties.get (key);
			// Null-valued properties are skipped, and properties are written after the fixed
			// fields.
			if (value != null) user.put (key, value);				
		}
		
		return user;
	}
	
	public static UserInfoImpl parse (String user) throws JSONException
	{
		return parse (new JSONObject (user));
	}
	
	public static UserInfoImpl parse (JSONObject user) throws JSONException
	{
		String userID = user.optString ("user", null);
		UserInfoImpl userInfo = new UserInfoImpl (userID);
		userInfo.setEncoding (user.optString ("encoding", "UTF-8"));
		// Missing fields fall back to en, US, GMT and UTF-8 rather than to the JVM defaults the
		// constructor set.
		userInfo.setLocale (user.optString ("lang", "en"), user.optString ("country", "US"));
		userInfo.setTimeZone (user.optString ("timezone", "GMT"));

		return userInfo;
	}
	
	private static final long serialVersionUID = -304054604458823585L;
}
