package com.sysavan.healthcity.dialogs;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sysavan.healthcity.R;

/**
 * Shows the message passed under "text" with an OK button that closes it.
 */
public class LoginDialog extends DialogFragment {
	public static final String TEXT = "text";

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity(), R.style.Dialog_No_Border);
		dialog.setContentView(R.layout.dialog_confirm_with_background);
		Button dismissButton = (Button) dialog.findViewById(R.id.confirmation_dismissButton);
		TextView message = (TextView) dialog.findViewById(R.id.confirmation_message);
		dismissButton.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/DIN-Bold.otf"));
		message.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/DIN-Medium.otf"));
		if (getArguments() != null) {
			message.setText(getArguments().getString(TEXT));
		}
		dismissButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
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
