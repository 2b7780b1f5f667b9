/*
 * Shows the summary of a training session (time, calories, sets, repetitions, kilos and a focus
 * icon) from Intent extras and default preferences, and lets the user share the result by
 * Facebook, e-mail or Twitter. Leaving through stop, new workout or history, or through back after
 * a finished training, goes through sendDataToServerAndExit. In a background task it builds an
 * ExerciseHistory record for each fully filled exercise, sends each one through the
 * NetworkManager, stores the list locally, and then navigates. delete_flag skips that saving step,
 * and is_training_finished decides whether back saves or just closes and whether the shared
 * calculations are reset. A slide-up options menu is driven by two translate animations whose
 * listeners switch its visibility.
 */
package com.sysavan.healthcity.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.sysavan.healthcity.HealthCityApplication;
import com.sysavan.healthcity.R;
import com.sysavan.healthcity.database.datasources.ExerciseHistoryDataSource;
import com.sysavan.healthcity.entities.Exercise;
import com.sysavan.healthcity.entities.ExerciseHistory;
import com.sysavan.healthcity.entities.Goals;
import com.sysavan.healthcity.entities.Workout;
import com.sysavan.healthcity.entities.WorkoutCalculation;
import com.sysavan.healthcity.network.NetworkManager;
import com.sysavan.healthcity.preferences.SharedPreferencesManager;
import com.sysavan.healthcity.services.Asynk;
import com.sysavan.healthcity.services.CountDownTimerThread;
import com.sysavan.healthcity.social.SocialSharingUtils;
import com.sysavan.healthcity.social.SocialSingleton;
import com.sysavan.healthcity.utils.ActivitiesStack;
import com.sysavan.healthcity.utils.Utils;
import com.seldator.productivity.LOG;

import java.util.ArrayList;
import java.util.List;

import my.custom.classes.ResponseListener;

import org.brickred.socialauth.android.SocialAuthAdapter;

public class TrainingFinishedActivity extends Activity {
	// INTENT KEYS
	public static final String LOAD_FRAGMENT = "load_fragment";
	/**
	 * Destination tokens for sendDataToServerAndExit, compared case-insensitively in
	 * onPostExecute. GO_TO_NEW_WORKOUT is also forwarded to HomeActivity as the LOAD_FRAGMENT
	 * extra.
	 */
	private final String GO_TO_NEW_WORKOUT = "go_to_new_workout";
	private final String GO_TO_HISTORY_ACTIVITY = "go_to_history_activity";

	/**
	 * Aliases of this, so the anonymous listeners and the background task can reach the activity
	 * without qualifying it.
	 */
	private Activity activity = this;

	private SharedPreferences preferences;
	private Context context = this;

	private Intent intent;

	private SocialSingleton ss;
	private Button shareDetailsViaFacebook;
	private Button shareDetailsViaEmail;
	private Button shareDetailsViaTwitter;

	/**
	 * Read from the "workout" parcelable extra. It must be present whenever saving runs, because
	 * doInBackground calls size() on it with no null check.
	 */
	private Workout currentWorkout;
	private TextView dataTimeSpent;
	/**
	 * timeSpent and caloriesBurnt are kept as fields so each share handler can rebuild its message
	 * from them after onCreate returns.
	 */
	private int timeSpent;
	private TextView dataCaloriesBurnt;
	private int caloriesBurnt;
	private TextView dataSets;
	private TextView dataRepetitions;
	private TextView dataKilos;
	private ImageView dataFocus;

	private ImageView buttonBack;
	private Button btn_options;
	private Button btn_history;
	private Button btn_delete;
	private Button btn_cancel;
	private LinearLayout menu_buttons;
	private TranslateAnimation show_menu_buttons;
	private TranslateAnimation hide_menu_buttons;
	private TextView currentDate;

	private String message;

	/**
	 * Starts from the "workout_has_finished" extra and is set true by the stop and new-workout
	 * buttons. It makes back save and go home, and makes onPostExecute reset the shared
	 * calculations.
	 */
	private boolean is_training_finished = false;
	/**
	 * When true, doInBackground neither sends nor stores records. The delete menu item sets it,
	 * and so does a trip to history, so records already saved there are not saved again.
	 */
	private boolean delete_flag = false;

	/**
	 * Read once in onCreate. Its repetition count is copied into every history record, whatever
	 * the exercise.
	 */
	private WorkoutCalculation workoutCalculation;

