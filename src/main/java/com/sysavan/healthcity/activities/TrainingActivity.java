/*
 * Runs a training as a loop of sets driven by a shared CountDownTimerThread: startSet arms the
 * timer's static tick and finish listeners, onSetFinished counts the set and opens a rest break, a
 * machine change or the results, and onNextExerciseLaunched, the OnLaunchNextExerciseListener
 * callback, moves on and starts the next set. A null timer means no set is running, and paused
 * tells the start button whether to pause or resume. The running totals are read back from
 * CountDownTimerThread statics by openResults. Lifecycle methods pair the power management calls
 * and tell ExerciseBreakDialog whether the activity is stopped.
 */
package com.sysavan.healthcity.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sysavan.healthcity.HealthCityApplication;
import com.sysavan.healthcity.R;
import com.sysavan.healthcity.database.datasources.ExerciseWeightDataSource;
import com.sysavan.healthcity.dialogs.ChangeMachineDialog;
import com.sysavan.healthcity.dialogs.ExerciseBreakDialog;
import com.sysavan.healthcity.dialogs.FillWeightDialog;
import com.sysavan.healthcity.entities.Exercise;
import com.sysavan.healthcity.entities.ExerciseWeight;
import com.sysavan.healthcity.entities.Workout;
import com.sysavan.healthcity.entities.WorkoutCalculation;
import com.sysavan.healthcity.fragments.demo.ImageFrameFragment;
import com.sysavan.healthcity.preferences.SharedPreferencesManager;
import com.sysavan.healthcity.services.CountDownTimerThread;
import com.sysavan.healthcity.utils.ActivitiesStack;
import com.sysavan.healthcity.utils.Utils;

import java.util.Collections;

/**
 * Trains the workout of the "workout" extra, exercise by exercise: each set runs the countdown
 * of the stored calculation with the weight typed in, a rest break comes between sets and a
 * machine change between exercises; at the end, or on stop, the results screen opens.
 */
public class TrainingActivity extends FragmentActivity implements OnLaunchNextExerciseListener {

	public static final String TAG = TrainingActivity.class.getSimpleName();

	/**
	 * The exercises to train, from the intent; each exercise is updated in place with kg, start
	 * time, time and sets, then passed on to the results screen.
	 */
	private Workout workout;
	private WorkoutCalculation calculation;
	/**
	 * Position in workout; advanced only in onNextExerciseLaunched after the last set of an
	 * exercise.
	 */
	private int exerciseIndex = 0;
	/**
	 * Sets finished for the current exercise; showExercise resets it to 0 and onSetFinished
	 * compares it with getCurrentSets.
	 */
	private int setsDone = 0;
	/**
	 * Sum of the set times of the current exercise, written onto it after its last set.
	 */
	private int exerciseTime = 0;
	/**
	 * Kg parsed when the set starts and handed to the timer when the set ends.
	 */
	private int weight;
	/**
	 * Null whenever no set is running; startSet sets it and onSetFinished clears it.
	 */
	private CountDownTimerThread timer;
	private boolean paused = false;

	private TextView title;
	private ViewPager images;
	private TextView setLabel;
	private TextView countdown;
	private EditText weightField;
	private Button startButton;

