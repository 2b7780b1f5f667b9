/*
 * Reads and writes one default-preferences string; the singleton holds no state of its own.
 */
package com.sysavan.healthcity.utils;

import android.content.Context;
import android.preference.PreferenceManager;

import com.sysavan.healthcity.entities.UsersLocale;

/**
 * The language code the user chose (one of HttpUtils.Locales), kept in the default preferences.
 */
public class UserLanguage {

	/**
	 * Created eagerly when the class loads, so getInstance needs no locking.
	 */
	private static final UserLanguage INSTANCE = new UserLanguage();

	public static UserLanguage getInstance() {
		return INSTANCE;
	}

	/** The chosen code, HttpUtils.Locales[0] until one is chosen. */
	public String getUserLanguage(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(UsersLocale.USER_LANGUAGE, HttpUtils.Locales[0]);
	}

	public void setUserLanguage(Context context, String code) {
		// commit writes synchronously, so call it off the main thread where possible. Its success
		// result is ignored.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(UsersLocale.USER_LANGUAGE, code).commit();
	}
}
