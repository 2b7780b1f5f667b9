/*
 * Runs off the main thread: it reads the push registration id and passes it to NetworkManager,
 * returning 1 or 0 as the task result.
 */
package com.sysavan.healthcity.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.groboot.pushapps.PushManager;
import com.sysavan.healthcity.HealthCityApplication;

/**
 * Registers this device's push id with the server for the logged-in user.
 */
public class RegisterUA extends AsyncTask<Void, Void, Integer> {

	private final Context context;

	public RegisterUA(Context context) {
		// Keeps the application context, so the task holds no Activity while it runs.
		this.context = context.getApplicationContext();
	}

	@Override
	protected Integer doInBackground(Void... params) {
		String deviceId = PushManager.getInstance(context).getDeviceRegistrationId();
		// Requires the application class to be HealthCityApplication. A null device id means
		// request leaves the device parameter out.
		return ((HealthCityApplication) context).getNetworkManager().registerToUrbanAirship(context, deviceId);
	}
}
