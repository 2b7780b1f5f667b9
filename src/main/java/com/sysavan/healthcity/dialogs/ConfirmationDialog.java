/*
 * Shows a borderless confirmation whose message is the layout's text, a space and the address
 * passed in the "email" argument; the single button only dismisses it.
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

public class ConfirmationDialog extends DialogFragment {
	public static final String EMAIL = "email";
	private String userEmail;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments are read in onCreate, so userEmail is set before onCreateDialog builds the
		// text; with no arguments it stays null and the concatenation appends the word "null".
		Bundle b = getArguments();
		if(b != null) {
			userEmail = b.getString(EMAIL);
		}
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity(), R.style.Dialog_No_Border);
		dialog.setContentView(R.layout.dialog_confirmation);
		Button dismissButton = (Button) dialog.findViewById(R.id.restore_password_dismissButton);
		TextView message = (TextView) dialog.findViewById(R.id.restore_password_confirmation_message);
		dismissButton.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/DIN-Bold.otf"));
		message.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/DIN-Medium.otf"));
		message.setText(message.getText() + " " + userEmail);
		dismissButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					// Exceptions from dismiss are caught and printed.
					dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		return dialog;
	}

}
