/*
 * Builds a borderless message dialog whose text comes from the arguments under the key
 * getMessageKey returns, so subclasses change only that key. OK checks the default shared
 * preferences for a pending target and, only for dialogs opened from goals, switches HomeActivity
 * to it before closing.
 */
package com.sysavan.healthcity.dialogs;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sysavan.healthcity.R;
import com.sysavan.healthcity.activities.HomeActivity;

/**
 * Shows the "message" argument. When "from" is "goals", OK goes on to the screen that
 * HomeActivity kept under "to" while goals were missing, and drops the key. Other message
 * dialogs read their text under another key.
 */
public class SavedConfirmationDialog extends DialogFragment {
	private String message;
	private String from;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read once on creation; without arguments both fields stay null.
		Bundle b = getArguments();
		if (b != null) {
			message = b.getString(getMessageKey());
			from = b.getString("from");
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity(), R.style.Dialog_No_Border);
		dialog.setContentView(R.layout.dialog_message);
		Button dismissButton = (Button) dialog.findViewById(R.id.dialog_message_ok_button);
		TextView text = (TextView) dialog.findViewById(R.id.dialog_message_text);
		text.setText(message);
		text.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/DIN-Medium.otf"));
		dismissButton.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/DIN-Bold.otf"));
		dismissButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(getActivity());
				String to = p.getString("to", null);
				// Calling equals on the literal lets a null from pass; the key is removed with
				// commit before switching so the jump happens once. Example: from "goals" with
				// "to" set switches and clears it, while any other from leaves the key for later.
				if ("goals".equals(from) && to != null) {
					p.edit().remove("to").commit();
					((HomeActivity) getActivity()).switchFragment(to, null);
				}
				try {
					dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		return dialog;
	}

	/**
	 * Subclasses override this to read their text under another argument key.
	 */
	protected String getMessageKey() {
		return "message";
	}
}
