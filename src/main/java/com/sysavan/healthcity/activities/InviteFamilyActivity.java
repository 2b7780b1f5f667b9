/*
 * Form that sends a family invitation. The send button checks three TextValidators on the last
 * name, first name and mail fields, then runs SendFamilyInvite, which passes the three texts to
 * NetworkManager.sendFamilyInvitation in the background. The button stays disabled from the tap
 * until the task finishes or is cancelled. Incomplete fields raise a SmartConfirmationDialog
 * message; that dialog is marked in onSaveInstanceState and shown again in onResume.
 */
package com.sysavan.healthcity.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.flurry.android.FlurryAgent;
import com.sysavan.healthcity.HealthCityApplication;
import com.sysavan.healthcity.R;
import com.sysavan.healthcity.network.NetworkManager;
import com.sysavan.healthcity.services.Asynk;
import com.seldator.productivity.SmartConfirmationDialog;
import com.seldator.productivity.TextValidator;

public class InviteFamilyActivity extends FragmentActivity {

	private Activity activity = this;
	private Context context = this;

	public static final String TAG = "InviteFamilyActivity";

	private Button btn_back;
	private Button btn_send;

	private EditText ed_last_name;
	private EditText ed_first_name;
	private EditText ed_mailaddres;

	private TextValidator v_last_name;
	private TextValidator v_first_name;
	private TextValidator v_mailaddres;

    private SmartConfirmationDialog smartdialog;

    @Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.invite_family_activity);

		btn_back = (Button) findViewById(R.id.family_go_back);
		btn_send = (Button) findViewById(R.id.family_send);

		ed_last_name = (EditText) findViewById(R.id.family_last_name);
		ed_first_name = (EditText) findViewById(R.id.family_first_name);
		ed_mailaddres = (EditText) findViewById(R.id.family_mailadres);

        smartdialog = new SmartConfirmationDialog(context, true);

		// Each validator is bound to one EditText; the send goes ahead only when all three getOk()
		// calls return true.
		v_last_name = new TextValidator(ed_last_name, null, false);
		v_first_name = new TextValidator(ed_first_name, null, false);
		v_mailaddres = new TextValidator(ed_mailaddres, null, false);

		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		btn_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v_last_name.getOk() && v_first_name.getOk() && v_mailaddres.getOk()) {
					// Disabling the button blocks a second tap while this send runs; onPostExecute
					// or onCancelled enables it again.
					btn_send.setEnabled(false);
					SendFamilyInvite task = new SendFamilyInvite();
					task.setCancelable(false);
					task.execute();
				} else {
				    smartdialog.show("Complete all fields.");
				}
			}
		});
	}

    @Override
    protected void onResume() {
        super.onResume();
        // When onSaveInstanceState has marked the dialog, the mark is cleared with
        // scheduleForOnResume(false) before show() is called again.
        if (smartdialog != null && smartdialog.isScheduled()) {
            smartdialog.scheduleForOnResume(false);
            smartdialog.show();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Marks the dialog on every state save, whether or not a message was showing.
        smartdialog.scheduleForOnResume(true);
    }

    private NetworkManager getNetworkManager() {
		return ((HealthCityApplication) getApplication()).getNetworkManager();
	}

	private class SendFamilyInvite extends Asynk<Void, Void, Integer> {
		@Override
		protected Integer doInBackground(final Void... voids) {
			
			NetworkManager nm = getNetworkManager();

			// The EditText contents are read on the background thread; the manager returns an int
			// code.
			int result = nm.sendFamilyInvitation(activity, ed_last_name.getText()
					.toString(), ed_first_name.getText().toString(), ed_mailaddres
					.getText().toString());
			
			// A -1 result adds a 500 ms pause before returning; any other code returns at once.
			if (result == -1) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
			return result;
		}

		@Override
		public void showDialog() {
			setDialog(new ProgressDialog(context), "", "",
					SPINNER);
		}

		@Override
		protected void onPostExecute(final Integer result) {
			dismissDialog();
			if (result != null) {
				// Every value falls to the default branch, so any non-null result only re-enables
				// the send button.
				switch (result) {
				default:
					btn_send.setEnabled(true);
					break;
				}
			}
		}

		@Override
		protected void onCancelled() {
			dismissDialog();
			btn_send.setEnabled(true);
		}
	}
}
