/*
 * Password recovery screen. The user enters an email and a membership number; the send button
 * validates them and, when they are valid, calls NetworkManager.sendNewPassword on a background
 * Asynk behind a spinner. The outcome appears either as a ConfirmationDialog carrying the email or
 * as a LoginDialog with the recover_failed text. Showing a fragment dialog after
 * onSaveInstanceState would throw. For that reason the inBackgroung flag (set in
 * onSaveInstanceState, cleared in onResume) turns each dialog into a pending flag that onResume
 * replays.
 */
package com.sysavan.healthcity.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.sysavan.healthcity.HealthCityApplication;
import com.sysavan.healthcity.R;
import com.sysavan.healthcity.dialogs.ConfirmationDialog;
import com.sysavan.healthcity.dialogs.LoginDialog;
import com.sysavan.healthcity.network.NetworkManager;
import com.sysavan.healthcity.services.Asynk;
import com.sysavan.healthcity.utils.Utils;

public class RestorePasswordActivity extends FragmentActivity
{
	/**
	 * Fields
	 */
	
	public  static final String TAG 					     = RestorePasswordActivity.class.getSimpleName();
	/**
	 * Self references used inside the anonymous Asynk, where this means the task.
	 */
	private Activity 			activity 				     = this;
	private Context				context  					 = this;
	private Button   			sendButton;
	private ImageView 			backButton;
	private TextView 			headerTitle;
	private EditText 			userEmail;
	private EditText 			memberShipNumber;
	/**
	 * True between onSaveInstanceState and the next onResume; while it is set, dialogs are
	 * deferred.
	 */
	private boolean				inBackgroung 				 = false;
	/**
	 * Pending success dialog, shown and cleared in onResume.
	 */
	private boolean 			scheduleForOnResume 		 = false;
	/**
	 * Pending error dialog, set by a failed request or by invalid input while the screen is in the
	 * background.
	 */
	private boolean 			scheduleForOnResume_error	 = false;

	@Override
	protected void onStart()
	{
		super.onStart();
		FlurryAgent.onStartSession(this,"YOUR_FLURRY_API_KEY");
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
   
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.restore_password_activity);
		
		headerTitle 	   	= (TextView) findViewById(R.id.restore_password_header_title);
		headerTitle.setTypeface(Typeface.createFromAsset(getAssets(), ("fonts/"+ "DIN-Black.otf")));
		memberShipNumber 	= (EditText) findViewById(R.id.restore_pass_membership_number); 
		userEmail 			= (EditText) findViewById(R.id.restore_pass_user_email);
		
		backButton = (ImageView) findViewById(R.id.messages_button_back);
		backButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				RestorePasswordActivity.this.finish();
			}
		});
		
		sendButton = (Button) this.findViewById(R.id.restore_pass_send_btn);
		sendButton.setTypeface(Typeface.createFromAsset(getAssets(), ("fonts/"+ "DIN-Black.otf")));
		sendButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Input is rejected when the email is empty or fails Utils.isEmailCorrect, or when
				// the membership number is empty. For example, a valid email with an empty number
				// shows the error dialog and sends nothing.
				if ( (userEmail.getText().length() == 0 || !Utils.isEmailCorrect(userEmail.getText().toString())) || memberShipNumber.getText().length() == 0)
				{
					if (!inBackgroung)
						showErrorDialog();
					else
						scheduleForOnResume_error = true;
				}
				else
				{
					Asynk<Void, Void, Integer> asynk = new Asynk<Void, Void, Integer>()
					{
						@Override
						protected Integer doInBackground(Void... arg0)
						{
							NetworkManager networkManager = getNetworkManager();
							// Runs off the UI thread and reads both fields here, so the text
							// present when the task runs is what gets sent.
							return networkManager.sendNewPassword(activity, userEmail.getText().toString(), memberShipNumber.getText().toString());
						}

						@Override
						public void showDialog()
						{
							// Spinner progress dialog with an empty title and message, dismissed
							// in onPostExecute or onCancelled.
							setDialog( new ProgressDialog(context), "", "", SPINNER);				
						}

						@Override
						protected void onPostExecute(Integer result)
						{
							dismissDialog();
							
							// Only result 1 counts as success; every other value takes the error
							// path.
							if (result == 1)
							{
								if (!inBackgroung)
									showThisDialog();
								else
									scheduleForOnResume = true;								
							}	
							else
							{
								if (!inBackgroung)
									showErrorDialog();
								else
									scheduleForOnResume_error = true;
							}
						}

						@Override
						protected void onCancelled()
						{
							dismissDialog();
						}
					};
					asynk.setCancelable(false);
					asynk.execute();
				}
			}
		});
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// The two flags are checked independently, so both dialogs appear if both were set while
		// the screen was in the background.
		if (scheduleForOnResume)
		{
			scheduleForOnResume = false;
			showThisDialog();
		}
		if (scheduleForOnResume_error)
		{
			scheduleForOnResume_error = false;
			showErrorDialog();
		}
		// Cleared after replaying, so later results are shown directly.
		inBackgroung = false;
	}
	
	@Override
    protected void onSaveInstanceState(Bundle outstate)
    {
		super.onSaveInstanceState(outstate);
		// From here until onResume, outcomes are stored as flags instead of being shown.
		inBackgroung = true;
	}
	
	private void showThisDialog()
	{
		try
		{
			Bundle b = new Bundle();
			// The confirmation dialog receives the entered email under the key email.
			b.putString("email", userEmail.getText().toString());
			ConfirmationDialog dialog = new ConfirmationDialog();
			dialog.setArguments(b);
			dialog.show(getSupportFragmentManager(), TAG);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private void showErrorDialog()
	{
		try
		{
			Bundle b = new Bundle();
			b.putString("text", getResources().getString(R.string.recover_failed));
			LoginDialog dialog = new LoginDialog();
			dialog.setArguments(b);
			// The error dialog cannot be dismissed by back or by an outside touch, only through
			// its own controls.
			dialog.setCancelable(false);
			dialog.show(getSupportFragmentManager(), TAG);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private NetworkManager getNetworkManager()
	{
		// Cast requires the app to run as HealthCityApplication.
		return ((HealthCityApplication) this.getApplication()).getNetworkManager();
	}
}
