/*
 * Exercises HomeActivity and the screens reached from it. It runs a local HttpServer on the port
 * of url_backoffice, which records each request's path and query and answers with an empty JSON
 * list. Each test seeds the preferences a login leaves, through home, and starts HomeActivity in
 * AppHost. It then taps through the menus and checks the fragment tag and title, header layout
 * rules, started and stopped services, wiped preferences, database rows or the recorded calls.
 * Requests reach the server on its own threads, so tests that expect a call poll with awaitCalls
 * and settle the host before asserting.
 */
package com.sysavan.healthcity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.sysavan.healthcity.AppHost;
import com.sysavan.healthcity.R;
import com.sysavan.healthcity.activities.ActivityDialogStyle;
import com.sysavan.healthcity.activities.HistoryActivity;
import com.sysavan.healthcity.activities.HomeActivity;
import com.sysavan.healthcity.activities.InviteFamilyActivity;
import com.sysavan.healthcity.activities.MessagesActivity;
import com.sysavan.healthcity.database.datasources.AchievementDataSource;
import com.sysavan.healthcity.database.datasources.MessageDataSource;
import com.sysavan.healthcity.entities.Achievement;
import com.sysavan.healthcity.entities.Message;
import com.sysavan.healthcity.provider.BFHCContentProvider;
import com.sysavan.healthcity.services.KeepAliveService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

import my.custom.classes.SocialMediaUsedProviders;

