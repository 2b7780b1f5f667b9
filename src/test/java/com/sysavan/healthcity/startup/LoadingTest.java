/*
 * Robolectric tests of the startup path from LoadingActivity to TermsAndConditionsActivity. A
 * login is stored first, then the loading screen runs against the backoffice. The tests check the
 * provider tables that loading fills, the nearest club it keeps for a location, and that pausing
 * and resuming during loading starts the terms screen once. They also check the terms screen's
 * language and its decline and accept handling. The app, prefs and backoffice members are
 * inherited from BackofficeRunning.
 */
package com.sysavan.healthcity.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.sysavan.healthcity.AppHost;
import com.sysavan.healthcity.HealthCityApplication;
import com.sysavan.healthcity.R;
import com.sysavan.healthcity.activities.ActivityDialogStyle;
import com.sysavan.healthcity.activities.LoadingActivity;
import com.sysavan.healthcity.activities.TermsAndConditionsActivity;
import com.sysavan.healthcity.preferences.SharedPreferencesManager;
import com.sysavan.healthcity.provider.BFHCContentProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Loading and the nearest club, then the terms. */
@RunWith(RobolectricTestRunner.class)
public class LoadingTest extends BackofficeRunning {

	/**
	 * Counts every row of the table by querying with no projection, selection or order. The cursor
	 * is closed so repeated counts in one test don't leave cursors open.
	 */
	private int rows(Uri table) {
		Cursor c = app.getContentResolver().query(table, null, null, null, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	@Test
	public void loadingFillsTheTablesAndKeepsTheNearestClub() {
		HealthCityApplication health = (HealthCityApplication) app;
		SharedPreferencesManager stored = health.getSharedPreferencesManager();
		// The same current_user that a free login leaves
		// (LoginTest.freeLoginStoresTheLoginDataAndLoads asserts "user_free"). It is set here
		// because LoadingActivity is started directly, without LoginActivity.
		prefs.edit().putString("current_user", "user_free").commit();
		stored.storeLoginData(health.getNetworkManager().freeLogin(app));

		AppHost host = new AppHost().start(LoadingActivity.class);
		// Terms on top means loading has finished, so the tables are checked only after reach
		// returns.
		LoginTest.reach(host, TermsAndConditionsActivity.class);
		assertTrue(rows(BFHCContentProvider.CONTENT_URI_EXERCISES) > 0);
		assertEquals(4, rows(BFHCContentProvider.CONTENT_URI_CLUBS));
		assertTrue(rows(BFHCContentProvider.CONTENT_URI_MESSAGES) > 0);

		// The nearest club is stored some time after the location arrives, so the loop polls for
		// at most 15 half-second waits (7.5 s) and stops once an id is stored.
		host.location(52.08, 5.10);
		for (int i = 0; i < 15 && stored.readNearestClubId() == null; i++)
			host.waitSeconds(0.5);
		assertEquals("2", stored.readNearestClubId());
	}

	@Test
	public void leavingAndComingBackDuringLoadingLoadsOnce() throws InterruptedException {
		HealthCityApplication health = (HealthCityApplication) app;
		health.getSharedPreferencesManager().storeLoginData(health.getNetworkManager().freeLogin(app));
		// setup() runs create, start and resume. The pause and resume after it stand for leaving
		// and coming back while loading is still running.
		ActivityController<LoadingActivity> loading = Robolectric.buildActivity(LoadingActivity.class).setup();
		loading.pause().resume();
		int next = 0;
		// 30 rounds of 100 ms of real time let work off the main thread go on, while idle() runs
		// what it posts to the main looper. Every started intent is drained and counted, so a
		// second load ending on the terms screen would make the count 2.
		for (int i = 0; i < 30; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
			Intent started;
			while ((started = shadowOf(app).getNextStartedActivity()) != null)
				next += TermsAndConditionsActivity.class.getName().equals(started.getComponent().getClassName()) ? 1 : 0;
		}
		assertEquals(1, next);
	}

	@Test
	public void termsShowTheStoredLanguageAndMustBeAccepted() {
		// 105 is the tag SplashTest sees stored for Italian ("it"), which is why the terms text is
		// expected in Italian.
		prefs.edit().putInt("localeTag", 105).commit();
		AppHost host = new AppHost().start(TermsAndConditionsActivity.class);
		WebView content = (WebView) host.top().findViewById(R.id.content_webview);
		assertTrue(shadowOf(content).getLastLoadDataWithBaseURL().data.contains("Termini e condizioni"));

		// Declining only shows the dialog, and after Ok the terms screen stays on top. Only
		// accepting moves on and clears firstLaunch.
		host.tap("decline_terms");
		assertTrue(host.shows(app.getString(R.string.terms_and_conditions_dialog_content)));
		host.tap("Ok").top(TermsAndConditionsActivity.class);

		host.tap("accept_terms").top(ActivityDialogStyle.class);
		assertFalse(prefs.getBoolean("firstLaunch", true));
	}
}
