/*
 * Base class for the start-up tests: it starts a Backoffice through AppHost before each test and
 * stops it after, without writing any login. It gives subclasses the application and its default
 * SharedPreferences.
 */
package com.sysavan.healthcity.startup;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.sysavan.healthcity.AppHost;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import backoffice.Backoffice;

/** The start-up tests: nobody logged in yet, with the backoffice replacement running. */
abstract class BackofficeRunning {

	Backoffice backoffice;
	final Application app = RuntimeEnvironment.getApplication();
	final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

	@Before
	public void startBackoffice() throws Exception {
		backoffice = AppHost.startBackoffice();
	}

	@After
	public void stopBackoffice() {
		backoffice.stop();
	}
}
