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
 * Shows the "lessonDescription" argument; OK closes it.
 */
public class GroupLessonsDetailsDialog extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity(), R.style.Dialog_No_Border);
		dialog.setContentView(R.layout.dialog_message);
		Button dismissButton = (Button) dialog.findViewById(R.id.dialog_message_ok_button);
		TextView text = (TextView) dialog.findViewById(R.id.dialog_message_text);
		if (getArguments() != null) {
			text.setText(getArguments().getString("lessonDescription"));
		}
		text.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/DIN-Medium.otf"));
		dismissButton.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/DIN-Bold.otf"));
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
