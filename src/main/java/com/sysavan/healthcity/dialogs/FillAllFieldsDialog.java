/*
 * Shows a borderless notice whose title is the string passed in the "dialogMessage" argument,
 * while the body keeps the layout's own text; the button only dismisses it.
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

public class FillAllFieldsDialog extends DialogFragment {
	public static final String DIALOG_MESSAGE = "dialogMessage";
	private String dialogMessage;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The argument is read in onCreate, so dialogMessage is set before onCreateDialog puts it
		// in the title.
		Bundle b = getArguments();
		if(b != null) {
			dialogMessage = b.getString(DIALOG_MESSAGE);
		}
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity(), R.style.Dialog_No_Border);
		dialog.setContentView(R.layout.dialog_fill_all_fields);
		Button dismissButton = (Button) dialog.findViewById(R.id.fill_all_fields_dismiss_button);
		TextView title = (TextView) dialog.findViewById(R.id.fill_all_fields_title);
		title.setText(dialogMessage);
		title.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/DIN-Bold.otf"));
		TextView message = (TextView) dialog.findViewById(R.id.fill_all_fields_message);
		message.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/DIN-Medium.otf"));
		dismissButton.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/DIN-Bold.otf"));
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
