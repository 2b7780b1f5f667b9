/*
 * Checks every path that starts a training, using the exercises LoggedIn loaded: the generated
 * workout, the workout of the month, free wheel by search and by scan, and the functional zone.
 * Before each test, goals and their calculation are stored directly, so the workout screens open
 * without the goals form. The trained helper reads the Intent that started TrainingActivity. It
 * checks the source screen tag and returns the exercise ids of the parcelled Workout.
 */
package com.sysavan.healthcity.goals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;

import com.sysavan.healthcity.AppHost;
import com.sysavan.healthcity.activities.HomeActivity;
import com.sysavan.healthcity.activities.TrainingActivity;
import com.sysavan.healthcity.database.DefaultSQLiteHelper;
import com.sysavan.healthcity.entities.Exercise;
import com.sysavan.healthcity.entities.Goals;
import com.sysavan.healthcity.entities.Workout;
import com.sysavan.healthcity.fragments.WorkoutOfTheMonthFragment;
import com.sysavan.healthcity.utils.WorkoutCalculationHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.ArrayList;

/** Each way to a workout reaches the training with its Workout. */
@RunWith(RobolectricTestRunner.class)
public class WorkoutsTest extends LoggedIn {

	/** Goals saved: shape, circular, 30 min. */
	@Before
	public void setGoals() {
		Goals goals = new Goals();
		goals.setFocus("Shape");
		goals.setType("Circular");
		goals.setTime(1800);
		goals.setLevel(50);
		app.getSharedPreferencesManager().storeGoals(goals);
		// The calculation comes from WorkoutCalculationHelper with the same 1800 s as the goals,
		// so the screen shows what a saved goal would give.
		app.getSharedPreferencesManager().storeWorkoutCalculation(new WorkoutCalculationHelper().calculateTrainingTime(200, 102, 1800));
	}

	/** The ids of the training's workout, after checking it came from the given screen. */
	private static String trained(AppHost host, String from) {
		// top(TrainingActivity.class) expects the training to be the top activity. Its Intent
		// carries the source screen under load_fragment and the Workout as a parcelable.
		Intent intent = host.top(TrainingActivity.class).getIntent();
		assertEquals(from, intent.getStringExtra("load_fragment"));
		Workout workout = intent.getParcelableExtra("workout");
		String ids = "";
		// Joins the exercise ids in workout order, each followed by a space, then trims the last
		// space, e.g. 4 1 6 2 5 3.
		for (int i = 0; i < workout.size(); i++)
			ids += workout.getExerciseFromArray(i).getExerciseID() + " ";
		return ids.trim();
	}

	/** One random exercise a move type (push, pull, lunge, squat, twist, bend), then training runs. */
	@Test
	public void workoutOfOneExercisePerMoveReachesTraining() {
		AppHost host = open("Workout");
		assertTrue(host.screen(), host.shows("3 sets of 8 repetitions, 40 s a set"));
		host.tap("workout_start_button").waitSeconds(1);
		// The choice is random, so a position where two exercises share a move type accepts either
		// one: 1 or 7 first, 4 or 8 fourth, 5 or 9 fifth.
		assertTrue(trained(host, HomeActivity.FRAGMENT_WORKOUT).matches("[17] 2 3 [48] [59] 6"));
		host.type("training_weight", "40").tap("Start");
		assertTrue(host.screen(), host.shows("Pause"));
		// the countdown holds the tasks' queue until it stops
		assertTrue(host.tap("Pause").shows("Resume"));
	}

	/** A move type without exercises is left out of the workout. */
	@Test
	public void aMoveTypeWithoutExercisesIsLeftOut() {
		// Deletes the Twist rows straight from the exercises table, so the fifth position, 5 or 9,
		// must drop out and leave five ids.
		new DefaultSQLiteHelper(app).getWritableDatabase().delete("exercises", "move = ?", new String[] { "Twist" });
		AppHost host = open("Workout");
		host.tap("workout_start_button").waitSeconds(1);
		assertTrue(trained(host, HomeActivity.FRAGMENT_WORKOUT).matches("[17] 2 3 [48] 6"));
	}

