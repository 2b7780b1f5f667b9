/*
 * Robolectric tests of a workout, from TrainingActivity through TrainingFinishedActivity to the
 * history. Before each test, Anna is logged in directly through the NetworkManager, Italian
 * exercises are loaded, and Shape goals and a short workout calculation are stored. The tests
 * check the training screens' prompts and timing and the results screen's numbers, which actions
 * send results to the backoffice and store them in the exercise-history table, sharing by mail and
 * Twitter, and the grouping of results into sessions. Unlike the startup tests, this class starts
 * its own backoffice before each test and stops it after.
 */
package com.sysavan.healthcity.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.sysavan.healthcity.AppHost;
import com.sysavan.healthcity.HealthCityApplication;
import com.sysavan.healthcity.activities.HistoryActivity;
import com.sysavan.healthcity.activities.HomeActivity;
import com.sysavan.healthcity.activities.TrainingActivity;
import com.sysavan.healthcity.activities.TrainingFinishedActivity;
import com.sysavan.healthcity.activities.TrainingHistoryActivity;
import com.sysavan.healthcity.database.ExerciseRequestHelper;
import com.sysavan.healthcity.entities.Exercise;
import com.sysavan.healthcity.entities.ExerciseHistory;
import com.sysavan.healthcity.entities.Goals;
import com.sysavan.healthcity.entities.Workout;
import com.sysavan.healthcity.entities.WorkoutCalculation;
import com.sysavan.healthcity.provider.BFHCContentProvider;
import com.sysavan.healthcity.social.SocialSingleton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

import backoffice.Backoffice;

/** Training, its results, sharing them and the history, for Anna logged in with goals set. */
@RunWith(RobolectricTestRunner.class)
public class TrainingTest {

	private static final String ANNA = "anna@example.com";
	private final HealthCityApplication app = (HealthCityApplication) RuntimeEnvironment.getApplication();
	/**
	 * Started in logInWithGoals and stopped in stopBackoffice around every test.
	 */
	private Backoffice backoffice;

	/** As login, loading (exercises) and SetYourGoalsFragment leave it, with sets of a second. */
	@Before
	public void logInWithGoals() throws Exception {
		backoffice = AppHost.startBackoffice();
		// Signed out so the Twitter test has to go through the sign-in dialog.
		SocialSingleton.getInstance().getSocialAdapter().signOut(app, "twitter");
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		// The preferences that login, the language choice and the terms leave, so training screens
		// open without the startup screens. Tag 105 is the Italian choice.
		prefs.edit().putString("current_user", ANNA).putString("login_type", "login_member").putBoolean("firstLaunch", false)
				.putBoolean("isLocaleChosen", true).putInt("localeTag", 105).putInt("goals_focus", 102).commit();
		// The login comes first: the exercise request that follows needs the session it stores.
		app.getSharedPreferencesManager().storeLoginData(app.getNetworkManager().memberLogin(app, ANNA, "anna123"));
		// "it" matches tag 105; exercises are loaded in that language.
		app.getNetworkManager().getExercises(app, "it");
		Goals goals = new Goals();
		goals.setFocus(WorkoutCalculation.WorkoutFocus.SHAPE.getFocus());
		app.getSharedPreferencesManager().storeGoals(goals);
		// One second a set and two sets, which keeps the timed waits in the tests short.
		calculation(1, 2);
	}

	@After
	public void stopBackoffice() {
		backoffice.stop();
	}

	private void calculation(int secondsASet, int sets) {
		// Only the seconds per set and the number of sets change between tests; the other
		// arguments stay fixed.
		app.getSharedPreferencesManager().storeWorkoutCalculation(new WorkoutCalculation(secondsASet, 300, 900, 900, 8, sets, "Circular", "Shape"));
	}

	/** Two exercises as WorkoutFragment picks them; the second rests one second between sets, the first the usual 30. */
	private Workout workout() {
		ExerciseRequestHelper helper = new ExerciseRequestHelper();
		// Exercises are random, so tests compare with the titles taken from this Workout rather
		// than fixed ones. The Push exercise goes first and the Pull one second.
		Exercise second = helper.getRandomExercise(app, "Pull");
		second.setPause("1");
		return new Workout(Arrays.asList(helper.getRandomExercise(app, "Push"), second));
	}

	private Intent training(Workout workout) {
		// The extras a normal workout start carries. The free-wheel test overrides two of them.
		return new Intent(app, TrainingActivity.class).putExtra("workout", workout).putExtra("load_fragment", "fragment_workout")
				.putExtra("special_exercise", false);
	}

