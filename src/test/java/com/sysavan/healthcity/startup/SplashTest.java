/*
 * Robolectric tests of SplashActivity and NoConnectionActivity. They cover the language picker on
 * first run and the preferences it writes, and a later run that skips the picker, waits, then
 * opens LoginActivity. They also cover backing out during that wait, and the offline path through
 * NoConnectionActivity to login or, when a login was stored before, to home.
 */
package com.sysavan.healthcity.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;
import android.view.View;

import com.sysavan.healthcity.AppHost;
import com.sysavan.healthcity.R;
import com.sysavan.healthcity.activities.HomeActivity;
import com.sysavan.healthcity.activities.LoginActivity;
import com.sysavan.healthcity.activities.NoConnectionActivity;
import com.sysavan.healthcity.activities.SplashActivity;
import com.sysavan.healthcity.utils.UserLanguage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** First run and language, a later run, no connection. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest extends BackofficeRunning {

	@Test
	public void firstRunStoresTheChosenLanguageAndOpensLogin() {
		AppHost host = new AppHost().start(SplashActivity.class);
		// Choosing Italian stores tag 105 and makes UserLanguage answer "it"; the terms and
		// training tests reuse that tag.
		host.tap("Italian").tap("apply_locale_selection").top(LoginActivity.class);
		assertTrue(prefs.getBoolean("isLocaleChosen", false));
		assertEquals(105, prefs.getInt("localeTag", 0));
		assertEquals("it", UserLanguage.getInstance().getUserLanguage(app));
	}

	@Test
	public void laterRunWaitsThenOpensLogin() {
		AppHost host = new AppHost().start(SplashActivity.class).tap("Dutch").tap("apply_locale_selection");
		host.top(LoginActivity.class);
		// isLocaleChosen is now set, so the relaunched splash shows no picker dialog and only
		// waits before login.
		host.relaunch(SplashActivity.class).top(SplashActivity.class);
		assertEquals(null, host.topDialog());
		LoginTest.reach(host, LoginActivity.class);
	}

	@Test
	public void backDuringTheWaitOpensNothing() {
		// With the language already chosen the picker is skipped and the wait starts at once.
		prefs.edit().putBoolean("isLocaleChosen", true).commit();
		// Back during the wait, then two seconds, leaves no activity on top: nothing is opened
		// after the splash is gone.
		AppHost host = new AppHost().start(SplashActivity.class).back().waitSeconds(2);
		assertNull(host.top());
	}

	@Test
	public void offlineRunShowsNoConnectionUntilTheNetworkIsBack() {
		prefs.edit().putBoolean("isLocaleChosen", true).commit();
		AppHost host = new AppHost().network(false).start(SplashActivity.class);
		NoConnectionActivity screen = LoginTest.reach(host, NoConnectionActivity.class);
		// Next stays hidden while there is no network.
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.no_conn_btn_next).getVisibility());
		host.tap("no_conn_btn_settings");
		// host.outside holds the intents that leave the app; the settings screen is the first of
		// them.
		assertEquals(Settings.ACTION_SETTINGS, host.outside.get(0).getAction());

		// Next, tapped once the network is back, leads to login, as no login was stored.
		host.network(true).tap("no_conn_btn_next").top(LoginActivity.class);
	}

	@Test
	public void noConnectionGoesHomeWhenLoggedInBefore() {
		// firstLaunch false and LOGIN_DATA with a session id count as an earlier login, so Next
		// goes home even while offline.
		prefs.edit().putBoolean("firstLaunch", false).putString("LOGIN_DATA", "{\"sessionid\":\"s\"}").commit();
		AppHost host = new AppHost().network(false).start(NoConnectionActivity.class);
		host.tap("no_conn_btn_next").top(HomeActivity.class);
	}
}
