/*
 * Sends debug messages to Logcat under one tag; the boolean overload logs "true" or "false".
 */
package com.seldator.productivity;

import android.util.Log;

/**
 * Debug log of the helper library: one tag for every message.
 */
public class LOG {

	private static final String TAG = "productivity";

	public static void x(String message) {
		// String.valueOf makes a null message print as "null".
		Log.d(TAG, String.valueOf(message));
	}

	public static void x(boolean value) {
		x(String.valueOf(value));
	}
}
