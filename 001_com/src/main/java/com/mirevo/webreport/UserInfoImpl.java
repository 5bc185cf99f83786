/*
 * Holds one user's locale, time zone, encoding, browser type, screen resolution, privileges and
 * custom preference pairs, and converts them to and from JSON. The constructor seeds values from
 * JVM defaults (default locale and time zone, UTF-8, IE browser type, resolution 96). parse builds
 * a new instance from JSON and applies its own fallbacks for missing keys (en, US, GMT, 96). The
 * locale and time zone setters compare against the stored strings and rebuild the Locale or
 * TimeZone object only when something changed.
 */
package com.mirevo.webreport;

import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;

import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;

public final class UserInfoImpl implements UserInfo {
	private static final long serialVersionUID = -304054604458823585L;
	private String userId;
	private String country;
	private String language;
	private Locale locale = null;
	private String timeZoneID;
	private TimeZone timeZone = null;
	private String encoding;
	private int browserType;
	private int resolution;
	private boolean publishPrivilege = false;
	private boolean admin = false;
	private Properties customizedPreferences;
	
	/**
	 * userId is not checked, so a null id is accepted; toJSONObject writes it as "".
	 */
	public UserInfoImpl(String userId) {
		this.userId = userId;
		locale = Locale.getDefault();
		country = locale.getCountry();
		language = locale.getLanguage();
		encoding = "UTF-8";
		timeZone = TimeZone.getDefault();
		timeZoneID = timeZone.getID();
		browserType = BrowserTypes.IE.intType();
		resolution = 96;
		customizedPreferences = new Properties();
	}
	
	public String getUserID() {
		return userId;
	}
	
	public void setUserID(String userId) {
		this.userId = userId;
	}
	
	public String getCountry() {
		return country;
	}
	
	public String getLanguage() {
		return language;
	}
	
	public Locale getLocale() {
		return locale == null ? Locale.getDefault() : locale;
	}
	
	/**
	 * Returns early only when both language and country already match; both must be non-null, as
	 * this.language.equals would otherwise go on to a Locale constructor that rejects null.
	 */
	public void setLocale(String language, String country) {
		if (this.language.equals(language)) {
			if (this.country.equals(country)) {
				return;
			}
		}
		this.language = language;
		this.country = country;
		locale = new Locale(language, country);
	}
	
	public String getEncoding() {
		return encoding;
	}
	
	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}
	
	public String getTimeZoneID() {
		return timeZoneID;
	}
	
	public TimeZone getTimeZone() {
		return timeZone == null ? TimeZone.getDefault() : timeZone;
	}
	
	/**
	 * TimeZone.getTimeZone returns GMT for an unknown ID, while timeZoneID keeps the given string,
	 * so "Foo/Bar" yields a GMT zone but getTimeZoneID still returns "Foo/Bar".
	 */
	public void setTimeZone(String timeZoneID) {
		if (this.timeZoneID.equals(timeZoneID)) {
			return;
		}
		this.timeZoneID = timeZoneID;
		timeZone = TimeZone.getTimeZone(timeZoneID);
	}
	
	public int getBrowserType() {
		return browserType;
	}
	
	public void setBrowserType(int browserType) {
		this.browserType = browserType;
	}
	
	public int getResolution() {
		return resolution;
	}
	
	public void setResolution(int resolution) {
		this.resolution = resolution;
	}
	
	public boolean hasPublishPrivilege() {
		return publishPrivilege;
	}
	
	public void setPublishPrivilege(boolean canSave) {
		this.publishPrivilege = canSave;
	}
	
	public Properties getCustomizedPreferences() {
		return customizedPreferences;
	}
	
	public void setCustomizedPreference(String key, String value) {
		// Properties rejects null keys and values, so both must be non-null.
		customizedPreferences.setProperty(key, value);
	}
	
	public void setIsAdmin(boolean isAdmin) {
		this.admin = isAdmin;
	}
	
	public boolean isAdmin() {
		return admin;
	}
	
	public String getObjectClass() {
		return getClass().getName();
	}
	
	public String toString() {
		try {
			return toJSONObject().toString();
		}
		catch (JSONException ex) {
			ex.printStackTrace();
		}
		return super.toString();
	}
	
	public JSONObject toJSONObject() throws JSONException {
		JSONObject json = new JSONObject();
		// A null userId is written as "", so after a round trip through parse the id comes back as
		// "" rather than null.
		json.put("user", (userId == null ? "" : userId));
		json.put("country", getCountry());
		json.put("lang", getLanguage());
		json.put("timezone", getTimeZoneID());
		json.put("encoding", getEncoding());
		json.put("browser", getBrowserType());
		json.put("resolution", getResolution());
		json.put("publish", publishPrivilege);
		json.put("isAdmin", admin);
		json.put("prefer", customizedPreferences);
		return json;
	}
	
	public static UserInfoImpl parse(String json) throws JSONException {
		JSONObject sink = new JSONObject(json);
		return parse(sink);
	}
	
	public static UserInfoImpl parse(JSONObject sink) throws JSONException {
		// The id is null only when the "user" key is absent.
		String userId = sink.optString("user", null);
		UserInfoImpl usrInfo = new UserInfoImpl(userId);
		usrInfo.setBrowserType(sink.optInt("browser", BrowserTypes.IE.intType()));
		usrInfo.setEncoding(sink.optString("encoding", "UTF-8"));
		// Missing keys default to en and US; setLocale then keeps the constructor's JVM-default
		// locale if it already matches.
		usrInfo.setLocale(sink.optString("lang", "en"), sink.optString("country", "US"));
		usrInfo.setPublishPrivilege(sink.optBoolean("publish", false));
		usrInfo.setIsAdmin(sink.optBoolean("isAdmin", false));
		int resolution = sink.optInt("resolution", 96);
		// A resolution of -1 is treated as unset and mapped to 96, the same value used when the
		// key is missing.
		if (resolution == -1) {
			resolution = 96;
		}
		usrInfo.setResolution(resolution);
		usrInfo.setTimeZone(sink.optString("timezone", "GMT"));
		// Each key of "prefer" is copied as a string through optString, so the result holds string
		// values only.
		JSONObject js = sink.optJSONObject("prefer");
		if (js != null) {
			String key;
			for (Iterator it = js.keys(); it.hasNext();) {
				key = (String) it.next();
				usrInfo.setCustomizedPreference(key, js.optString(key));
			}
		}
		return usrInfo;
	}
}
