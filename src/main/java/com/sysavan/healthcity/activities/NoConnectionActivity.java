/*
 * Screen shown when there is no network connection. It offers the system settings, a stop action
 * that finishes with RESULT_OK, and a next action that routes to HomeActivity or LoginActivity.
 * Three places drive the next button's visibility: the stored firstLaunch flag in onCreate, a
 * connectivity broadcast receiver that can only reveal it, and onResume, which re-evaluates the
 * network and stored login data each time the screen returns. The receiver is registered at the
 * end of onCreate and unregistered in onDestroy, so it lives as long as this activity instance.
 */
package com.sysavan.healthcity.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import com.flurry.android.FlurryAgent;
import com.sysavan.healthcity.HealthCityApplication;
import com.sysavan.healthcity.R;
import com.sysavan.healthcity.preferences.SharedPreferencesManager;
import com.sysavan.healthcity.utils.Utils;

public class NoConnectionActivity extends Activity
{
	private Button launchSettingsButton;
	private Button nextButton;
	private Button stopButton;
	/**
	 * Default shared preferences, read for the firstLaunch flag, which counts as true when the key
	 * is absent.
	 */
	private SharedPreferences preferences;
	private BroadcastReceiver networkStateReceiver;
	
	/**
	 * Connectivity change action that the receiver is registered for.
	 */
	public static final String BROADCAST_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
	
	@Override
	protected void onStart()
	{
		super.onStart();
		// The Flurry session opened here is closed in onStop, so each visible period of the screen
		// is one session.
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
		setContentView(R.layout.no_connection_activity);
		
		preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		
		// Runs on each connectivity change. The button is revealed only when there is an active
		// network and Utils.isNetworkAvailable also agrees; losing the connection never hides it
		// again here.
		networkStateReceiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent) {
				ConnectivityManager connMgr = (ConnectivityManager)
						context.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo activeNetInfo = connMgr.getActiveNetworkInfo();
	
				if (activeNetInfo != null && Utils.isNetworkAvailable(getApplicationContext()))
				{
					nextButton.setVisibility(View.VISIBLE);
				}
			}
		};
		
		launchSettingsButton = (Button)this.findViewById(R.id.no_conn_btn_settings);
		launchSettingsButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Opens the general system settings so the user can turn a connection on; onResume
				// re-checks the state when they come back.
				Intent intent = new Intent(Settings.ACTION_SETTINGS);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});

		stopButton = (Button) this.findViewById(R.id.no_conn_btn_stop);
		stopButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				// Empty result intent, so a caller that used startActivityForResult receives
				// RESULT_OK with no extras.
				Intent backIntent = new Intent();
				NoConnectionActivity.this.setResult(RESULT_OK, backIntent);
				NoConnectionActivity.this.finish();
			}
		});
		
		nextButton = (Button) this.findViewById(R.id.no_conn_btn_next);
		// Returning users (firstLaunch stored as false) see next at once; on a first launch it
		// waits for the receiver or onResume.
		if( !preferences.getBoolean("firstLaunch", true))
			nextButton.setVisibility(View.VISIBLE);
		nextButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				// HomeActivity needs both conditions: not a first launch and login data stored.
				// For example, firstLaunch false with readLoginData() returning null still goes to
				// LoginActivity.
				if( !preferences.getBoolean("firstLaunch", true) && getSharedPreferencesManager().readLoginData() != null)
				{
					Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
					NoConnectionActivity.this.startActivity(intent);
					// Finishing in both branches removes this screen from the back stack.
					NoConnectionActivity.this.finish();
				}
				else
				{
					Intent loginScreenIntent = new Intent(getApplicationContext(), LoginActivity.class);
					NoConnectionActivity.this.startActivity(loginScreenIntent);
					NoConnectionActivity.this.finish();
				}
			}
		});
		
		IntentFilter networkStateFilter = new IntentFilter(BROADCAST_ACTION);
		registerReceiver(networkStateReceiver, networkStateFilter);
	}
	
	@Override
	protected void onDestroy()
	{
	    // Pairs with the registration in onCreate; a receiver left registered would outlive this
	    // activity.
	    unregisterReceiver(networkStateReceiver);
	    super.onDestroy();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Hidden only when the network is down and no login data is stored. Either a connection or
		// saved login data makes next visible.
		if (!Utils.isNetworkAvailable(this.getApplicationContext()) && getSharedPreferencesManager().readLoginData() == null)
		{
			nextButton.setVisibility(View.INVISIBLE);
		}
		else
		{
			nextButton.setVisibility(View.VISIBLE);
		}
	}
	
	private SharedPreferencesManager getSharedPreferencesManager()
	{
		// The manager comes from the application object, so this cast requires the app to run as
		// HealthCityApplication.
		return ((HealthCityApplication) getApplication()).getSharedPreferencesManager();
	}
}
