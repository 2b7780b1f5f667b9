/*
 * Entry screen. On first run (isLocaleChosen not stored as true) it shows a non-cancelable
 * ChooseYourLanguageDialog. Otherwise it starts a 1.5 second Timer that opens LoginActivity when
 * the network is available or NoConnectionActivity when it is not, then finishes. Crash reporting
 * starts in onCreate, and Flurry sessions follow onStart and onStop. The is_in_background flag,
 * set in onSaveInstanceState and cleared in onResume, defers the language dialog to onResume
 * through scheduleForOnResume.
 */
package com.sysavan.healthcity.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.crashlytics.android.Crashlytics;
import com.flurry.android.FlurryAgent;
import com.sysavan.healthcity.R;
import com.sysavan.healthcity.dialogs.ChooseYourLanguageDialog;
import com.sysavan.healthcity.utils.Utils;

import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends FragmentActivity
{
	

	/**
	 * Fields
	 */
	private Context context   		  		   = this;
	/**
	 * Kept so onBackPressed can dismiss the language dialog.
	 */
	private DialogFragment localeSelector;
	private boolean is_in_background 		   = false;
	private static final String TAG 		   = SplashActivity.class.getSimpleName();
	private boolean scheduleForOnResume    	   = false;
	/**
	 * Created only by launchCountdown and stays null on the language-dialog path, hence the null
	 * check in onDestroy.
	 */
	private Timer timer;
	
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
		Crashlytics.start(this);
		setContentView(R.layout.splash_activity);
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		boolean langChoosed = preferences.getBoolean("isLocaleChosen", false);
		// This branch shows the language dialog and does not start the countdown.
		if( !langChoosed )
		{
			if (!is_in_background)
				showDialog();
			else
				scheduleForOnResume = true;
		}
		else
			launchCountdown();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if (scheduleForOnResume)
		{
			scheduleForOnResume = false;
			// Replays a dialog that was deferred while the state was saved.
			showDialog();	
		}
		is_in_background = false;
	}

	/**
	 * A countdown still running when the screen goes (back, recreation) opens nothing; a finished one
	 * lets its thread end.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (timer != null)
			timer.cancel();
	}

	@Override
    protected void onSaveInstanceState(Bundle outstate)
    {
	    super.onSaveInstanceState(outstate);
	    is_in_background = true;
    }
	
	@Override
	public void onBackPressed()
	{
		// super runs first; then a visible language dialog is dismissed, and any error from
		// dismissing is only printed.
		super.onBackPressed();
		try
		{
			if (localeSelector != null && localeSelector.isVisible())
				localeSelector.dismiss();
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

    /**
	 * Show a dialog prompting the user to choose the software language.
	 */
	private void showDialog()
	{
		try
		{
			localeSelector = new ChooseYourLanguageDialog();
			// Not cancelable, so the user must pick a language rather than back out of the dialog.
			localeSelector.setCancelable(false);
        	localeSelector.show(getSupportFragmentManager(), TAG);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Start timer which after 1.5 seconds will launch the next activity 
	 * according to network status.
	 */
	private void launchCountdown()
	{
		timer = new Timer();
		// The task runs on the Timer's own thread after 1500 ms, not on the UI thread. Exceptions
		// are caught inside so they do not end that thread.
		timer.schedule(new TimerTask()
		{
			@Override
			public void run() 
			{
				try
				{
					// Network status is checked when the timer fires, not when the countdown
					// starts.
					if (Utils.isNetworkAvailable(getApplicationContext()))
					{
						Intent intent = new Intent(context, LoginActivity.class);
						startActivity(intent);
					}
					else
					{
						Intent intent = new Intent(SplashActivity.this, NoConnectionActivity.class);
						startActivity(intent);
					}
					
					// Finished after either start, so back from the next screen does not return to
					// the splash.
					SplashActivity.this.finish();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}, 1500);
	}
}
