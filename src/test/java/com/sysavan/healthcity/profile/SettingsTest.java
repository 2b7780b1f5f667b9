/*
 * Drives the Settings screen opened through LoggedInHome. The tests cover changing the language
 * (stored tag, UserLanguage, a restarted HomeActivity, exercises reloaded), the default language
 * when none is stored, the Facebook toggle (saved per user), and logging out. The logout test
 * checks that the login preferences are gone and that the device registration has been removed
 * from the Backoffice's member record.
 */
package com.sysavan.healthcity.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;
import com.groboot.pushapps.PushManager;
import com.sysavan.healthcity.AppHost;
import com.sysavan.healthcity.activities.HomeActivity;
import com.sysavan.healthcity.activities.LoginActivity;
import com.sysavan.healthcity.provider.BFHCContentProvider;
import com.sysavan.healthcity.utils.UserLanguage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends LoggedInHome {

	/** The stored language is checked; a new one is stored with its tag and the app restarts into loading, in that language. */
	@Test
	public void languageChangedAndAppReloaded() {
		AppHost host = open("Settings");
		// The HomeActivity from before the change is kept so the test can show it is replaced
		// rather than reused.
		HomeActivity before = host.top(HomeActivity.class);
		assertTrue(host.screen(), host.shows("(x) Italian"));

		// The wait lets the restart and the reload that follows it run.
		host.tap("Spanish").tap("Apply").waitSeconds(2);
		// Spanish is stored as tag 106, together with "es" in UserLanguage.
		assertEquals(106, prefs.getInt("localeTag", 0));
		assertEquals("es", UserLanguage.getInstance().getUserLanguage(app));
		// The old HomeActivity is finishing and a different instance is on top.
		assertTrue(before.isFinishing());
		assertNotSame(before, host.top(HomeActivity.class));
		Cursor c = app.getContentResolver().query(BFHCContentProvider.CONTENT_URI_EXERCISES, new String[] { "title" },
				"exerciseid = ?", new String[] { "1" }, null);
		assertTrue(c.moveToFirst());
		// Exercise 1 now has its Spanish title, so the reload fetched the exercises again in the
		// new language.
		assertEquals("loading fetched the exercises in Spanish", "Press de pecho", c.getString(0));
		c.close();
	}

	/** With no language stored, the one the app uses then (Dutch) is checked and applied. */
	@Test
	public void noStoredLanguageAppliesDutch() {
		// Without a stored tag the screen checks the language in use, and Apply then stores it as
		// 104.
		prefs.edit().remove("localeTag").commit();
		AppHost host = open("Settings");
		assertTrue(host.screen(), host.shows("(x) Dutch"));
		host.tap("Apply").waitSeconds(2);
		assertEquals(104, prefs.getInt("localeTag", 0));
	}

	/** The Facebook toggle signs in through the stand-in and is remembered for the user; off clears it. */
	@Test
	public void facebookToggleOnThroughSignInAndOff() {
		// The toggle opens a sign-in prompt; the email typed into text1 and OK complete the
		// sign-in.
		open("Settings").tap("settings_login_with_facebook_toogle").type("text1", ANNA).tap("OK");
		// The flag's key is the prefix plus the user's email, so each user has a flag of their
		// own.
		assertTrue(prefs.getBoolean("loged_in_facebook" + ANNA, false));

		AppHost again = open("Settings");
		assertTrue(again.screen(), again.shows("(x) Facebook: on"));
		again.tap("settings_login_with_facebook_toogle");
		// The default is true here, so the check passes only if false was actually stored.
		assertFalse(again.screen(), prefs.getBoolean("loged_in_facebook" + ANNA, true));
	}

	/** Log out (the header button): login data gone, the device unregistered at the server, login shown. */
	@Test
	public void logoutClearsLoginUnregistersAndOpensLogin() {
		String device = PushManager.getInstance(app).getDeviceRegistrationId();
		// 1 means the server registered the device for the logged-in member.
		assertEquals(1, app.getNetworkManager().registerToUrbanAirship(app, device));
		JsonArray devices = backoffice.member(ANNA).getAsJsonArray("devices");
		assertTrue(devices.contains(new JsonPrimitive(device)));

		// The wait lets the logout and the unregistering finish before the checks.
		AppHost host = open("Settings").tap("Log out").waitSeconds(1);
		host.top(LoginActivity.class);
		assertNull(app.getSharedPreferencesManager().readLoginData());
		// Both keys are removed, not set to empty values.
		assertFalse(prefs.contains("current_user") || prefs.contains("login_type"));
		// The same devices array is checked again and must no longer hold the device.
		assertFalse(devices.contains(new JsonPrimitive(device)));
	}
}
