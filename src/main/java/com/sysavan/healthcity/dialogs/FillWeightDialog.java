/*
 * Shows a fixed borderless prompt from the dialog_fill_weight layout, with message and button in
 * bold, and the button only dismisses it.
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

public class FillWeightDialog extends DialogFragment {
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity(), R.style.Dialog_No_Border);
		dialog.setContentView(R.layout.dialog_fill_weight);
		Button dismissButton = (Button) dialog.findViewById(R.id.fill_weight_dialog_ok_button);
		TextView message = (TextView) dialog.findViewById(R.id.fill_weight_dialog_message);
		message.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/DIN-Bold.otf"));
		dismissButton.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/DIN-Bold.otf"));
		dismissButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Any exception from dismiss is caught and printed here, so it does not leave the
				// click handler.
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
