/*
 * Runs NetworkManager calls against a Backoffice that AppHost starts before each test and stops
 * after it. Each test checks either the objects the calls return or the rows they leave in the
 * BFHCContentProvider tables. Most tests first log in through the login helper, because calls such
 * as getClubs take no session argument and work only once login data is stored for the current
 * user. The column helper then reads one column of a table in _id order, so its lists follow the
 * order in which rows were written.
 */
package com.sysavan.healthcity.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.sysavan.healthcity.HealthCityApplication;
import com.sysavan.healthcity.entities.Exercise;
import com.sysavan.healthcity.entities.ExerciseHistory;
import com.sysavan.healthcity.entities.GroupLesson;
import com.sysavan.healthcity.entities.LoginData;
import com.sysavan.healthcity.json.JSONParser;
import com.google.gson.stream.JsonReader;
import com.sysavan.healthcity.provider.BFHCContentProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import backoffice.Backoffice;
import com.sysavan.healthcity.AppHost;

@RunWith(RobolectricTestRunner.class)
public class NetworkManagerTest {

	private Backoffice backoffice;

	private final HealthCityApplication app = (HealthCityApplication) RuntimeEnvironment.getApplication();
	private final Context context = app;
	/**
	 * This is the application's own manager, so preferences and login data written through app are
	 * what its calls see.
	 */
	private final NetworkManager network = app.getNetworkManager();

	@Before
	public void startBackoffice() throws Exception {
		backoffice = AppHost.startBackoffice();
	}

	@After
	public void stopBackoffice() {
		backoffice.stop();
	}

	/** Logs in as LoginActivity does: the user becomes current and its login data is stored. */
	private LoginData login(String email, String password) {
		LoginData data = network.memberLogin(context, email, password);
		// current_user has to be written before storeLoginData, because stored login data is kept
		// per current user (see SharedPreferencesManagerTest). A failed login is stored as well,
		// which callsWithoutAValidSessionAreRefused relies on.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("current_user", email).commit();
		app.getSharedPreferencesManager().storeLoginData(data);
		return data;
	}

	private List<String> column(Uri uri, String column, String selection, String... args) {
		// Sorting by _id keeps insertion order; the result is an empty list when no row matches.
		Cursor c = context.getContentResolver().query(uri, new String[] { column }, selection, args, "_id");
		List<String> values = new ArrayList<String>();
		while (c.moveToNext()) {
			values.add(c.getString(0));
		}
		c.close();
		return values;
	}

	@Test
	public void loginIsConfirmedFailedOrDisabled() {
		// The mixed-case email still confirms. The next two checks separate a wrong password from
		// an unknown email, and both give loginfailed.
		LoginData anna = network.memberLogin(context, "Anna@example.com", "anna123");
		assertEquals("loginconfirm", anna.getResult());
		assertEquals("Anna de Vries", anna.getName());
		assertEquals(1, anna.getClubID());
		assertEquals("loginfailed", network.memberLogin(context, "anna@example.com", "wrong").getResult());
		assertEquals("loginfailed", network.memberLogin(context, "nobody@example.com", "anna123").getResult());
		// A disabled member gets its own result, logindisabled, not loginfailed.
		assertEquals("logindisabled", network.memberLogin(context, "bram@example.com", "bram123").getResult());
		assertEquals("loginconfirm", network.facebookLogin(context, "chloe@example.com", "token").getResult());
		// Facebook login confirms only for a member known to the server for it; the token value is
		// not what decides here.
		assertEquals("loginfailed", network.facebookLogin(context, "anna@example.com", "token").getResult());
		assertEquals("loginconfirm", network.freeLogin(context).getResult());
	}

	@Test
	public void callsWithoutAValidSessionAreRefused() {
		// Before any login there is no session, so the call returns null rather than an empty
		// list.
		assertNull(network.getClubs(context));
		// The stored login data of a failed attempt holds no valid session: clubs stay null and
		// the keep-alive returns 0.
		login("anna@example.com", "wrong");
		assertNull(network.getClubs(context));
		assertEquals(0, network.doKeepAlive(context));
		login("anna@example.com", "anna123");
		// Once a real session is stored, the keep-alive returns 1 and the clubs load.
		assertEquals(1, network.doKeepAlive(context));
		assertEquals(4, network.getClubs(context).size());
	}

	@Test
	public void loadedDataLandsInTheLocalTables() {
		login("anna@example.com", "anna123");
		// The language argument picks the language of the titles stored, so the French title is
		// among the nine rows.
		network.getExercises(context, "fr");
		List<String> titles = column(BFHCContentProvider.CONTENT_URI_EXERCISES, "title", null);
		assertEquals(9, titles.size());
		assertTrue(titles.contains("Presse pectorale"));
		// Every move type must have at least one exercise at level RF; the selection matches on
		// the move type's string form.
		for (Exercise.ExerciseMoveType move : Exercise.ExerciseMoveType.values()) {
			assertNotEquals(0, column(BFHCContentProvider.CONTENT_URI_EXERCISES, "_id", "move = ? AND level = 'RF'", move.getMoveType()).size());
		}
		assertNotEquals(0, column(BFHCContentProvider.CONTENT_URI_EXERCISES, "_id", "level = ?", Exercise.ExerciseLevelType.FUNCTIONAL_ZONE.getLevelType()).size());

		network.getClubs(context);
		// All four clubs must be stored with coordinates and a club id.
		assertEquals(4, column(BFHCContentProvider.CONTENT_URI_CLUBS, "latitude", "latitude IS NOT NULL AND clubid IS NOT NULL").size());

		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("user_language", "nl").commit();
		// Loading messages twice must not duplicate rows: the user still has exactly two, found by
		// the user's email in the user column.
		network.getMessages(context);
		network.getMessages(context);
		assertEquals(2, column(BFHCContentProvider.CONTENT_URI_MESSAGES, "subject", "user = ?", "anna@example.com").size());
	}

