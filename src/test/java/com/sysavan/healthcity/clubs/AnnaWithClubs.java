/*
 * Before each test, sets up the stored state the app finds after a member logs in. It uses the
 * app's own NetworkManager against a fresh backoffice replacement, which is stopped after the
 * test.
 */
package com.sysavan.healthcity.clubs;

import android.preference.PreferenceManager;

import com.sysavan.healthcity.AppHost;
import com.sysavan.healthcity.HealthCityApplication;
import com.sysavan.healthcity.network.NetworkManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import backoffice.Backoffice;

/** Anna logged in as a member past the first launch, the clubs stored, the backoffice replacement running. */
abstract class AnnaWithClubs {

	final HealthCityApplication app = (HealthCityApplication) RuntimeEnvironment.getApplication();
	Backoffice backoffice;

	@Before
	public void logIn() throws Exception {
		// The replacement starts first, because the login and club calls below go to it.
		backoffice = AppHost.startBackoffice();
		NetworkManager network = app.getNetworkManager();
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("current_user", "anna@example.com")
				.putString("login_type", "login_member").putBoolean("firstLaunch", false).commit();
		app.getSharedPreferencesManager().storeLoginData(network.memberLogin(app, "anna@example.com", "anna123"));
		network.getClubs(app);
	}

	@After
	public void stop() {
		backoffice.stop();
	}
}
