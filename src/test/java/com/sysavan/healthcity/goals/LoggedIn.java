/*
 * Base for the goals and workout tests. Before each test it starts the Backoffice server through
 * AppHost, writes the preferences a member login leaves, sets the user language, logs in over the
 * network manager and fetches the exercises. After each test it stops the server.
 */
package com.sysavan.healthcity.goals;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.sysavan.healthcity.AppHost;
import com.sysavan.healthcity.HealthCityApplication;
import com.sysavan.healthcity.activities.HomeActivity;
import com.sysavan.healthcity.utils.UserLanguage;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import backoffice.Backoffice;

/**
 * Anna as a member login leaves her (past the first launch, Italian), with the server's exercises
 * stored as loading stores them and the backoffice replacement running.
 */
abstract class LoggedIn {

	static final String ANNA = "anna@example.com";

	final HealthCityApplication app = (HealthCityApplication) RuntimeEnvironment.getApplication();
	final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
	Backoffice backoffice;

	@Before
	public void logIn() throws Exception {
		backoffice = AppHost.startBackoffice();
		// Committed synchronously before the app reads them. firstLaunch false keeps the
		// first-launch demo from opening over home.
		prefs.edit().putString("current_user", ANNA).putString("login_type", "login_member").putBoolean("firstLaunch", false)
				.putBoolean("isLocaleChosen", true).putInt("localeTag", 105).commit();
		UserLanguage.getInstance().setUserLanguage(app, "it");
		// memberLogin calls the server, so it must follow startBackoffice. Its reply is stored as
		// the login data the app's later calls use.
		app.getSharedPreferencesManager().storeLoginData(app.getNetworkManager().memberLogin(app, ANNA, "anna123"));
		app.getNetworkManager().getExercises(app, "it");
	}

	@After
	public void stopBackoffice() {
		backoffice.stop();
	}

	/**
	 * Starts HomeActivity, opens the side menu and taps the entry with the given label, returning
	 * the host for further chained calls.
	 */
	static AppHost open(String menuItem) {
		return new AppHost().start(HomeActivity.class).tap("menu_button").tap(menuItem);
	}
}
