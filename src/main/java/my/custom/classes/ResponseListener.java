/*
 * Handles the end of a social sign-in dialog. On success it records the provider's id in the
 * shared used-providers list, then opens a dialog prefilled with the set message so the user can
 * edit and post it. setSocialAuthAdapter must be called before onComplete, because onComplete
 * reads the adapter and the activity it stores. Confirming the dialog posts the edited text
 * through the adapter, with a new MessageListener reporting the outcome. The cancel, back and
 * error callbacks only write to the log.
 */
package my.custom.classes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import org.brickred.socialauth.AuthProvider;
import org.brickred.socialauth.android.DialogListener;
import org.brickred.socialauth.android.R;
import org.brickred.socialauth.android.SocialAuthAdapter;
import org.brickred.socialauth.android.SocialAuthError;

// Listener for Social Connect
public class ResponseListener implements DialogListener {

	private SocialAuthAdapter social_adapter = null;
	private Activity activity;
	private String message;

	public ResponseListener() {}

	public void setSocialAuthAdapter(Activity activity_param,
					SocialAuthAdapter social_adapter_param) {
		social_adapter = social_adapter_param;
		activity = activity_param;
	}

	public void setMessage(String message_param) {
		message = message_param;
	}

	@Override
	public void onComplete(Bundle values) {
		// save provider
		SocialMediaUsedProviders socialUsr = null;
		// The provider is recorded only when both it and its id are non-null, and addProvider
		// ignores an id already in the list.
		AuthProvider provider = social_adapter.getCurrentProvider();
		if (provider != null) {
			String providerId = provider.getProviderId();
			if (providerId != null) {
				socialUsr = SocialMediaUsedProviders.getInstance();
				socialUsr.addProvider(providerId);
			}
		}

		// dialog to edit and post the message
		if (activity != null && !activity.isFinishing()) {
			LayoutInflater inflater = activity.getLayoutInflater();
			View dialogLayout = inflater
					.inflate(R.layout.dialog_post_to_social_media, null);
			final EditText edit = (EditText) dialogLayout
					.findViewById(R.id.dialog_post_to_social_media);
			// A null message leaves the field empty.
			edit.setText(message);

			new AlertDialog.Builder(activity)
					.setTitle("Delen op "
							+ social_adapter.getCurrentProviderName())
					.setView(dialogLayout)
					.setCancelable(false)
					.setIcon(social_adapter.getCurrentProviderLogo())
					.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
												int id) {
									// updating status
									social_adapter.updateStatus(edit.getText()
													.toString(),
													new MessageListener(activity),
													false);
								}
							})
					.setNegativeButton("Cancel", null).show();
		}

	}

	@Override
	public void onCancel() {
		Log.e("jordan", "onCancel");
	}

	@Override
	public void onBack() {
		Log.e("jordan", "onBack");
	}

	@Override
	public void onError(SocialAuthError error) {
		Log.e("jordan", "onError");
		Log.e("jordan", error.getMessage());
		error.printStackTrace();
	}

}
