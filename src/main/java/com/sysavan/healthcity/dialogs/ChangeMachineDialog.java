/*
 * Shows a borderless dialog with a fixed 15 second countdown, and either tapping the go button or
 * reaching zero tells the host activity to launch the next exercise and closes the dialog. The
 * timer thread starts during dialog creation. It reports ticks and completion through listeners
 * registered on CountDownTimerThread's static setters. The tick handler reads the remaining time
 * back through a static getter.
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

public class ChangeMachineDialog extends DialogFragment {
	private CountDownTimerThread timerThread;
	private TextView countdownTimer;
	private OnLaunchNextExerciseListener nextExerciseListener;
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity(), R.style.Dialog_No_Border);
		dialog.setContentView(R.layout.dialog_change_machine);
		Button dismissButton = (Button) dialog.findViewById(R.id.change_machine_go_button);
		TextView message = (TextView) dialog.findViewById(R.id.change_machine_dialog_message);
		message.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/DIN-Medium.otf"));
		countdownTimer = (TextView) dialog.findViewById(R.id.countdown_timer_change_machine);
		// The host activity must implement OnLaunchNextExerciseListener, or this cast throws.
		nextExerciseListener = (OnLaunchNextExerciseListener) getActivity();
		// The timer starts here, before its tick and finish listeners are registered further down.
		initializeExerciseCountdown(15);
		
		dismissButton.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/DIN-Bold.otf"));
		dismissButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				timerThread.timerCancel();
				if(nextExerciseListener != null) {
					nextExerciseListener.onNextExerciseLaunched();
				}
				
				// The next exercise is launched before dismissing, and any exception from dismiss
				// is only printed.
				try {
					dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		CountDownTimerThread.setOnTickListener(new CountDownTimerThread.OnTickListener() {
			@Override
			public void onTickListener() {
				// Ticks come on the timer's worker thread; the text is set on the UI thread.
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						int timeLeft = CountDownTimerThread.getTimeLeft();
						countdownTimer.setText(Utils.formatExerciseTimeToMinutes(timeLeft));
					}
				});
			}
		});
		
		CountDownTimerThread.setOnCountDownFinishedListener(new CountDownTimerThread.OnCountDownFinishedListener() {
			@Override
			public void onCountDownFinishedListener() {
				// "0:00" is written directly rather than formatted, since the countdown has ended.
				countdownTimer.setText("0:00");
				nextExerciseListener.onNextExerciseLaunched();
				
				try {
					dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		return dialog;
	}
	

	private void initializeExerciseCountdown(int seconds) {
		timerThread = new CountDownTimerThread(seconds);
		timerThread.execute();
	}
	
}