	@Test
	public void groupLessonsOfTheClubAreStoredForTheDays() {
		String session = login("anna@example.com", "anna123").getSessionID();
		Calendar monday = Calendar.getInstance();
		// clear() drops every time field, so after set() the Calendar sits at midnight of that
		// Monday in the default zone.
		monday.clear();
		monday.set(2025, Calendar.JANUARY, 6);
		// Eight days from that Monday, so the span holds two Mondays.
		network.getGroupLessonsFromClub(context, session, "1", "nl", monday.getTime(), 8);
		// hasFinished is static, so it reports on the last load started through any instance.
		assertTrue(NetworkManager.hasFinished());
		// Club 1 holds two lessons on Mondays and one on Wednesdays, Fridays and Saturdays;
		// 6 to 13 January has two Mondays.
		List<String> starts = column(BFHCContentProvider.CONTENT_URI_GROUP_LESSONS, "start", "club_id = ?", "1");
		assertEquals(7, starts.size());
		// The start column holds seconds, hence the division of the milliseconds by 1000.
		long begin = monday.getTimeInMillis() / 1000;
		for (String start : starts) {
			// Each start must fall in the half-open span [begin, begin + 8 × 86400), which holds
			// eight whole days.
			assertTrue(Long.parseLong(start) >= begin && Long.parseLong(start) < begin + 8 * 86400);
		}
		// begin + 9 × 3600 is 09:00 on the first day, 32400 seconds past begin; the lesson there
		// must be Yoga.
		assertEquals("Yoga", column(BFHCContentProvider.CONTENT_URI_GROUP_LESSONS, "title", "start = ?", String.valueOf(begin + 9 * 3600)).get(0));

		// With an invalid session the load must still finish, and it stores nothing for club 2.
		network.getGroupLessonsFromClub(context, "no session", "2", "nl", monday.getTime(), 8);
		assertTrue(NetworkManager.hasFinished());
		assertEquals(0, column(BFHCContentProvider.CONTENT_URI_GROUP_LESSONS, "start", "club_id = ?", "2").size());
	}

	/** A lesson field that can't be read is passed over, and the fields after it are read. */
	@Test
	public void aLessonWithANullTitleOrABadStartIsStillRead() {
		// The reader counts nextName calls. The JSON has three names, so a fourth call means the
		// parser is rereading a field it couldn't use, and the AssertionError ends what would
		// otherwise be an endless loop.
		JsonReader reader = new JsonReader(new StringReader("{\"title\":null,\"start\":\"soon\",\"description\":\"Calm\"}")) {
			private int names;

			@Override
			public String nextName() throws IOException {
				if (++names > 3)
					throw new AssertionError("the same field is read again and again");
				return super.nextName();
			}
		};
		GroupLesson lesson = new JSONParser().getLessonFromJSONReader(reader);
		// The description comes after the null title and the unreadable start, so reading it shows
		// that both were skipped, not fatal.
		assertEquals("Calm", lesson.getDescription());
	}

	@Test
	public void aSentResultComesBackInTheHistory() {
		login("chloe@example.com", "chloe123");
		ExerciseHistory result = new ExerciseHistory();
		result.setExerciseID("4");
		result.setKilo("35");
		result.setSets("3");
		result.setRepetitions("8");
		result.setCalories("0");
		result.setFocusType("Shape");
		result.setTimeSpend("120");
		// time_start is kept as a millisecond string; the history row is found again by this exact
		// string.
		result.setTimeStart("1736150400000");
		// 1 means the server accepted the result.
		assertEquals(1, network.sendExerciseResult(context, result));
		network.getExerciseHistory(context);
		// The history load must be over before the table is read.
		assertTrue(network.hasGettingExerciseHistoryFinished());
		// The row for exercise 4 at that start must carry the weight that was sent.
		assertEquals("35", column(BFHCContentProvider.CONTENT_URI_EXERCISES_HISTORY, "kilo", "exerciseid = ? AND time_start = ?", "4", "1736150400000").get(0));
	}

	@Test
	public void theWorkoutOfTheMonthKeepsTheServersOrder() {
		login("anna@example.com", "anna123");
		// Exercises are loaded first so that each workout entry can be matched to a title in the
		// local exercises table.
		network.getExercises(context, "nl");
		ArrayList<Exercise> workout = network.getWorkOutOfTheMonth(context, "nl");
		List<String> entries = column(BFHCContentProvider.CONTENT_URI_WORKOUT_OF_THE_MONTH, "exerciseid", null);
		assertEquals(6, workout.size());
		List<String> ids = new ArrayList<String>();
		for (Exercise exercise : workout) {
			ids.add(exercise.getExerciseID());
			// Each workout exercise must carry the same title as its row in the exercises table.
			assertEquals(exercise.getTitle(), column(BFHCContentProvider.CONTENT_URI_EXERCISES, "title", "exerciseid = ?", exercise.getExerciseID()).get(0));
		}
		// The returned list and the stored entries (in _id order) must hold the same ids in the
		// same order.
		assertEquals(entries, ids);
		List<String> sorted = new ArrayList<String>(ids);
		Collections.sort(sorted);
		// The server's order is not ascending by id string, so a sort anywhere on the way would
		// make this check fail.
		assertNotEquals(sorted, ids);
	}
}
