/*
 * Builds the workout list screen and starts trainings. onViewCreated picks the exercises, shows a
 * summary from the stored WorkoutCalculation and the titles, and wires the start button to
 * startTraining, which FunctionalZoneFragment also calls. startTraining downloads missing exercise
 * images on a background task behind a spinner and only then opens TrainingActivity with the
 * workout, the back target screen and the special flag.
 */
package com.sysavan.healthcity.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sysavan.healthcity.R;
import com.sysavan.healthcity.activities.HomeActivity;
import com.sysavan.healthcity.activities.TrainingActivity;
import com.sysavan.healthcity.database.ExerciseRequestHelper;
import com.sysavan.healthcity.entities.Exercise;
import com.sysavan.healthcity.entities.Workout;
import com.sysavan.healthcity.entities.WorkoutCalculation;
import com.sysavan.healthcity.network.NetworkManager;
import com.sysavan.healthcity.services.Asynk;
import com.sysavan.healthcity.utils.BitmapUtils;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The workout to train with the stored calculation: the workout of the month when the arguments
 * hold it, else one random exercise for each move type.
 */
public class WorkoutFragment extends Fragment {

	/** Told each time the workout screen shows. */
	public interface AnotherRenameHomeButtonListener {
		public void anotherRenameHomeButtonListener();
	}

	private AnotherRenameHomeButtonListener renameListener;

	public void setAnotherRenameHomeButtonListener(AnotherRenameHomeButtonListener listener) {
		renameListener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_workout, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		ArrayList<Exercise> exercises;
		// Default back target for a generated workout; the workout of the month brings its own
		// under "load_fragment".
		String screen = HomeActivity.FRAGMENT_WORKOUT;
		Bundle b = getArguments();
		if (b != null && b.containsKey(WorkoutOfTheMonthFragment.HAS_WORKOUT_OF_THE_MONTH)) {
			exercises = b.getParcelableArrayList(WorkoutOfTheMonthFragment.HAS_WORKOUT_OF_THE_MONTH);
			screen = b.getString("load_fragment");
		} else {
			exercises = new ArrayList<Exercise>();
			ExerciseRequestHelper helper = new ExerciseRequestHelper();
			// One draw per move type, in enum order, so the workout has at most as many exercises
			// as there are move types and may differ on each view creation.
			for (Exercise.ExerciseMoveType type : Exercise.ExerciseMoveType.values()) {
				Exercise exercise = helper.getRandomExercise(getActivity(), type.getMoveType());
				// null: no exercise of this move type
				if (exercise != null) {
					exercises.add(exercise);
				}
			}
		}

		// Cardio and total times are shown divided by 60 with integer division, so 150 shows as 2,
		// while the exercise time is shown as stored.
		WorkoutCalculation c = ((HomeActivity) getActivity()).getSharedPreferencesManager().readWorkoutCalculations();
		((TextView) view.findViewById(R.id.workout_summary)).setText(getString(R.string.workout_screen_summary,
				c.getCurrentSets(), c.getRepetitions(), c.getExerciseTime(), c.getCardioTime() / 60, c.getTotalTime() / 60));

		List<String> titles = new ArrayList<String>();
		for (Exercise e : exercises) {
			titles.add(e.getTitle());
		}
		((ListView) view.findViewById(R.id.workout_listview)).setAdapter(
				new ArrayAdapter<String>(getActivity(), R.layout.row_default, R.id.default_listview_row, titles));

		// The workout and target are captured once here; a click trains this same draw, not a
		// fresh one.
		final Workout workout = new Workout(exercises);
		final String loadFragment = screen;
		View start = view.findViewById(R.id.workout_start_button);
		// With no exercises the button is disabled, so startTraining never gets an empty workout
		// from here.
		start.setEnabled(!exercises.isEmpty());
		start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startTraining(WorkoutFragment.this, workout, loadFragment, false);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		if (renameListener != null) {
			renameListener.anotherRenameHomeButtonListener();
		}
	}

	/**
	 * Fetches the exercises' missing images into the files dir as "<image>.jpeg", then opens the
	 * training with the workout and the screen to go back to.
	 */
	static void startTraining(final Fragment fragment, final Workout workout, final String loadFragment, final boolean special) {
		// getActivity is read at call time, so the fragment must be attached then; later steps use
		// only this context.
		final Context context = fragment.getActivity();
		Asynk<Void, Void, Void> asynk = new Asynk<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				// Each exercise has two images, fetched one after another; failures are caught
				// inside fetchImage, so the loop always reaches the end.
				for (int i = 0; i < workout.size(); i++) {
					Exercise e = workout.getExerciseFromArray(i);
					fetchImage(context, e.getImage1());
					fetchImage(context, e.getImage2());
				}
				return null;
			}

			@Override
			public void showDialog() {
				// Shows a spinner progress dialog with empty title and message while images load.
				setDialog(new ProgressDialog(context), "", "", SPINNER);
			}

			@Override
			protected void onPostExecute(Void result) {
				// The training opens only after every fetch has been tried, whether or not each
				// succeeded.
				dismissDialog();
				Intent i = new Intent(context, TrainingActivity.class);
				i.putExtra("workout", workout);
				i.putExtra("load_fragment", loadFragment);
				i.putExtra("special_exercise", special);
				context.startActivity(i);
			}

			@Override
			protected void onCancelled() {
				// A cancelled task only closes the spinner; no training starts.
				dismissDialog();
			}
		};
		asynk.setCancelable(false);
		asynk.execute();
	}

	private static void fetchImage(Context context, String image) {
		try {
			// A file already present is reused, so each image name is fetched once and not
			// refreshed.
			if (!new File(context.getFilesDir(), image + ".jpeg").exists()) {
				InputStream is = NetworkManager.getImageStreamByName(image);
				BitmapUtils.writeBitmapStreamToFile(context, is, image + ".jpeg");
				// The null check covers getImageStreamByName returning no stream.
				if (is != null) {
					is.close();
				}
			}
		} catch (Exception e) {
			// Any failure is printed and that image skipped; the training still opens.
			e.printStackTrace();
		}
	}
}