	/** The results screen as TrainingActivity opens it after a workout whose exercises were all trained. */
	private AppHost results() {
		// Each exercise gets a weight, a time, two sets and a start time of now, so both count as
		// trained. totalTime 200 s shows as 3:20, the value the new-workout, mail and Twitter
		// tests expect.
		Workout workout = workout();
		for (int i = 0; i < workout.size(); i++) {
			Exercise e = workout.getExerciseFromArray(i);
			e.setKg("25");
			e.setTime("90");
			e.setSets(2);
			e.setStartTime(String.valueOf(System.currentTimeMillis() / 1000));
		}
		return new AppHost().start(new Intent(app, TrainingFinishedActivity.class).putExtra("workout_has_finished", true)
				.putExtra("totalTime", 200).putExtra("caloriesBurnt", 26).putExtra("sets", 4).putExtra("repetitions", 32)
				.putExtra("weightLifted", 100).putExtra("workout", workout));
	}

	private static String text(AppHost host, String id) {
		return ((TextView) host.find(id)).getText().toString();
	}

	private JsonArray sent() {
		// The backoffice creates "results" only when the first result arrives, so null means
		// nothing was sent and is returned as an empty array.
		JsonArray results = backoffice.member(ANNA).getAsJsonArray("results");
		return results == null ? new JsonArray() : results;
	}

	private int stored() {
		// Counts every row of the exercise-history table.
		Cursor c = app.getContentResolver().query(BFHCContentProvider.CONTENT_URI_EXERCISES_HISTORY, null, null, null, null);
		int count = c.getCount();
		c.close();
		return count;
	}

	@Test
	public void twoExerciseWorkoutIsTrainedThroughToTheResultsAndHistory() {
		Workout workout = workout();
		AppHost host = new AppHost().start(training(workout));
		assertEquals(workout.getExerciseFromArray(0).getTitle(), text(host, "training_exercise_title"));
		assertEquals("", text(host, "training_weight"));

		// Starting with the weight field empty only asks for the weight.
		host.tap("training_start_button");
		assertTrue(host.shows("Please enter the weight first."));
		// With one-second sets, three seconds take the first set into its rest break.
		host.tap("fill_weight_dialog_ok_button").type("training_weight", "20").tap("training_start_button").waitSeconds(3);
		// the rest break between the sets
		assertTrue(host.shows("Rest before the next set."));
		assertTrue(host.shows("Set 1 of 2"));
		// The go button ends that break at once, and the second and last set ends in the next
		// three seconds.
		host.tap("exercise_rest_go_button").waitSeconds(3);
		// the machine change after the last set, 15 s
		assertTrue(host.shows("Go to the next machine."));
		// 16 s covers the 15 s change of machine.
		host.waitSeconds(16);
		// then the next exercise, whose weight is asked
		assertTrue(host.shows(workout.getExerciseFromArray(1).getTitle() + "\n  Set 1 of 2"));
		assertTrue(host.shows("Please enter the weight first."));
		host.tap("fill_weight_dialog_ok_button");
		assertFalse(host.shows("Go to the next machine."));
		// its break of one second ends by itself, and the second set follows
		host.type("training_weight", "30").tap("training_start_button").waitSeconds(6);

		host.top(TrainingFinishedActivity.class);
		// 4 sets are two exercises of two sets each, and 100KG is 20 × 2 + 30 × 2.
		assertEquals("4", text(host, "data_sets"));
		assertEquals("32", text(host, "data_repetitions"));
		assertEquals("100KG", text(host, "data_kilos"));
		assertNotEquals("0:00", text(host, "data_total_time"));

		host.tap("training_finished_btn_options").tap("training_finished_btn_history");
		host.top(HistoryActivity.class);
		// By the time the history is on top both results have been sent. The first carries the
		// first exercise's 20 kg.
		JsonArray sent = sent();
		assertEquals(2, sent.size());
		assertEquals("20", sent.get(0).getAsJsonObject().get("kilo").getAsString());
		assertEquals("2", sent.get(1).getAsJsonObject().get("sets").getAsString());
		assertEquals("Shape", sent.get(1).getAsJsonObject().get("focus_type").getAsString());
		// One history row: both results started within 30 minutes, as the grouping test below
		// shows.
		assertEquals(1, ((ListView) host.find("history_listview")).getCount());
		// back on the results, leaving sends nothing again
		host.back().back().top(HomeActivity.class);
		assertEquals(2, sent().size());

		// the weight is kept for next time
		assertEquals("20", text(new AppHost().start(training(workout)), "training_weight"));
	}

