/*
 * Two layers over SharedPreferences. An instance wraps one private named file with typed getters
 * and setters that write synchronously through commit, and it can read back an object stored as
 * Base64. The static methods keep the server's scheme, IP, port and virtual folder in the default
 * preferences and rebuild AppApplication.Url from them.
 */
package com.dorlavia.inteplm.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.dorlavia.inteplm.app.AppApplication;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;

/**
 * Wrapper over one SharedPreferences file; the static members keep the server address in the
 * default preferences, under the keys SetServerActivity reads.
 */
public class SharedPreferencesUtils {
	private static final String HTTP_OR_HTTPS = "http_or_https";
	private final SharedPreferences sp;

	public SharedPreferencesUtils(Context context, String name) {
		sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public String getStringByKey(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public void setStringByKey(String key, String value) {
		// commit blocks until the value is on disk, so a read straight after sees it even across
		// processes that reopen the file.
		sp.edit().putString(key, value).commit();
	}

	public boolean getBooleanByKey(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public void setBooleanByKey(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}

	/**
	 * An object stored as a Base64 string of its serialized form; null when absent or unreadable.
	 */
	public <T> T getObject(String key, Class<T> cls) {
		String value = sp.getString(key, null);
		if (value == null) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(
					Base64.decode(value, Base64.DEFAULT)));
			try {
				return cls.cast(in.readObject());
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public String[] getUseridAndChannelId(Context context) {
		return PrefUtils.getUseridAndChannelId(context);
	}

	/**
	 * Sets AppApplication.Url to scheme://ip:port/dir/ from the saved server settings.
	 */
	public static void initIPConfig(Context context) {
		SharedPreferences dsp = PreferenceManager.getDefaultSharedPreferences(context);
		AppApplication.Url = getHttpOrHttps(context) + "://"
				+ dsp.getString(Constants.INTEPLM_SERVER_IP, Constants.ip) + ":"
				+ dsp.getString(Constants.INTEPLM_SERVER_PORT, Constants.port) + "/"
				+ dsp.getString(Constants.INTEPLM_SERVER_VISFOLDER, Constants.VIR_DIR) + "/";
	}

	public static String getHttpOrHttps(Context context) {
		// Defaults to "http" only when the key has never been set. setHttpOrHttps stores whatever
		// string it is given.
		return PreferenceManager.getDefaultSharedPreferences(context).getString(HTTP_OR_HTTPS, "http");
	}

	public static void setHttpOrHttps(Context context, String http) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString(HTTP_OR_HTTPS, http).commit();
	}

	public static void saveIpPortConfig(Context context, String ip, String port, String dir) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString(Constants.INTEPLM_SERVER_IP, ip)
				.putString(Constants.INTEPLM_SERVER_PORT, port)
				.putString(Constants.INTEPLM_SERVER_VISFOLDER, dir).commit();
		// Runs after the commit, so AppApplication.Url reflects the new values as soon as this
		// returns.
		initIPConfig(context);
	}
}
