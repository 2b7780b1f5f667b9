/*
 * Wraps a borderless platform Dialog that shows one message and one dismiss button. The layout is
 * chosen at construction by whether a background is wanted. Callers set the message and button
 * text, then call one of the show methods. While the schedule flag set through scheduleForOnResume
 * is true, every show is suppressed. A button press dismisses the dialog, finishes any activity
 * registered with closeActivityWhenDismissed, and only then runs the OnButtonClick listener.
 */
package com.seldator.productivity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

@Deprecated
public class SmartConfirmationDialog {

	private Dialog dialog = null;
	private Button dismissButton = null;
	private TextView message = null;
	private String message_string = null;
	public static final String MESSAGE = "message";
	private OnButtonClick onButtonClickListener = null;
	private Activity activity = null;
	private boolean schedule = false;

	public SmartConfirmationDialog(Context context, boolean with_background) {
		dialog = new Dialog(context, R.style.Dialog_No_Border);
		// The back key cannot cancel it, so the user closes it through the button.
		dialog.setCancelable(false);
		if (with_background) {
			dialog.setContentView(R.layout.dialog_confirm_with_background);
		} else {
			dialog.setContentView(R.layout.dialog_confirm_no_background);
		}
		dismissButton = (Button) dialog.findViewById(R.id.confirmation_dismissButton);
		message = (TextView) dialog.findViewById(R.id.confirmation_message);

		dismissButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismiss runs first, so a registered activity is already finishing when the
				// listener is called.
				dismiss();
				if (onButtonClickListener != null) {
					onButtonClickListener.onButtonClick();
				}
			}
		});

	}

	/**
	 * Only stores the bundle's message string and leaves the text view unchanged; a null bundle
	 * keeps the stored value.
	 */
	public void sendArguments(Bundle agrs) {

		if (agrs != null) {
			message_string = agrs.getString(MESSAGE);
		}

	}

	public void setMessage(String m) {
		if (dialog != null && message != null) {
			message_string = m;
			message.setText(message_string);
		}
	}

	/**
	 * Unlike the String overload, this leaves message_string untouched, so styled text is shown
	 * but not stored.
	 */
	public void setMessage(Spanned m) {
		if (dialog != null && message != null) {
			message.setText(m);
		}
	}

	public void dismiss() {

		// Nothing happens unless the dialog is showing. Clearing the reference means a later
		// dismiss finishes an activity only if closeActivityWhenDismissed is called again.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			if (activity != null) {
				activity.finish();
				activity = null;
			}
		}
	}

	public void setButtonText(String text) {
		if (dismissButton != null) {
			dismissButton.setText(text);
		}
	}

	public void show() {
		try {
			// A show is skipped while the dialog is already showing or while it is scheduled; any
			// exception from showing is printed and dropped.
			if (dialog != null && !dialog.isShowing() && !schedule) {
				dialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void show(String message) {

		try {
			// The message is set even when the show is then skipped by the schedule flag.
			setMessage(message);
			if (dialog != null && !dialog.isShowing() && !schedule) {
				dialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void show(Spanned message) {

		try {
			setMessage(message);
			if (dialog != null && !dialog.isShowing() && !schedule) {
				dialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * While true, every show overload returns without displaying, and nothing in this class clears
	 * the flag.
	 */
	public void scheduleForOnResume(boolean b) {
		schedule = b;
	}

	public final boolean isScheduled() {
		return schedule;
	}

	public void closeActivityWhenDismissed(Activity activity) {
		this.activity = activity;
	}

	public void setOnButtonClick(OnButtonClick l) {
		onButtonClickListener = l;
	}

	public interface OnButtonClick {
		public void onButtonClick();
	}
}
