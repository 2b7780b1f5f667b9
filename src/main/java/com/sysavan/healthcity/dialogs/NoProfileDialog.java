/*
 * Builds a borderless dialog from the confirm layout, reusing its dismiss button as the goals
 * button with its own texts and fonts.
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
import com.sysavan.healthcity.activities.HomeActivity;

/**
 * Tells the user to set goals first; its button opens the goals screen of HomeActivity.
 */
public class NoProfileDialog extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity(), R.style.Dialog_No_Border);
		dialog.setContentView(R.layout.dialog_confirm_with_background);
		// The layout's dismiss button and message view are relabelled; the fonts load from the app
		// assets each time the dialog is built.
		Button goalsButton = (Button) dialog.findViewById(R.id.confirmation_dismissButton);
		TextView message = (TextView) dialog.findViewById(R.id.confirmation_message);
		goalsButton.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/DIN-Bold.otf"));
		message.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/DIN-Medium.otf"));
		message.setText(R.string.no_profile_message);
		goalsButton.setText(R.string.no_profile_set_goals);
		goalsButton.setOnClickListener(new View.OnClickListener() {

			// The host must be HomeActivity, or the cast fails; the screen switches before the
			// dialog closes, and a failing dismiss is only printed.
			@Override
			public void onClick(View v) {
				((HomeActivity) getActivity()).switchFragment(HomeActivity.FRAGMENT_SETYOURGOALS, null);
				try {
					dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		return dialog;
	}

}
