/*
 * Base class for the profile tests. Before each test it starts the Backoffice and signs out of
 * both social providers, clearing the active-provider list. It then logs a member in and writes
 * the preferences and stored login data that LoginActivity would, so HomeActivity starts logged
 * in, with Italian chosen and the first launch over. open goes from HomeActivity through the menu
 * button to one menu item. bitmap and near let subclasses build solid-colour images and compare a
 * decoded image's centre with a colour.
 */
package com.sysavan.healthcity.profile;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;

import com.sysavan.healthcity.AppHost;
import com.sysavan.healthcity.HealthCityApplication;
import com.sysavan.healthcity.activities.HomeActivity;
import com.sysavan.healthcity.entities.LoginData;
import com.sysavan.healthcity.social.SocialSingleton;
import com.sysavan.healthcity.utils.UserLanguage;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import backoffice.Backoffice;
import my.custom.classes.SocialMediaUsedProviders;

/**
 * Anna logged in as LoginActivity leaves a member (login data, user, login type, Italian chosen,
 * past the first launch), with the backoffice replacement running; open() reaches a left-menu screen.
 */
abstract class LoggedInHome {

	static final String ANNA = "anna@example.com";
	/**
	 * The avatar file's name under getFilesDir, read and deleted by ProfileTest and
	 * TakePictureTest.
	 */
	static final String AVATAR = "profile_avatar.jpeg";

	final HealthCityApplication app = (HealthCityApplication) RuntimeEnvironment.getApplication();
	final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
	Backoffice backoffice;
	LoginData login;

	@Before
	public void logIn() throws Exception {
		backoffice = AppHost.startBackoffice();
		// the sign-in stand-in lives for the whole run: no test starts signed in
		SocialSingleton.getInstance().getSocialAdapter().signOut(app, "facebook");
		SocialSingleton.getInstance().getSocialAdapter().signOut(app, "twitter");
		// The active-provider list is a singleton too, so it is emptied for the same reason.
		SocialMediaUsedProviders.getInstance().removeAllProviders();
		login = app.getNetworkManager().memberLogin(app, ANNA, "anna123");
		// localeTag 105 is written together with the language "it" set just below; SettingsTest
		// expects Italian to show as checked.
		prefs.edit().putString("current_user", ANNA).putString("login_type", "login_member").putBoolean("firstLaunch", false)
				.putBoolean("isLocaleChosen", true).putInt("localeTag", 105).commit();
		UserLanguage.getInstance().setUserLanguage(app, "it");
		// Stored only after current_user is set, because login data is kept per current user.
		app.getSharedPreferencesManager().storeLoginData(login);
	}

	@After
	public void stopBackoffice() {
		backoffice.stop();
	}

	AppHost open(String menuItem) {
		// Returns the host so that callers can chain more taps, typing and checks.
		return new AppHost().start(HomeActivity.class).tap("menu_button").tap(menuItem);
	}

	static Bitmap bitmap(int width, int height, int color) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// A solid colour, so any pixel, the centre included, has exactly that colour before JPEG
		// encoding.
		bitmap.eraseColor(color);
		return bitmap;
	}

	/** True when the bitmap's middle is near the colour (JPEG shifts it a little). */
	static boolean near(int color, Bitmap bitmap) {
		// Only the centre pixel is read, so edge artefacts from compression or cropping don't
		// count.
		int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
		// Shifts 0, 8 and 16 take the blue, green and red bytes; alpha is not compared. Each
		// channel may differ by up to 40. For example, red 0xFFFF0000 against 0xFFF00A05 differs
		// by 15, 10 and 5, so it counts as near.
		for (int shift = 0; shift < 24; shift += 8)
			if (Math.abs((pixel >> shift & 255) - (color >> shift & 255)) > 40)
				return false;
		return true;
	}
}