/** Home, info menu, messages, invite family, no goals yet. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	private final Context app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
	/** Calls the app made to its server: path?query. */
	private final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
	private HttpServer server;

	/** Stands at url_backoffice, records each call and accepts it with an empty list. */
	@Before
	public void startServer() throws Exception {
		// Binds only the port parsed from url_backoffice so the app's requests land here. A
		// backlog of 0 lets the system choose its default.
		server = HttpServer.create(new InetSocketAddress("localhost", Uri.parse(app.getString(R.string.url_backoffice)).getPort()), 0);
		server.createContext("/", exchange -> {
			// Joins the path and query with ?. A request without a query would therefore be
			// recorded with null after the mark.
			calls.add(exchange.getRequestURI().getPath() + "?" + exchange.getRequestURI().getQuery());
			// A content length of 2 matches the two bytes of [] written next; the exchange is
			// closed after the body.
			exchange.sendResponseHeaders(200, 2);
			exchange.getResponseBody().write("[]".getBytes());
			exchange.close();
		});
		server.start();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	/** What a login leaves stored, then home as the app opens it. */
	private AppHost home(String user, String loginType, boolean firstLaunch) {
		// The key LOGIN_DATA plus the user holds a login reply with session s1, which the recorded
		// calls later send as sessionid.
		prefs.edit().putString("current_user", user).putString("login_type", loginType).putBoolean("firstLaunch", firstLaunch)
				.putString("LOGIN_DATA" + user, "{\"result\":\"loginconfirm\",\"sessionid\":\"s1\",\"name\":\"Anna\"}").commit();
		return new AppHost().start(HomeActivity.class);
	}

	private AppHost home() {
		return home("anna@example.com", "login_member", false);
	}

	private static String title(AppHost host) {
		return host.top(HomeActivity.class).<TextView>findViewById(R.id.header_title).getText().toString();
	}

	/**
	 * The tag of the fragment now in the container, compared with HomeActivity's FRAGMENT
	 * constants.
	 */
	private static String screenTag(AppHost host) {
		return host.top(HomeActivity.class).getSupportFragmentManager().findFragmentById(R.id.home_activity_fragment_container).getTag();
	}

	private static boolean visible(AppHost host, int id) {
		return host.top().findViewById(id).getVisibility() == View.VISIBLE;
	}

	/**
	 * Polls up to 100 times with 100 ms sleeps, about 10 s, until count calls have arrived. It
	 * returns without failing, so the assertion that follows reports a missing call.
	 */
	private void awaitCalls(int count) throws InterruptedException {
		for (int i = 0; i < 100 && calls.size() < count; i++)
			Thread.sleep(100);
	}

	@Test
	public void homeShowsTheDashboardAndKeepsTheSessionAliveEvery13Minutes() throws Exception {
		AppHost host = home();
		assertEquals(app.getString(R.string.header_title_home), title(host));
		assertEquals(HomeActivity.FRAGMENT_HOME, screenTag(host));
		// The first service the host recorded as started must be KeepAliveService.
		assertEquals(KeepAliveService.class.getName(), host.services.get(0).getComponent().getClassName());

		host.tap("Messages");
		host.top(MessagesActivity.class);
		host.back().tap("History");
		host.top(HistoryActivity.class);
		host.back().tap("Invite family");
		host.top(InviteFamilyActivity.class);
		host.back();
		host.top(HomeActivity.class);

		calls.clear();
		// Advancing the main looper 12 minutes must not send a keepalive yet. One more minute, 13
		// in all, sends it, and the call reaches the server thread later, hence awaitCalls.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(12));
		host.settle();
		assertEquals(0, calls.size());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		awaitCalls(1);
		assertEquals(Arrays.asList("/keepalive?sessionid=s1&"), calls);
	}

	@Test
	public void menuEntrySwitchesScreenAndTitleAndClosesTheMenuAndTheHeaderFitsTheScreen() {
		AppHost host = home();
		host.tap("menu_button");
		assertTrue(host.shows("Group lessons"));
		host.tap("Settings");
		assertEquals(HomeActivity.FRAGMENT_SETTINGS, screenTag(host));
		assertEquals(app.getString(R.string.header_title_settings), title(host));
		assertFalse(host.shows("Group lessons"));
		// settings: menu and logout, the title between them
		assertTrue(visible(host, R.id.menu_button) && visible(host, R.id.header_save_button) && !visible(host, R.id.info_right_slider_button));
		assertEquals(app.getString(R.string.settings_logout), ((TextView) host.find("header_save_button")).getText().toString());
		// getRules is indexed by verb: the values at RIGHT_OF and LEFT_OF are the anchor view ids,
		// and they must follow which header buttons are shown.
		int[] rules = ((RelativeLayout.LayoutParams) host.find("header_title").getLayoutParams()).getRules();
		assertEquals(R.id.menu_button, rules[RelativeLayout.RIGHT_OF]);
		assertEquals(R.id.header_save_button, rules[RelativeLayout.LEFT_OF]);

		// an info page: back and info, no menu, the title between them
		host.tap("menu_button").tap("Contact").tap("info_right_slider_button").tap("About");
		assertEquals(HomeActivity.FRAGMENT_INFOABOUT, screenTag(host));
		assertTrue(visible(host, R.id.back_button) && visible(host, R.id.info_right_slider_button));
		assertFalse(visible(host, R.id.menu_button) || visible(host, R.id.header_save_button));
		rules = ((RelativeLayout.LayoutParams) host.find("header_title").getLayoutParams()).getRules();
		assertEquals(R.id.back_button, rules[RelativeLayout.RIGHT_OF]);
		assertEquals(R.id.info_right_slider_button, rules[RelativeLayout.LEFT_OF]);
		host.tap("back_button");
		assertEquals(HomeActivity.FRAGMENT_CONTACT, screenTag(host));
		assertTrue(visible(host, R.id.menu_button) && !visible(host, R.id.back_button));

		// the back key on an info page leads home, where the menu is back
		host.tap("info_right_slider_button").tap("About").back();
		assertEquals(HomeActivity.FRAGMENT_HOME, screenTag(host));
		assertTrue(visible(host, R.id.menu_button) && !visible(host, R.id.back_button));
	}

	@Test
	public void backReturnsHomeThenLeavesKeepingAMembersData() {
		// A member's goals stored before home opens must still be there after leaving.
		prefs.edit().putString("goalsanna@example.com", "{}").commit();
		AppHost host = home();
		host.tap("menu_button").tap("Profile").back();
		assertEquals(HomeActivity.FRAGMENT_HOME, screenTag(host));
		assertEquals(app.getString(R.string.header_title_home), title(host));
		HomeActivity activity = host.top(HomeActivity.class);
		host.back();
		assertTrue(activity.isFinishing());
		// Leaving home must stop KeepAliveService.
		assertEquals(KeepAliveService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
		assertTrue(prefs.contains("goalsanna@example.com"));
	}

	@Test
	public void leavingAFreeLoginWipesItsData() {
		prefs.edit().putString("goalsuser_free", "{}").putString("PROFILEuser_free", "{}").putString("WORKOUTuser_free", "{}")
				.putString("goalsanna@example.com", "{}").commit();
		// Registers an active social provider so the test can check that leaving a free login
		// clears it.
		SocialMediaUsedProviders.getInstance().addProvider("facebook");
		AppHost host = home("user_free", "login_free", false);
		host.back();
		assertNull(host.top());
		// Every key for user_free must be removed, while another member's goals stay.
		assertFalse(prefs.contains("goalsuser_free") || prefs.contains("PROFILEuser_free") || prefs.contains("WORKOUTuser_free"));
		assertTrue(prefs.contains("goalsanna@example.com"));
		assertTrue(SocialMediaUsedProviders.getInstance().getListOfActiveProviders().isEmpty());
	}

	@Test
	public void theDemoShowsOnTheFirstLaunchOnlyAndFromTheInfoMenu() {
		// firstLaunch true opens the demo dialog activity over home.
		AppHost host = home("anna@example.com", "login_member", true);
		host.top(ActivityDialogStyle.class);
		assertTrue(host.shows("Home") && host.shows("Goals"));
		host.tap("Close").back();
		assertNull(host.top());

		// A new start must show home directly, so the demo does not come back on its own.
		host = new AppHost().start(HomeActivity.class);
		host.top(HomeActivity.class);
		host.tap("menu_button").tap("Contact").tap("info_right_slider_button").tap("Demo");
		host.top(ActivityDialogStyle.class);
		host.tap("Close");
		assertEquals(HomeActivity.FRAGMENT_CONTACT, screenTag(host));
	}

	@Test
	public void termsPageShowsTheTextOfTheStoredLanguageAndFeedbackOpensAnEmail() throws Exception {
		// localeTag 101 must select the asset terms_and_conditions/101.txt, which is read back
		// below.
		prefs.edit().putInt("localeTag", 101).commit();
		AppHost host = home();
		host.tap("menu_button").tap("Contact").tap("info_right_slider_button").tap("Terms and conditions");
		assertEquals(HomeActivity.FRAGMENT_INFOTERMS, screenTag(host));
		assertEquals(app.getString(R.string.info_menu_tc), title(host));
		String page = shadowOf((WebView) host.find("info_content_webview")).getLastLoadDataWithBaseURL().data;
		try (InputStream in = app.getAssets().open("terms_and_conditions/101.txt")) {
			// Scanner with the \A delimiter reads the whole asset as one token. Trimming it keeps
			// surrounding whitespace from breaking the contains check.
			assertTrue(page.contains(new Scanner(in, "UTF-8").useDelimiter("\\A").next().trim()));
		}

		host.tap("info_right_slider_button").tap("Feedback");
		// outside holds the Intents sent out of the app; the last one must be the feedback mail.
		Intent email = host.outside.get(host.outside.size() - 1);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertEquals(app.getString(R.string.info_menu_feedback_email_address), email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals(app.getString(R.string.info_menu_feedback_email_subject), email.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue((email.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void messagesAreListedNewestFirstAndOneIsMarkedReadWhenOpened() {
		prefs.edit().putString("current_user", "anna@example.com").commit();
		// One day in milliseconds. The March message is 70 days after January and the achievement
		// 40 days after, so the list must read March, February, January.
		long day = 24 * 3600 * 1000L;
		MessageDataSource messages = new MessageDataSource(app);
		messages.open();
		messages.storeDataToDatabase(app, Arrays.asList(new Message(null, "January", "m1", "Club A", "Message", 1735725600000L, 0),
				new Message(null, "March", "m3", "Club B", "Message", 1735725600000L + 70 * day, 0)));
		AchievementDataSource achievements = new AchievementDataSource(app);
		achievements.open();
		// The achievement must appear in the same list as the messages, placed by its time among
		// them.
		achievements.storeDataToDatabase(app, Arrays.asList(new Achievement(null, 1, "February", "d2", 1735725600000L + 40 * day, 1)));

		AppHost host = home();
		host.tap("Messages");
		String screen = host.screen();
		assertTrue(screen, screen.indexOf("March") < screen.indexOf("February") && screen.indexOf("February") < screen.indexOf("January"));
		assertFalse(host.shows("m1"));
		host.tap("January");
		assertTrue(host.shows("m1") && host.shows("Club A"));
		// Ordering by subject puts January before March. Only January, the one opened, must have
		// wasread set to 1.
		Cursor c = app.getContentResolver().query(BFHCContentProvider.CONTENT_URI_MESSAGES, new String[] { "subject", "wasread" }, null, null, "subject");
		StringBuilder read = new StringBuilder();
		while (c.moveToNext())
			read.append(c.getString(0)).append('=').append(c.getInt(1)).append(' ');
		c.close();
		assertEquals("January=1 March=0 ", read.toString());
	}

	@Test
	public void inviteFamilyIsRefusedWithAnEmptyFieldAndSentWithAllThree() throws Exception {
		AppHost host = home();
		host.tap("Invite family").type("family_first_name", "Piet").type("family_last_name", "Jansen").tap("family_send");
		assertTrue(host.shows("Complete all fields."));
		// With the email also filled in, the send must reach /family carrying the session id and
		// the three values.
		host.tap("OK").type("family_mailadres", "piet@example.com").tap("family_send");
		awaitCalls(1);
		host.settle();
		assertEquals(Arrays.asList("/family?sessionid=s1&lastname=Jansen&firstname=Piet&email=piet@example.com&"), calls);
		// family_send must be enabled once the call has finished.
		assertTrue(host.find("family_send").isEnabled());
	}

	@Test
	public void aWorkoutWithoutGoalsAsksForThemAndItsButtonOpensTheGoals() {
		AppHost host = home();
		host.tap("menu_button").tap("Workout");
		assertTrue(host.shows(app.getString(R.string.no_profile_message)));
		// Asking for goals must store the workout fragment under to, the screen to go back to
		// after saving.
		assertEquals(HomeActivity.FRAGMENT_WORKOUT, prefs.getString("to", null));
		host.tap("Set goals");
		// Tapping Set goals must close the dialog and switch home to the goals screen.
		assertNull(host.topDialog());
		assertEquals(HomeActivity.FRAGMENT_SETYOURGOALS, screenTag(host));
		assertEquals(app.getString(R.string.header_title_goals), title(host));
	}
}
