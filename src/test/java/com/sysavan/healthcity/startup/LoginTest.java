/*
 * Robolectric tests of LoginActivity against the backoffice. Each login path (free, member with
 * its error dialogs, Facebook through a sign-in dialog, and automatic login from stored
 * preferences) must end on TermsAndConditionsActivity and leave the login type, the user and
 * LoginData in preferences. Restoring the password and registering the device for push are checked
 * on the screens and in the backoffice's record of the member. Logins answer asynchronously, so
 * reach and says poll the running app; the other startup tests reuse reach.
 */
package com.sysavan.healthcity.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.groboot.pushapps.PushManager;
import com.sysavan.healthcity.AppHost;
import com.sysavan.healthcity.HealthCityApplication;
import com.sysavan.healthcity.R;
import com.sysavan.healthcity.activities.LoginActivity;
import com.sysavan.healthcity.activities.RestorePasswordActivity;
import com.sysavan.healthcity.activities.TermsAndConditionsActivity;
import com.sysavan.healthcity.entities.LoginData;
import com.sysavan.healthcity.social.SocialSingleton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Free, member, Facebook and auto login, restoring the password, push registration. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends BackofficeRunning {

	/**
	 * Reads the LoginData again on each call, so every assertion sees what the app has stored by
	 * then.
	 */
	private LoginData stored() {
		return ((HealthCityApplication) app).getSharedPreferencesManager().readLoginData();
	}

	/** Runs the app until that screen is on top (logins and loading talk to the backoffice), at most about 30 s. */
	static <T extends Activity> T reach(AppHost host, Class<T> screen) {
		// 30 waits of half a second, ending early once the screen is on top. The final
		// host.top(screen) decides the outcome either way, so a screen that never appears still
		// fails there.
		for (int i = 0; i < 30 && !screen.isInstance(host.top()); i++)
			host.waitSeconds(0.5);
		return host.top(screen);
	}

	private boolean says(AppHost host, String text) {
		// Up to 15 waits of half a second. The text is checked once more after the loop, so the
		// result reflects the last state even when the loop ran out.
		for (int i = 0; i < 15 && !host.shows(text); i++)
			host.waitSeconds(0.5);
		return host.shows(text);
	}

	private boolean says(AppHost host, int text) {
		// Resolves the string resource so the test matches whatever text the current locale gives.
		return says(host, app.getString(text));
	}

	@Test
	public void freeLoginStoresTheLoginDataAndLoads() {
		reach(new AppHost().start(LoginActivity.class).tap("free_login_btn"), TermsAndConditionsActivity.class);
		assertEquals("login_free", prefs.getString("login_type", null));
		assertEquals("user_free", prefs.getString("current_user", null));
		assertEquals("Guest", stored().getName());
		assertNotNull(stored().getSessionID());
	}

	@Test
	public void memberLoginTellsEachFailureThenLogsIn() {
		AppHost host = new AppHost().start(LoginActivity.class);
		// The email is left empty, which gives the "empty" error before any wrong-credentials
		// case.
		host.type("login_password", "anna123").tap("login_btn");
		assertTrue(says(host, R.string.login_error_login_empty));
		// Each OK dismisses the previous error dialog before the fields are typed again. The wrong
		// password gives "failed", and bram, whom the backoffice marks disabled, gives "disabled".
		host.tap("OK").type("login_email", "anna@example.com").type("login_password", "wrong").tap("login_btn");
		assertTrue(says(host, R.string.login_error_login_failed));
		host.tap("OK").type("login_email", "bram@example.com").type("login_password", "bram123").tap("login_btn");
		assertTrue(says(host, R.string.login_error_login_disabled));
		reach(host.tap("OK").type("login_email", "anna@example.com").type("login_password", "anna123").tap("login_btn"),
				TermsAndConditionsActivity.class);
		assertEquals("login_member", prefs.getString("login_type", null));
		// The member's password stays in preferences; storedMemberLogsInByItself relies on exactly
		// these keys.
		assertEquals("anna123", prefs.getString("current_user_password", null));
		assertEquals("Anna de Vries", stored().getName());
	}

	@Test
	public void facebookLoginSignsInThroughTheSignInDialog() {
		// Signing out first means the tap cannot reuse an earlier Facebook sign-in and must go
		// through the dialog.
		SocialSingleton.getInstance().getSocialAdapter().signOut(app, "facebook");
		AppHost host = new AppHost().start(LoginActivity.class).tap("facebook_login_btn");
		// text1 is the sign-in dialog's field; the e-mail typed there becomes current_user.
		reach(host.type("text1", "chloe@example.com").tap("OK"), TermsAndConditionsActivity.class);
		assertEquals("login_facebook", prefs.getString("login_type", null));
		assertEquals("chloe@example.com", prefs.getString("current_user", null));
		assertNotNull(prefs.getString("FB_TOKEN", null));
		assertEquals("Chloé Dubois", stored().getName());
	}

	@Test
	public void storedMemberLogsInByItself() {
		// The three keys a member login leaves. With them stored, LoginActivity logs in with no
		// tap at all.
		prefs.edit().putString("login_type", "login_member").putString("current_user", "anna@example.com")
				.putString("current_user_password", "anna123").commit();
		reach(new AppHost().start(LoginActivity.class), TermsAndConditionsActivity.class);
		assertEquals("Anna de Vries", stored().getName());
	}

	@Test
	public void restorePasswordNeedsAKnownEmailAndMembershipNumber() {
		AppHost host = new AppHost().start(LoginActivity.class).tap("forgot_password");
		// "anna@example" names no member, so the backoffice refuses it like a wrong number would.
		// The second try has the right e-mail with an unknown number, and the third keeps that
		// e-mail and corrects only the number.
		host.type("restore_pass_user_email", "anna@example").type("restore_pass_membership_number", "100001").tap("restore_pass_send_btn");
		assertTrue(says(host, R.string.recover_failed));
		host.tap("OK").type("restore_pass_user_email", "anna@example.com").type("restore_pass_membership_number", "999999")
				.tap("restore_pass_send_btn");
		assertTrue(says(host, R.string.recover_failed));
		host.tap("OK").type("restore_pass_membership_number", "100001").tap("restore_pass_send_btn");
		// On success the confirmation text is followed by a space and the e-mail the password went
		// to.
		assertTrue(says(host, app.getString(R.string.label_password_sent) + " anna@example.com"));
		// OK keeps the restore screen on top, and only its back button returns to login.
		host.tap("OK").top(RestorePasswordActivity.class);
		host.tap("messages_button_back").top(LoginActivity.class);
	}

	@Test
	public void loginRegistersTheDeviceForPush() throws Exception {
		AppHost host = new AppHost().start(LoginActivity.class);
		reach(host.type("login_email", "anna@example.com").type("login_password", "anna123").tap("login_btn"),
				TermsAndConditionsActivity.class);
		// member() hands back the backoffice's own object for Anna, and registration adds to that
		// same object, so polling it sees a device added after this line. The "devices" array
		// exists only after the first registration, hence the has() check before reading it.
		JsonObject user = backoffice.member("anna@example.com");
		JsonPrimitive device = new JsonPrimitive(PushManager.getInstance(app).getDeviceRegistrationId());
		for (int i = 0; i < 15 && !(user.has("devices") && user.getAsJsonArray("devices").contains(device)); i++)
			host.waitSeconds(0.5);
		assertTrue(user.getAsJsonArray("devices").contains(device));
	}
}