	/** The month's exercises, as the workout screen's arguments, come back from a parcel (a saved state). */
	@Test
	public void workoutOfTheMonthArgumentsSurviveAParcel() {
		Exercise squat = new Exercise();
		squat.setTitle("Squat");
		ArrayList<Exercise> exercises = new ArrayList<Exercise>();
		exercises.add(squat);
		Bundle arguments = new Bundle();
		arguments.putParcelableArrayList(WorkoutOfTheMonthFragment.HAS_WORKOUT_OF_THE_MONTH, exercises);
		Parcel parcel = Parcel.obtain();
		// Writing the Bundle to a Parcel and reading it back forces the Exercise list to be
		// flattened and rebuilt, as it would be from a saved state.
		arguments.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Bundle back = Bundle.CREATOR.createFromParcel(parcel);
		// The class loader must be set before reading so the Exercise creator can be found when
		// the list is unparcelled.
		back.setClassLoader(Exercise.class.getClassLoader());
		ArrayList<Exercise> read = back.getParcelableArrayList(WorkoutOfTheMonthFragment.HAS_WORKOUT_OF_THE_MONTH);
		assertEquals("Squat", read.get(0).getTitle());
		parcel.recycle();
	}

	/** The month's workout from the server, in its order, through the workout screen. */
	@Test
	public void workoutOfTheMonthFromServer() {
		AppHost host = open("Workout of the month").waitSeconds(1);
		assertTrue(host.screen(), host.shows("3 sets of 8"));
		// The test expects one order in even months and another in odd ones; the first exercise
		// then decides which title must be on screen.
		String ids = LocalDate.now().getMonthValue() % 2 == 0 ? "4 1 6 2 5 3" : "3 5 1 6 2 4";
		assertTrue(host.shows(ids.startsWith("4") ? "Leg press" : "Affondo"));
		host.tap("workout_start_button").waitSeconds(1);
		assertEquals(ids, trained(host, HomeActivity.FRAGMENT_WORKOUT_OF_THE_MONTH));
	}

	/** A title search lists the matches; a tap trains that one exercise. */
	@Test
	public void freeWheelBySearch() {
		// press must match both press titles and leave out Affondo.
		AppHost host = open("Free wheel").type("freewheel_search_bar", "press").tap("freewheel_search_btn");
		assertTrue(host.screen(), host.shows("Chest press") && host.shows("Leg press"));
		assertFalse(host.shows("Affondo"));
		host.tap("Leg press").waitSeconds(1);
		assertEquals("4", trained(host, HomeActivity.FRAGMENT_FREEWHEEL));
		// The training must also be told it came from free wheel, through from_freewheel.
		assertTrue(host.top().getIntent().getBooleanExtra("from_freewheel", false));
	}

	/** A scanned machine code trains its exercise; a code with another link is ignored. */
	@Test
	public void freeWheelByScan() {
		// A code whose link points to another host is ignored, so home stays on top. The same
		// machine path on the app's host then trains exercise 4.
		AppHost host = open("Free wheel").scan("http://example.com/machines/1004").waitSeconds(1);
		host.top(HomeActivity.class);
		host.scan("http://www.healthcity.example/machines/1004").waitSeconds(1);
		assertEquals("4", trained(host, HomeActivity.FRAGMENT_FREEWHEEL));
	}

	/** Only the functional-zone exercises are listed; a tap trains that one. */
	@Test
	public void functionalZoneExerciseReachesTraining() {
		AppHost host = open("Functional zone");
		assertTrue(host.screen(), host.shows("Piegamenti") && host.shows("Squat con kettlebell"));
		assertFalse(host.shows("Leg press"));
		host.tap("Squat con kettlebell").waitSeconds(1);
		assertEquals("8", trained(host, HomeActivity.FRAGMENT_FUNCTIONALZONE));
		// special_exercise marks a functional-zone start in the Intent.
		assertTrue(host.top().getIntent().getBooleanExtra("special_exercise", false));
	}
}
