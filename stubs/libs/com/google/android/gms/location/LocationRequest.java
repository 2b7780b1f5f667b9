// Stand-in for Google Play services' LocationRequest: how often LocationClient asks for fixes.
// Every priority asks every provider of Android's LocationManager.
package com.google.android.gms.location;

public class LocationRequest {

	public static final int PRIORITY_HIGH_ACCURACY = 100;

	int priority = PRIORITY_HIGH_ACCURACY;
	long interval = 3600000;

	public static LocationRequest create() {
		return new LocationRequest();
	}

	public LocationRequest setPriority(int priority) {
		this.priority = priority;
		return this;
	}

	public LocationRequest setInterval(long millis) {
		interval = millis;
		return this;
	}
}
