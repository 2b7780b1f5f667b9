// Stand-in for the PushApps push library: no push service here. init registers the device with a
// registration id made once and kept in the app's preferences.
package com.groboot.pushapps;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {

	private static final String PREFS = "pushapps";
	private static final String KEY_ID = "registration_id";
	private static PushManager instance;

	private final SharedPreferences prefs;
	private int deviceIdType;
	private boolean stackNotifications;

	private PushManager(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static synchronized PushManager getInstance(Context context) {
		if (instance == null) {
			instance = new PushManager(context);
		}
		return instance;
	}

	public static void init(Context context, String projectNumber, String appToken) {
		PushManager manager = getInstance(context);
		if (manager.getDeviceRegistrationId() == null) {
			manager.prefs.edit().putString(KEY_ID, UUID.randomUUID().toString()).commit();
		}
	}

	public void setDeviceIDType(int type) {
		deviceIdType = type;
	}

	public void setShouldStackNotifications(boolean stack) {
		stackNotifications = stack;
	}

	/** Null until init has registered the device. */
	public String getDeviceRegistrationId() {
		return prefs.getString(KEY_ID, null);
	}
}