	private Button stopTraining;
	private Button restartTraining;
	private Button newWorkout;

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.training_finished_activity);

		preferences = PreferenceManager.getDefaultSharedPreferences(context);

		workoutCalculation = getSharedPreferencesManager()
				.readWorkoutCalculations();

		intent = getIntent();

		is_training_finished = intent.getBooleanExtra(
				"workout_has_finished", false);

		// Each missing extra defaults to 0, so the summary shows zeros rather than failing.
		timeSpent = intent.getIntExtra("totalTime", 0);
		caloriesBurnt = intent.getIntExtra("caloriesBurnt", 0);
		final int sets = intent.getIntExtra("sets", 0);
		final int repetitions = intent.getIntExtra("repetitions", 0);
		// Focus comes from preferences, not from the Intent, so it reflects the stored goal.
		final int focus = preferences.getInt("goals_focus", 0);
		int weightLifted = intent.getIntExtra("weightLifted", 0);
		currentWorkout = getIntent().getParcelableExtra("workout");

		stopTraining = (Button) findViewById(R.id.training_finished_stop_button);
		restartTraining = (Button) findViewById(R.id.training_finished_restart_button);
		newWorkout = (Button) findViewById(R.id.training_finished_new_workout_button);

		buttonBack = (ImageView) findViewById(R.id.finish_training_button_back);
		btn_options = (Button) findViewById(R.id.training_finished_btn_options);
		btn_history = (Button) findViewById(R.id.training_finished_btn_history);
		btn_delete = (Button) findViewById(R.id.training_finished_btn_delete);
		btn_cancel = (Button) findViewById(R.id.training_finished_btn_cancel);
		menu_buttons = (LinearLayout) findViewById(R.id.training_finished_menu_buttons);

		shareDetailsViaFacebook = (Button) findViewById(R.id.share_results_fb);
		shareDetailsViaEmail = (Button) findViewById(R.id.share_results_mail);
		shareDetailsViaTwitter = (Button) findViewById(R.id.share_results_tw);

		dataTimeSpent = (TextView) findViewById(R.id.data_total_time);
		dataTimeSpent.setText(Utils.formatSecondsToMinutes(timeSpent));

		// focus codes: 100 performance, 101 balance, 102 shape
		dataFocus = (ImageView) findViewById(R.id.data_focus);
		// Any other code, including the default 0, leaves the image from the layout unchanged.
		if (101 == focus) {
			dataFocus.setImageResource(R.drawable.icon_results_focus_balance);
		} else if (100 == focus) {
			dataFocus.setImageResource(R.drawable.icon_results_focus_perfomance);
		} else if (102 == focus) {
			dataFocus.setImageResource(R.drawable.icon_results_focus_shape);
		}

		dataCaloriesBurnt = (TextView) findViewById(R.id.data_calories);
		dataCaloriesBurnt.setText(String.valueOf(caloriesBurnt));

		dataSets = (TextView) findViewById(R.id.data_sets);
		dataSets.setText(String.valueOf(sets));

		dataRepetitions = (TextView) findViewById(R.id.data_repetitions);
		dataRepetitions.setText(String.valueOf(repetitions));

		dataKilos = (TextView) findViewById(R.id.data_kilos);
		dataKilos.setText(String.valueOf(weightLifted) + "KG");

		// disable restart btn if is special workout
		if(is_training_finished){
			// Restart is disabled only for a finished training that also carries a true
			// "special_exercise" extra. Every other case keeps the enabled background.
			if(intent.getBooleanExtra("special_exercise", false)){
				restartTraining.setEnabled(false);
				restartTraining.setBackgroundResource(R.drawable.btn_results_restart_hc_disabled);
			}else
				restartTraining.setBackgroundResource(R.drawable.btn_results_restart_hc_enabled);
		}else{
			restartTraining.setBackgroundResource(R.drawable.btn_results_restart_hc_enabled);
		}


		stopTraining.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Marking the training finished here makes onPostExecute reset the calculations
				// before returning home.
				is_training_finished = true;
				sendDataToServerAndExit(GO_TO_NEW_WORKOUT);
			}
		});

		restartTraining.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Restart goes through onBackPressed, so it saves and goes home after a finished
				// training, and otherwise just closes this screen.
				onBackPressed();
			}
		});

		newWorkout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				is_training_finished = true;
				sendDataToServerAndExit(GO_TO_NEW_WORKOUT);
			}
		});

		buttonBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		shareDetailsViaFacebook.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				String time = Utils.formatSecondsToMinutes(timeSpent);
				String calories = String.valueOf(caloriesBurnt);

				// The localized template gets the formatted time and the calorie count, in that
				// order, for its two placeholders.
				message = String.format(
						getResources().getString(
								R.string.training_finished_share_facebook),
								time, calories);

				// The listener is registered and given the message before enable is called, which
				// starts the SocialAuth flow for the Facebook provider added just above.
				ss = SocialSingleton.getInstance();
				ResponseListener r = new ResponseListener();
				ss.getSocialAdapter().setListener(r);
				r.setSocialAuthAdapter(activity, ss.getSocialAdapter());
				r.setMessage(message);

				ss.getSocialAdapter().addProvider(
						SocialAuthAdapter.Provider.FACEBOOK,
						R.drawable.facebook);
				ss.getSocialAdapter().enable(activity);

			}
		});

		shareDetailsViaEmail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				String subject = getResources().getString(
						R.string.training_finished_share_email_subject);

				String time = Utils.formatSecondsToMinutes(timeSpent);

				String calories = String.valueOf(caloriesBurnt);

				message = String.format(
						getResources().getString(
								R.string.training_finished_share_email_body),
								time, calories);

				SocialSharingUtils.sendEmail(getApplicationContext(), "",
						subject, message, false);
			}
		});

		shareDetailsViaTwitter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				String time = Utils.formatSecondsToMinutes(timeSpent);
				String calories = String.valueOf(caloriesBurnt);

				message = String.format(
						getResources().getString(
								R.string.training_finished_share_twitter),
								time, calories);

				// The returned flag tells whether sharing was handled directly. Only when it is
				// false does the code fall back to the SocialAuth Twitter flow with its own
				// callback URL.
				boolean pre_installed_twitter = SocialSharingUtils
						.shareViaTwitter(getApplicationContext(), message);

				if (!pre_installed_twitter) {

					ss = SocialSingleton.getInstance();
					ResponseListener ss_listener = new ResponseListener();
					ss.getSocialAdapter().setListener(ss_listener);
					ss_listener.setSocialAuthAdapter(activity,
							ss.getSocialAdapter());
					ss_listener.setMessage(message);

					ss.getSocialAdapter().addProvider(
							SocialAuthAdapter.Provider.TWITTER,
							R.drawable.twitter);
					ss.getSocialAdapter().addCallBack(
							SocialAuthAdapter.Provider.TWITTER,
							"http://socialauth.in/socialauthdemo/socialAuthSuccessAction.do");
					ss.getSocialAdapter().enable(activity);

				}

			}
		});

		btn_options.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Visibility becomes VISIBLE at the start of the show animation and GONE only at
				// the end of the hide animation, so a tap during hiding starts the hide again.
				if (menu_buttons.getVisibility() == View.VISIBLE) {
					menu_buttons.startAnimation(hide_menu_buttons);
				} else {
					menu_buttons.startAnimation(show_menu_buttons);
				}
			}
		});

		btn_history.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (menu_buttons.getVisibility() == View.VISIBLE) {
					menu_buttons.startAnimation(hide_menu_buttons);
				}
				// Saving happens first, and the history screen opens only from onPostExecute once
				// the background work is done.
				sendDataToServerAndExit(GO_TO_HISTORY_ACTIVITY);
			}
		});

		btn_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (menu_buttons.getVisibility() == View.VISIBLE) {
					menu_buttons.startAnimation(hide_menu_buttons);
				}
				// Nothing is deleted here and the screen stays open. The flag only makes the next
				// exit skip sending and storing the records.
				delete_flag = true;
			}
		});

		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (menu_buttons.getVisibility() == View.VISIBLE) {
					menu_buttons.startAnimation(hide_menu_buttons);
				}
			}
		});

		currentDate = (TextView) findViewById(R.id.training_finished_current_date);
		// Today's date is shown in day-month-year order, for example 05-03-2024.
		currentDate.setText(Utils.convertMillisToDateString(System.currentTimeMillis(), "dd-MM-yyyy"));

		// The menu slides up from one parent height below its place to its place over 500 ms.
		// fillAfter keeps it at the end position.
		show_menu_buttons = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_PARENT, 1.00f,
				Animation.RELATIVE_TO_PARENT, 0);
		show_menu_buttons.setDuration(500);
		show_menu_buttons.setFillAfter(true); 
		show_menu_buttons.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				// The menu is made visible when the animation starts, so the slide-in itself can
				// be seen.
				menu_buttons.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});

		// This runs in reverse to hide the menu. It becomes GONE only when the animation ends, so
		// its space is freed after it has slid out.
		hide_menu_buttons = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_PARENT, 0,
				Animation.RELATIVE_TO_PARENT, 1.00f);
		hide_menu_buttons.setDuration(500);
		hide_menu_buttons.setFillAfter(true);
		hide_menu_buttons.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				menu_buttons.setVisibility(View.GONE);
			}
		});

	}

	@Override
	public void onBackPressed() {
		// Back after a finished training saves and returns home. Before that, it closes without
		// saving.
		if (is_training_finished) {
			LOG.x("onBackPressed training finished");
			sendDataToServerAndExit(GO_TO_NEW_WORKOUT);
		} else {
			LOG.x("onBackPressed training not finished");
			this.finish();
		}
	}

	/**
	 * Runs the saving on a non-cancelable Asynk behind a spinner dialog, then navigates according
	 * to what_to_load. A null what_to_load saves without navigating.
	 */
	private void sendDataToServerAndExit(final String what_to_load) {

		Asynk<Void, Void, Void> asynk = new Asynk<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {

				if (!delete_flag) {

					List<ExerciseHistory> ex_history_list = new ArrayList<ExerciseHistory>();

					NetworkManager nm = getNetworkManager();
					LOG.x("sa:m " + currentWorkout.size());

					// If the network manager or the stored goals are missing, no records are
					// built, but the empty list is still passed to the local store.
					Goals g = null;
					SharedPreferencesManager spm = getSharedPreferencesManager();
					if (spm != null) {
						g = spm.readGoals();
					}

					if(nm != null && g != null) {


						for (int i = 0; i < currentWorkout.size(); i++) {
							Exercise e = currentWorkout.getExerciseFromArray(i);
							// Only exercises with kg, time and start time all set become records,
							// so an exercise missing any of them is skipped.
							if(e != null && (e.getKg() != null
									&& e.getTime() != null 
									&& e.getStartTime() != null)) {
								ExerciseHistory eh = new ExerciseHistory();
								eh.setUser(preferences.getString("current_user", ""));
								// Calories are recorded as the fixed string "0". Repetitions come
								// from the shared calculations, while sets come from each
								// exercise.
								eh.setCalories("0");
								eh.setExerciseID(e.getExerciseID());
								eh.setFocusType(g.getFocus());
								eh.setKilo(e.getKg());
								eh.setRepetitions(String.valueOf(workoutCalculation.getRepetitions()));
								eh.setSets(String.valueOf(e.getSets()));
								eh.setTimeSpend(e.getTime());
								eh.setTimeStart(e.getStartTime());
								ex_history_list.add(eh);
								// Each record is sent on its own as soon as it is built, before
								// the whole list is stored locally.
								nm.sendExerciseResult(activity, eh);

								LOG.x("kg: " + e.getKg()
										+ " / time: " + e.getTime()
										+ " / start_time: " + e.getStartTime()
										+ " / sets: " + e.getSets());
							}
						}
					}



					// The data source is opened, written and closed inside the background thread,
					// so the database work stays off the UI thread.
					ExerciseHistoryDataSource ehds = new ExerciseHistoryDataSource(context);
					ehds.open();
					ehds.storeDataToDatabase(context, ex_history_list);
					ehds.close();
					
					

				}



				return null;
			}

			@Override
			public void showDialog() {
				// The spinner has an empty title and message, and onPostExecute or onCancelled
				// dismisses it.
				setDialog(new ProgressDialog(context), "", "", SPINNER);
			}

			@Override
			protected void onPostExecute(Void result) {
				dismissDialog();
				
				// The shared calculations are cleared only after a finished training, so
				// restarting an unfinished one keeps its totals.
				if(is_training_finished){
					CountDownTimerThread.resetCalculations();
				}
				
				if (what_to_load != null) {

					if (what_to_load.equalsIgnoreCase(GO_TO_HISTORY_ACTIVITY)) {
						// This screen stays in the stack under the history screen. The flag stops
						// a later exit from here from saving the same records again.
						delete_flag = true;

						Intent i = new Intent(getApplicationContext(),HistoryActivity.class);
						startActivity(i);
						
					}else if (what_to_load.equalsIgnoreCase(GO_TO_NEW_WORKOUT)) {
						// The tracked activities are cleared, and HomeActivity starts with
						// CLEAR_TOP and NEW_TASK. It receives GO_TO_NEW_WORKOUT under
						// LOAD_FRAGMENT, and this screen then finishes.
						ActivitiesStack.getInstance().removeAll();
						
						Intent i = new Intent(getApplicationContext(), HomeActivity.class);
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						i.putExtra(LOAD_FRAGMENT, what_to_load);
						startActivity(i);
						finish();
					}
				}
			}

			@Override
			protected void onCancelled() {
				dismissDialog();
			}
		};

		asynk.setCancelable(false);
		asynk.execute();

	}

	private NetworkManager getNetworkManager() {
		// The cast requires the application object to be a HealthCityApplication, as does the
		// preferences getter below.
		return ((HealthCityApplication) getApplication()).getNetworkManager();
	}

	private SharedPreferencesManager getSharedPreferencesManager() {
		return ((HealthCityApplication) getApplication())
				.getSharedPreferencesManager();
	}

}
