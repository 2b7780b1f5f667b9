// Stand-in for the Crashlytics crash-report library: no report service here, start is only logged.
package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

public final class Crashlytics {

	private Crashlytics() {}

	public static void start(Context context) {
		Log.d("Crashlytics", "start");
	}
}