	/**
	 * The last rest break shown, kept so onStart can close it if it finished while the activity
	 * was stopped.
	 */
	private ExerciseBreakDialog breakDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.training_activity);
		ActivitiesStack.getInstance().add(this);
		// Paired with releasePowerManagment in onDestroy.
		CountDownTimerThread.initializePowerManagment(this);
		CountDownTimerThread.resetCalculations();

		workout = getIntent().getParcelableExtra("workout");
		calculation = getSharedPreferencesManager().readWorkoutCalculations();

		title = (TextView) findViewById(R.id.training_exercise_title);
		images = (ViewPager) findViewById(R.id.training_images);
		setLabel = (TextView) findViewById(R.id.training_set);
		countdown = (TextView) findViewById(R.id.training_countdown);
		weightField = (EditText) findViewById(R.id.training_weight);
		startButton = (Button) findViewById(R.id.training_start_button);

		// Starts the set when none runs, else pauses or resumes it.
		startButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (timer == null) {
					startSet();
				} else if (paused) {
					resumeSet();
				} else {
					pauseSet();
				}
			}
		});

		findViewById(R.id.training_stop_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A running set is paused first so its countdown halts while the results show.
				if (timer != null && !paused) {
					pauseSet();
				}
				openResults(false);
			}
		});

		// Fills the screen for exercise 0 but starts no set; the first start click does that.
		showExercise();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStopCalled(false) here and true in onStop keep ExerciseBreakDialog informed of whether
		// the screen is visible.
		ExerciseBreakDialog.onStopCalled(false);
		// A break that ended while stopped launched the next set but stayed open.
		if (breakDialog != null && breakDialog.getDialog() != null && breakDialog.isCountDownFinished()) {
			breakDialog.getDialog().dismiss();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		ExerciseBreakDialog.onStopCalled(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels any set still counting when the screen is destroyed.
		if (timer != null) {
			timer.timerCancel();
		}
		CountDownTimerThread.releasePowerManagment();
	}

	/**
	 * Back leaves the training for the screen that started it.
	 */
	@Override
	public void onBackPressed() {
		Intent i = new Intent(this, HomeActivity.class);
		// CLEAR_TOP closes the activities above an existing HomeActivity; load_fragment passes
		// back the screen the training was started from.
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.putExtra("load_fragment", getIntent().getStringExtra("load_fragment"));
		startActivity(i);
		finish();
	}

	private Exercise currentExercise() {
		return workout.getExerciseFromArray(exerciseIndex);
	}

	/**
	 * Shows the current exercise, its images and the weight kept for it.
	 */
	private void showExercise() {
		final Exercise e = currentExercise();
		setsDone = 0;
		exerciseTime = 0;
		title.setText(e.getTitle());
		setLabel.setText(getString(R.string.training_screen_set, 1, calculation.getCurrentSets()));
		countdown.setText(Utils.formatExerciseTimeToMinutes(calculation.getExerciseTime()));

		ExerciseWeightDataSource ds = new ExerciseWeightDataSource(this);
		ds.open();
		// Prefills the weight that startSet last stored for this exercise id, if any.
		weightField.setText(ds.query(ExerciseWeight.TABLE_NAME, new String[] { ExerciseWeight.COLUMN_EXERCISE_WEIGHT },
				ExerciseWeight.COLUMN_EXERCISE_ID + "=?", new String[] { e.getExerciseID() }, null, null, null));
		ds.close();

		// A new adapter per exercise, so the pager builds fresh pages for the new images; position
		// 0 shows image1 and position 1 image2.
		images.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return 2;
			}

			@Override
			public Fragment getItem(int position) {
				Bundle b = new Bundle();
				b.putString(ImageFrameFragment.ARG_WHAT_BITMAP, ImageFrameFragment.ARG_BITMAP_STRING);
				b.putString(ImageFrameFragment.ARG_BITMAP_STRING, position == 0 ? e.getImage1() : e.getImage2());
				Fragment f = new ImageFrameFragment();
				f.setArguments(b);
				return f;
			}
		});
	}

	/**
	 * A set needs a weight; it is kept for the exercise, which gets its kg and start time.
	 */
	private void startSet() {
		// Without a weight no timer starts, timer stays null, and the next start click tries
		// again.
		if (weightField.getText().length() == 0) {
			showDialog(new FillWeightDialog(), null);
			return;
		}
		Exercise e = currentExercise();
		weight = Integer.parseInt(weightField.getText().toString());
		ExerciseWeight ew = new ExerciseWeight();
		ew.setExerciseID(e.getExerciseID());
		ew.setExerciseWeight(weight);
		// The weight is stored on every set, so the latest one is prefilled next time.
		ExerciseWeightDataSource ds = new ExerciseWeightDataSource(this);
		ds.open();
		ds.storeDataToDatabase(this, Collections.singletonList(ew));
		ds.close();
		e.setKg(String.valueOf(weight));
		// Only the first set sets the start time, in Unix seconds; for example 1500 ms becomes
		// "1".
		if (e.getStartTime() == null) {
			e.setStartTime(String.valueOf(System.currentTimeMillis() / 1000));
		}

		setLabel.setText(getString(R.string.training_screen_set, setsDone + 1, calculation.getCurrentSets()));
		// The dialogs' timers take the shared listeners over, so each set sets them again.
		CountDownTimerThread.setOnTickListener(new CountDownTimerThread.OnTickListener() {
			@Override
			public void onTickListener() {
				// Ticks may arrive off the UI thread, so the label is updated through
				// runOnUiThread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						countdown.setText(Utils.formatExerciseTimeToMinutes(CountDownTimerThread.getTimeLeft()));
					}
				});
			}
		});
		CountDownTimerThread.setOnCountDownFinishedListener(new CountDownTimerThread.OnCountDownFinishedListener() {
			@Override
			public void onCountDownFinishedListener() {
				onSetFinished();
			}
		});
		// Each set counts down the calculation's exercise time; the button then reads pause.
		timer = new CountDownTimerThread(calculation.getExerciseTime());
		timer.execute();
		paused = false;
		startButton.setText(R.string.training_screen_pause);
	}

	private void pauseSet() {
		timer.timerPause();
		paused = true;
		startButton.setText(R.string.training_screen_resume);
	}

	private void resumeSet() {
		// timerResume gives back a new timer that must be started; keeping it in timer lets later
		// pauses and onSetFinished reach the running one.
		timer = timer.timerResume(false, 0);
		timer.execute();
		paused = false;
		startButton.setText(R.string.training_screen_pause);
	}

	/**
	 * Counts the set; then a rest break, or after the last set a machine change or the results.
	 */
	private void onSetFinished() {
		// Totals kept on CountDownTimerThread grow by one set and by the calculation's
		// repetitions.
		setsDone++;
		CountDownTimerThread.incrementTotalSetsPerformed(1);
		CountDownTimerThread.incrementTotalRepetitionsPerformed(calculation.getRepetitions());
		exerciseTime += Integer.parseInt(CountDownTimerThread.getTime_per_exercise());
		// The finished timer gets the set's weight through timerResume(true, weight) and its
		// result is not kept; clearing timer lets the next click start a new set.
		timer.timerResume(true, weight);
		timer = null;
		startButton.setText(R.string.training_screen_start);

		Exercise e = currentExercise();
		// Example with 3 sets: after sets 1 and 2 a break opens; after set 3 the exercise is
		// closed.
		if (setsDone < calculation.getCurrentSets()) {
			Bundle b = new Bundle();
			// 30 seconds unless the exercise's pause parses; a null or non-numeric pause throws
			// NumberFormatException and keeps 30, while "45" gives 45.
			int pause = 30;
			try {
				pause = Integer.parseInt(e.getPause());
			} catch (NumberFormatException nfe) {
				// no pause of its own
			}
			b.putInt(ExerciseBreakDialog.REST_TIME_INTERVAL, pause);
			breakDialog = showDialog(new ExerciseBreakDialog(), b);
		} else {
			e.setTime(String.valueOf(exerciseTime));
			e.setSets(setsDone);
			// With 4 exercises, indexes 0 to 2 get a machine change and index 3 ends the training.
			if (exerciseIndex + 1 < workout.size()) {
				showDialog(new ChangeMachineDialog(), null);
			} else {
				openResults(true);
			}
		}
	}

	@Override
	public void onNextExerciseLaunched() {
		// After a break setsDone is still below the count, so the same exercise continues; after
		// the last set the next exercise is shown and its counters reset before its first set.
		if (setsDone >= calculation.getCurrentSets()) {
			exerciseIndex++;
			showExercise();
		}
		startSet();
	}

	/**
	 * Shown from timer callbacks too, which may come after the state is saved.
	 */
	private <T extends DialogFragment> T showDialog(T dialog, Bundle args) {
		dialog.setArguments(args);
		// All dialogs share the TAG; returning the instance lets onSetFinished keep the break
		// dialog.
		getSupportFragmentManager().beginTransaction().add(dialog, TAG).commitAllowingStateLoss();
		return dialog;
	}

	private void openResults(boolean finished) {
		// Totals come from CountDownTimerThread, so a stop in mid-set reports sets and repetitions
		// only for sets already finished.
		int totalTime = CountDownTimerThread.getTotalTimeSpent();
		Intent i = new Intent(this, TrainingFinishedActivity.class);
		i.putExtra("workout_has_finished", finished);
		i.putExtra("totalTime", totalTime);
		i.putExtra("caloriesBurnt", Utils.caloriesBurnt(totalTime, getSharedPreferencesManager().readGoals().getFocus()));
		i.putExtra("sets", CountDownTimerThread.getTotalSetsPerformed());
		i.putExtra("repetitions", CountDownTimerThread.getTotalRepetitionsPerformed());
		i.putExtra("weightLifted", CountDownTimerThread.getTotalWeightLifted());
		i.putExtra("workout", workout);
		i.putExtra("special_exercise", getIntent().getBooleanExtra("special_exercise", false));
		startActivity(i);
	}

	private SharedPreferencesManager getSharedPreferencesManager() {
		return ((HealthCityApplication) getApplication()).getSharedPreferencesManager();
	}
}
