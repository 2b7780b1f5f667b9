/*
 * Shows the user whether a status post succeeded, using a dialog built from the context given at
 * construction. The static texts are shared by every instance and, when set, replace the built-in
 * English fallback messages. Each callback clears its context reference after showing its dialog.
 */
package my.custom.classes;

import android.content.Context;

import com.seldator.productivity.SmartConfirmationDialog;

import org.brickred.socialauth.android.SocialAuthError;
import org.brickred.socialauth.android.SocialAuthListener;

// Listener for Social Connect
public class MessageListener implements SocialAuthListener<Integer> {

	private SmartConfirmationDialog alert;
	private Context context;
	public static String message_success;
	public static String message_error;
	public static String btn_ok;

	public MessageListener(Context context_param) {
		context = context_param;
		// Without a context no dialog is created, so both callbacks then show nothing.
		if (context != null) {
			alert = new SmartConfirmationDialog(context, false);
		}
	}

	@Override
	public void onError(SocialAuthError error) {
		// display confirmation that the status was not posted
		if (alert != null) {
			if (message_error != null) {
				alert.show(message_error);
			} else {
				alert.show("Message not posted.");
			}
		}

		context = null;
	}

	@Override
	public void onExecute(String provider, Integer status) {
		// display confirmation about the status
		if (status == 200 || status == 201 || status == 204) {
			if (alert != null) {
				if (message_success != null) {
					alert.show(message_success);
				} else {
					alert.show("Message posted.");
				}
			}
		} else {
			if (alert != null) {
				if (message_error != null) {
					alert.show(message_error);
				} else {
					alert.show("Message not posted.");
				}
			}
		}

		context = null;
	}
}
