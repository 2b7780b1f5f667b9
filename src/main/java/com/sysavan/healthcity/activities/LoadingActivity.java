/*
 * Startup screen that applies the stored language to the app's resources, then loads server data
 * before opening the next screen. On the first resume, five steps run one after another on a
 * single worker thread: exercises, profile upload, clubs, achievements and messages. After each
 * step the progress bar is updated through a main-thread handler. The clubs step also connects a
 * location client, and its first fix stores the nearest club's id through a background task. The
 * last step opens the terms screen on first launch, and the home screen otherwise.
 */
package com.sysavan.healthcity.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.widget.ProgressBar;

import com.flurry.android.FlurryAgent;
import com.sysavan.healthcity.HealthCityApplication;
import com.sysavan.healthcity.R;
import com.sysavan.healthcity.entities.Club;
import com.sysavan.healthcity.entities.Profile;
import com.sysavan.healthcity.entities.UsersLocale;
import com.sysavan.healthcity.network.NetworkManager;
import com.sysavan.healthcity.preferences.SharedPreferencesManager;
import com.sysavan.healthcity.utils.HttpUtils;
import com.sysavan.healthcity.utils.UserLanguage;
import com.sysavan.healthcity.utils.Utils;
import com.sysavan.healthcity.services.Asynk;
import com.seldator.productivity.LOG;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LoadingActivity extends Activity implements
		GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener {
	/**
	 * Lets anonymous runnables and tasks pass this activity to the network and utility calls.
	 */
	private Activity activity = this;
	private ProgressBar loadingBar;
	private List<Club> clubList;
	private LocationClient mLocationClient;
	private LocationRequest mLocationRequest;
	/**
	 * Held as fields so the clubs runnable can pass this activity's callbacks from inside an
	 * anonymous class.
	 */
	private GooglePlayServicesClient.ConnectionCallbacks connectionCallbacks = this;
	private GooglePlayServicesClient.OnConnectionFailedListener onConnectionFailedListener = this;
	private SharedPreferences p;
	/**
	 * Created along with the activity on the main thread, so runnables posted to it run on the UI
	 * thread, where the progress bar may be changed.
	 */
	private Handler mHandler = new Handler();
	private ExecutorService threadPool;

	public static final String LOG_TAG = LoadingActivity.class
			.getSimpleName();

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
		setContentView(R.layout.loading_activity);
		loadingBar = (ProgressBar) findViewById(R.id.horizontal_progress_bar);
		// This gets the language selected by the user
		p = PreferenceManager.getDefaultSharedPreferences(this);
		 // Dutch is used when no language has been stored.
		 int user_locale = p.getInt("localeTag", UsersLocale.LOCALE_DUTCH);
		String selectedLocale = null;
		// Each stored constant picks one entry of HttpUtils.Locales; for example, LOCALE_GERMAN
		// selects index 3.
		switch (user_locale) {
		case UsersLocale.LOCALE_DUTCH:
			selectedLocale = HttpUtils.Locales[0];
			break;
		case UsersLocale.LOCALE_BELGIUM_FLEMISH:
			selectedLocale = HttpUtils.Locales[1];
			break;
		case UsersLocale.LOCALE_BELGIUM_FRENCH:
			selectedLocale = HttpUtils.Locales[2];
			break;
		case UsersLocale.LOCALE_GERMAN:
			selectedLocale = HttpUtils.Locales[3];
			break;
		case UsersLocale.LOCALE_SPANISH:
			selectedLocale = HttpUtils.Locales[4];
			break;
		case UsersLocale.LOCALE_ITALIAN:
			selectedLocale = HttpUtils.Locales[5];
			break;
		}
		Locale myLocale = new Locale(selectedLocale);
		Resources res = getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		// Updating the resources' configuration makes later string lookups in this process use the
		// chosen locale.
		conf.locale = myLocale;
		res.updateConfiguration(conf, dm);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Here we get all the data that we need directly from the server
		final NetworkManager networkManager = getNetworkManager();
		final SharedPreferencesManager spManager = getSharedPreferencesManager();
		// A single-thread pool runs the runnables one by one in submission order. It is created on
		// the first onResume only, so a later resume does not start another run.
		if (threadPool != null)
			return;
		threadPool = Executors.newFixedThreadPool(1);
		// The list of actions that must be executed in the below order.
		Runnable exercisesRunnable = new Runnable() {

			@Override
			public void run() {
				// The steps run on the worker thread, so every progress change is posted to the
				// handler.
				LoadingActivity.this.mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						loadingBar.setProgress(10);
					}
				});
				// The user's language is passed along so exercises are fetched in that language.
				String currentLanguage = UserLanguage.getInstance()
						.getUserLanguage(activity);
				networkManager.getExercises(activity, currentLanguage);
				LoadingActivity.this.mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						loadingBar.setProgress(40);						
					}
				});
			}
		};

		Runnable profileRunnable = new Runnable() {

			@Override
			public void run() {
				Profile currentProfile = spManager.readProfile();
				if (currentProfile != null) {
					// Send only if we have a stored profile
					networkManager.sendProfileData(activity, currentProfile);
				}
				LoadingActivity.this.mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						loadingBar.setProgress(60);						
					}
				});
			}
		};

		Runnable clubsRunnable = new Runnable() {

			@Override
			public void run() {
				// clubList is written here on the worker thread and read later by findNearestClub
				// when the location callback arrives.
				clubList = networkManager.getClubs(activity);
				mLocationClient = new LocationClient(activity,
						connectionCallbacks, onConnectionFailedListener);
				// Connecting leads to onConnected, which requests the fix used to pick the nearest
				// club.
				mLocationClient.connect();
				LoadingActivity.this.mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						loadingBar.setProgress(80);						
					}
				});
			}
		};
		Runnable achievementsRunnable = new Runnable() {

			@Override
			public void run() {
				networkManager.getAchievements(activity);
				LoadingActivity.this.mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						// Leaves the bar at 80, the same value the clubs step set.
						loadingBar.setProgress(80);						
					}
				});
			}
		};
		Runnable messagesRunnable = new Runnable() {

			@Override
			public void run() {
				networkManager.getMessages(activity);
				LoadingActivity.this.mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						loadingBar.setProgress(100);
					}
				});
				// Now we can start the next screen
				SharedPreferences sharedPreferences = PreferenceManager
						.getDefaultSharedPreferences(getApplicationContext());
				// The key defaults to true when it is missing, so a fresh install goes to the
				// terms screen; this class only reads the flag.
				boolean firstLaunch = sharedPreferences.getBoolean(
						"firstLaunch", true);
				if (firstLaunch == true) {
					Intent intent = new Intent(getApplicationContext(),
							TermsAndConditionsActivity.class);
					startActivity(intent);
					// finish removes the loading screen, so back from the next screen does not
					// return here.
					finish();
				} else {
					Intent intent = new Intent(getApplicationContext(),
							HomeActivity.class);
					startActivity(intent);
					finish();
				}
			}
		};
		// These will be added in the threadPool (a queue) which will execute
		// each runnable one at a time
		threadPool.execute(exercisesRunnable);
		threadPool.execute(profileRunnable);
		threadPool.execute(clubsRunnable);
		threadPool.execute(achievementsRunnable);
		threadPool.execute(messagesRunnable);
		// Its thread ends once the queued runnables are done.
		threadPool.shutdown();
	}

	/**
	 * Back presses are ignored, so the user cannot leave while loading.
	 */
	@Override
	public void onBackPressed() {
	}

	private NetworkManager getNetworkManager() {
		return ((HealthCityApplication) getApplication())
				.getNetworkManager();
	}

	private SharedPreferencesManager getSharedPreferencesManager() {
		return ((HealthCityApplication) getApplication())
				.getSharedPreferencesManager();
	}

	@Override
	public void onConnected(Bundle arg0) {
		// The request uses high accuracy with a 10 ms interval; the listener disconnects on the
		// first fix, so only that fix is used.
		mLocationRequest = LocationRequest.create();
		mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		mLocationRequest.setInterval(10);
		mLocationClient.requestLocationUpdates(mLocationRequest,
				new LocationListener() {

					@Override
					public void onLocationChanged(Location location) {
						mLocationRequest = null;
						if (mLocationClient != null
								&& mLocationClient.isConnected()) {
							mLocationClient.disconnect();
							// Clearing the client makes the null check above skip any later
							// callback's disconnect.
							mLocationClient = null;
						}
						findNearestClub(location);
					}
				});
	}

	/**
	 * Logs and stops when clubList is null or empty, or when no nearest club is found. Otherwise
	 * it stores the nearest club's id from a background task; the language and session reads there
	 * discard their results.
	 */
	private void findNearestClub(Location location) {
		if (clubList != null && clubList.size() > 0) {
			LatLng currentLatLng = new LatLng(location.getLatitude(),
					location.getLongitude());
			final Club nearestClub = Utils.getNearestClub(activity, clubList,
					currentLatLng.latitude, currentLatLng.longitude);
			if (nearestClub != null) {
				Asynk<Object, Object, Long> asynk = new Asynk<Object, Object, Long>() {

					@Override
					protected Long doInBackground(Object... params) {
						getSharedPreferencesManager().storeNearestClubId(
								nearestClub.getClubID2());
						UserLanguage.getInstance()
								.getUserLanguage(activity);
						// Login data is locally stored in SharedPreferences
						getSharedPreferencesManager()
								.readLoginData().getSessionID();
						return null;
					}

					@Override
					protected void onPostExecute(Long result) {
					}

					@Override
					protected void onCancelled() {
					}

					@Override
					public void showDialog() {
					}
				};
				asynk.setCancelable(false);
				asynk.execute();
			} else {
				LOG.x("nearest club was null from loading");
			}
		} else {
			LOG.x("clubList was null from loading");
		}
	}

	/**
	 * A failed connection is ignored, so no nearest club id is stored on this run.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult arg0) {
	}

	@Override
	public void onDisconnected() {

	}
}