	@Test
	public void stopOpensTheResultsAndRestartReturnsToTheSet() {
		// one set of one exercise, as the free wheel starts it
		calculation(4, 1);
		Workout workout = new Workout(Arrays.asList(new ExerciseRequestHelper().getRandomExercise(app, "Push")));
		AppHost host = new AppHost().start(training(workout).putExtra("special_exercise", true).putExtra("load_fragment", "fragment_freewheel"));
		// Stop right after start ends the set early, so the results count 0 sets.
		host.type("training_weight", "20").tap("training_start_button").tap("training_stop_button");
		host.top(TrainingFinishedActivity.class);
		assertEquals("0", text(host, "data_sets"));
		host.tap("training_finished_restart_button");
		host.top(TrainingActivity.class);
		// Resume continues the set, and 6 s is more than its 4 s, so the results come back with 1
		// set.
		host.tap("Resume").waitSeconds(6);
		host.top(TrainingFinishedActivity.class);
		assertEquals("1", text(host, "data_sets"));
		// a one-exercise workout is not restarted once finished
		assertFalse(host.find("training_finished_restart_button").isEnabled());
	}

	@Test
	public void newWorkoutSendsAndStoresTheResultsAndGoesHome() {
		AppHost host = results();
		assertEquals("3:20", text(host, "data_total_time"));
		host.tap("training_finished_new_workout_button").top(HomeActivity.class);
		// Two results, one per exercise of results(), each carrying the 25 kg set there; the same
		// two are stored locally.
		assertEquals(2, sent().size());
		assertEquals("25", sent().get(0).getAsJsonObject().get("kilo").getAsString());
		assertEquals(2, stored());
	}

	@Test
	public void deleteSendsAndStoresNothing() {
		AppHost host = results();
		// Delete, then back, reaches home with nothing sent and nothing stored.
		host.tap("training_finished_btn_options").tap("training_finished_btn_delete").back().top(HomeActivity.class);
		assertEquals(0, sent().size());
		assertEquals(0, stored());
	}

	@Test
	public void historyGroupsResultsStartedWithin30MinutesOfTheFirst() {
		// A day ago, so all four results fall on the same earlier day.
		long base = System.currentTimeMillis() / 1000 - 86400;
		// 0 and 1000 s are one session; 2500 s is over 30 min after its first, and opens another with 2600 s
		for (long start : new long[] { base + 2600, base, base + 2500, base + 1000 }) {
			ExerciseHistory eh = new ExerciseHistory();
			eh.setUser(ANNA);
			eh.setExerciseID("1");
			eh.setFocusType("Shape");
			eh.setCalories("0");
			eh.setKilo("10");
			eh.setRepetitions("8");
			eh.setSets("2");
			eh.setTimeSpend(start == base ? "90" : "60");
			eh.setTimeStart(String.valueOf(start));
			app.getNetworkManager().sendExerciseResult(app, eh);
		}
		AppHost host = new AppHost().start(HistoryActivity.class);
		assertEquals(2, ((ListView) host.find("history_listview")).getCount());
		// The tapped row is the session of base and base+1000: 90 + 60 s gives 2:30, where the
		// other session would give 60 + 60 = 2:00. It has 2 + 2 sets and 10 + 10 kg.
		host.tap("default_listview_row").top(TrainingHistoryActivity.class);
		assertEquals("2:30", text(host, "data_total_time"));
		assertEquals("4", text(host, "data_sets"));
		assertEquals("20KG", text(host, "data_kilos"));
		assertEquals("20", text(host, "data_calories"));
		// A history entry opens without the new-workout action of the results screen.
		assertFalse(host.shows("New workout"));
	}

	@Test
	public void resultsAreSharedByEmail() {
		AppHost host = results().tap("share_results_mail");
		// The mail intent is the last one that left the app; its text is built from the 200 s and
		// 26 calories of results().
		Intent mail = host.outside.get(host.outside.size() - 1);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("My workout", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("I trained for 3:20 (min:sec) and burnt 26 calories.", mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void resultsArePostedOnTwitterWithTheEditedText() {
		AppHost host = results().tap("share_results_tw");
		// no Twitter app: the sign-in asks, then the post dialog offers the text to edit
		host.type("text1", "anna@example.com").tap("OK");
		assertEquals("Trained for 3:20, burnt 26 calories!", text(host, "dialog_post_to_social_media"));
		host.type("dialog_post_to_social_media", "Done at the club").tap("Ok");
		assertTrue(host.shows("Message posted."));
		// The post is checked in the log written under the SocialAuth tag: its first message holds
		// the edited text.
		assertEquals("posted on twitter: Done at the club", ShadowLog.getLogsForTag("SocialAuth").get(0).msg);
	}
}
