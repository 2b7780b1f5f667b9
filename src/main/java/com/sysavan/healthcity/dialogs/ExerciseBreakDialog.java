/*
 * Shows a borderless rest dialog that counts down the seconds given in the "restTimeInterval"
 * argument. The go button or the end of the countdown tells the host activity to launch the next
 * exercise. The countdown runs on a CountDownTimerThread whose tick and finish listeners are set
 * through static setters, and both move to the UI thread before touching views. A static
 * onStopCalled flag, set from outside, keeps the finish handler from dismissing the dialog, and
 * isCountDownFinished judges progress from the displayed text.
 */
package com.sysavan.healthcity.dialogs;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sysavan.healthcity.R;
import com.sysavan.healthcity.activities.OnLaunchNextExerciseListener;
import com.sysavan.healthcity.services.CountDownTimerThread;
import com.sysavan.healthcity.utils.Utils;

public class ExerciseBreakDialog extends DialogFragment {
	public static final String REST_TIME_INTERVAL = "restTimeInterval";
	public static final String COUNTDOWN_FINISHED_TEXT = "0:00";
	private CountDownTimerThread timerThread;
	private int restTimeInterval;
	private TextView countdownTimer;
	private Button dismissButton;
	private TextView message;
	private OnLaunchNextExerciseListener nextExerciseListener;
	/**
	 * Static, so the value is shared by every instance and lasts across dialog recreation until
	 * onStopCalled is called again.
	 */
	private static boolean onStopCalled = false;
	
	public static void onStopCalled(boolean value) {
		onStopCalled = value;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle b = getArguments();
		if (b != null) {
			// getInt returns 0 when the key is missing, so a bundle without the interval gives a
			// zero-second countdown.
			restTimeInterval = b.getInt(REST_TIME_INTERVAL);
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity(), R.style.Dialog_No_Border);
		dialog.setContentView(R.layout.dialog_exercise_break);
		dismissButton = (Button) dialog.findViewById(R.id.exercise_rest_go_button);
		message = (TextView) dialog.findViewById(R.id.exercise_rest_dialog_message);
		message.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/DIN-Medium.otf"));
		countdownTimer = (TextView) dialog.findViewById(R.id.countdown_timer_exercise_rest);
		// The full interval is shown before the first tick arrives.
		countdownTimer.setText(Utils.formatExerciseTimeToMinutes(restTimeInterval));
		initializeExerciseCountdown(restTimeInterval);
		// The host activity must implement OnLaunchNextExerciseListener, or this cast throws.
		nextExerciseListener = (OnLaunchNextExerciseListener) getActivity();
		
		dismissButton.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/DIN-Bold.otf"));
		dismissButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					timerThread.timerCancel();
					if(nextExerciseListener != null) {
						nextExerciseListener.onNextExerciseLaunched();
					}

					try {
						dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		CountDownTimerThread.setOnTickListener(new CountDownTimerThread.OnTickListener() {
			@Override
			public void onTickListener() {
				try {
					// Once the fragment is detached getActivity is null; the exception is caught
					// and printed, and that tick is dropped.
					getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            int timeLeft = CountDownTimerThread.getTimeLeft();
                            countdownTimer.setText(Utils.formatExerciseTimeToMinutes(timeLeft));
                        }
                        });
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		CountDownTimerThread.setOnCountDownFinishedListener(new CountDownTimerThread.OnCountDownFinishedListener() {
			@Override
			public void onCountDownFinishedListener() { 
				try {
					getActivity().runOnUiThread(new Runnable() {

                        @Override
                            public void run() {
                                countdownTimer.setText(COUNTDOWN_FINISHED_TEXT);
                                nextExerciseListener.onNextExerciseLaunched();
                                // When onStopCalled is set, the next exercise is still launched
                                // but the dialog is left open.
                                if (!onStopCalled)
                                    try {
                                        dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                            }});
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		});
		// Runs last, so these faces replace the ones set above: the message becomes bold and the
		// button black.
		setCustomTypeFace();
		return dialog;
	}
	
	private void setCustomTypeFace() {
		message.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/DIN-Bold.otf"));
		dismissButton.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/DIN-Black.otf"));
		countdownTimer.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/DIN-Black.otf"));
	}

	private void initializeExerciseCountdown(int seconds) {
		timerThread = new CountDownTimerThread(seconds);
		timerThread.execute();
	}
	
	public boolean isCountDownFinished() {
		boolean finished = true;
		try {
			// Returns true while countdownTimer is still null, because the exception is caught
			// with finished already true; otherwise only the text "0:00", compared ignoring case,
			// counts as finished.
			if(!countdownTimer.getText().toString().equalsIgnoreCase(COUNTDOWN_FINISHED_TEXT)) {
				finished = false;
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return finished;
	}
}
