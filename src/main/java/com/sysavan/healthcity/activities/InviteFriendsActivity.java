/*
 * Shows a map of clubs beside a form for a friend's name, phone and email, and offers three ways
 * to share an invitation with that friend. Each share button first posts the form as an invitation
 * on a background thread. It then shares by email, through the Twitter app, or through the shared
 * social-auth adapter. The location client connects in onStart, and the first fix is stored in
 * location, which starts the clubs loader. The loader fills clubList and places markers, then
 * moveCamera centres the map on the club nearest to that location once the map fragment has
 * loaded.
 */
package com.sysavan.healthcity.activities;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.flurry.android.FlurryAgent;
import com.sysavan.healthcity.HealthCityApplication;
import com.sysavan.healthcity.R;
import com.sysavan.healthcity.entities.Club;
import com.sysavan.healthcity.entities.Invitation;
import com.sysavan.healthcity.network.NetworkManager;
import com.sysavan.healthcity.preferences.SharedPreferencesManager;
import com.sysavan.healthcity.provider.BFHCContentProvider;
import com.sysavan.healthcity.social.SocialSharingUtils;
import com.sysavan.healthcity.social.SocialSingleton;
import com.sysavan.healthcity.utils.Utils;
import com.seldator.productivity.CustomMapFragment;
import com.seldator.productivity.LOG;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import my.custom.classes.ResponseListener;

import org.brickred.socialauth.android.SocialAuthAdapter;

public class InviteFriendsActivity extends FragmentActivity implements
		LoaderManager.LoaderCallbacks<Cursor>, GooglePlayServicesClient.ConnectionCallbacks,
		GooglePlayServicesClient.OnConnectionFailedListener {
	/**
	 * Holds this activity so the anonymous click listeners can pass it to the network and
	 * social-auth calls.
	 */
	private Activity activity = this;
	private GoogleMap map;
	private FragmentManager fm;
	private CustomMapFragment mapFragment;
	private Button goBack, shareEmailButton, shareTwitterButton;
	private Button shareFacebookButton;
	private EditText mFirstName, mSurname, mPhone, mEmail;
	private LocationClient mLocationClient;
	private LocationRequest mLocationRequest;
	/**
	 * Stays null until the first location update arrives; moveCamera then falls back to the map's
	 * own my-location fix.
	 */
	private Location location;
	/**
	 * Rebuilt each time the loader delivers a cursor, and read by moveCamera to find the nearest
	 * club.
	 */
	private List<Club> clubList;
	private SocialSingleton ss;
	/**
	 * The last share text that was built, overwritten on each Twitter or Facebook click before it
	 * is handed to the ResponseListener.
	 */
	private String message;

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invite_friends_activity);
		fm = getSupportFragmentManager();
		// A new activity instance starts with this field null, so each onCreate places a fresh map
		// fragment into R.id.map.
		if (mapFragment == null) {
			mapFragment = CustomMapFragment.newInstance();
			fm.beginTransaction().replace(R.id.map, mapFragment).commit();
		}
		goBack = (Button) findViewById(R.id.invite_friends_go_back);
		// This activity serves as both the connection and the failure callback; the client is
		// connected in onStart and disconnected in onStop.
		mLocationClient = new LocationClient(this, this, this);
		shareEmailButton = (Button) findViewById(R.id.share_email_button);
		shareTwitterButton = (Button) findViewById(R.id.share_twitter_button);
		shareFacebookButton = (Button) findViewById(R.id.share_facebook_button);
		mFirstName = (EditText) findViewById(R.id.friend_firstname);
		mSurname = (EditText) findViewById(R.id.friend_surname);
		mPhone = (EditText) findViewById(R.id.friend_phone);
		mEmail = (EditText) findViewById(R.id.friend_email);
		goBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		shareEmailButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The invitation goes to the server before the email is composed; the body format
				// takes the first name and surname as its two arguments, in that order.
				sendInviteDataToServer();
				String subject = getResources().getString(
						R.string.invite_friends_share_subject);
				String body = getResources().getString(
						R.string.invite_friends_share_email_body);
				SocialSharingUtils.sendEmail(
						getApplicationContext(),
						mEmail.getText().toString(),
						subject,
						String.format(body, mFirstName.getText().toString(),
								mSurname.getText().toString()), true);
			}
		});
		shareTwitterButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				sendInviteDataToServer();
				// The Twitter text format takes only the friend's first name.
				message = String.format(getResources().getString(R.string.invite_friends_share_twitter),mFirstName.getText().toString());
				boolean pre_installed_twitter = SocialSharingUtils
						.shareViaTwitter(getApplicationContext(), message);
				// When shareViaTwitter returns false, the shared adapter is set up as a fallback:
				// listener first, then provider and callback, then enable.
				if (!pre_installed_twitter) {
					ss = SocialSingleton.getInstance();
					ResponseListener rl = new ResponseListener();
					// 1. set listener
					ss.getSocialAdapter().setListener(rl);
					rl.setSocialAuthAdapter(activity, ss.getSocialAdapter());
					rl.setMessage(message);
					// 2. add provider
					ss.getSocialAdapter().addProvider(SocialAuthAdapter.Provider.TWITTER,
							R.drawable.twitter);

					// 3. add callback
					ss.getSocialAdapter()
							.addCallBack(SocialAuthAdapter.Provider.TWITTER,
									"http://socialauth.in/socialauthdemo/socialAuthSuccessAction.do");
					// enable starts the adapter's flow for the provider added above, and the
					// ResponseListener receives the result with the stored message.
					ss.getSocialAdapter().enable(activity);
				}
			}
		});
		shareFacebookButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendInviteDataToServer();
				message = String.format(getResources().getString(R.string.invite_friends_share_facebook),mFirstName.getText().toString());
				// Facebook always goes through the social-auth adapter, with no check for an
				// installed app.
				ss = SocialSingleton.getInstance();
				ResponseListener rl = new ResponseListener();
				// 1. set listener
				ss.getSocialAdapter().setListener(rl);
				rl.setSocialAuthAdapter(activity, ss.getSocialAdapter());
				rl.setMessage(message);
				// 2. add provider
				ss.getSocialAdapter().addProvider(SocialAuthAdapter.Provider.FACEBOOK,
						R.drawable.facebook);
				ss.getSocialAdapter().enable(activity);
			}
		});
	}
	
	/**
	 * Returns true when every element of subset is found in superset; an empty subset returns
	 * true.
	 */
	private boolean isSubsetOf(Collection<String> subset, Collection<String> superset) {
		for (String string : subset) {
			if (!superset.contains(string)) {
				return false;
			}
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Builds the invitation from the form fields and the stored login name. The fields are read on
	 * the UI thread before the thread starts, so the worker only touches the finished Invitation
	 * object.
	 */
	private void sendInviteDataToServer() {
		final Invitation invitation = new Invitation();
		String senderName = getSharedPreferencesManager().readLoginData()
				.getName();
		invitation.setSenderName(senderName);
		invitation.setSenderEmail("email");
		invitation.setEmail(mEmail.getText().toString());
		invitation.setPhone(mPhone.getText().toString());
		invitation.setLastName(mSurname.getText().toString());
		invitation.setFirstName(mFirstName.getText().toString());
		new Thread(new Runnable() {

			@Override
			public void run() {
				getNetworkManager().sendInvitationData(activity,
						invitation);
			}

		}).start();
	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		// Connecting leads to onConnected, which requests location updates only while location is
		// still null.
		mLocationClient.connect();
		Utils.isLocationServicesEnabled(this);
	}

	@Override
	protected void onStop() {
		FlurryAgent.onEndSession(this);
		// onStart connects again.
		mLocationClient.disconnect();
		super.onStop();
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
		// Only the three columns are projected, with no selection or sort, so every club row is
		// returned.
		return new CursorLoader(this,
				BFHCContentProvider.CONTENT_URI_CLUBS, new String[] {
						"club_name",
						"latitude",
						"longitude"},
				null, null, null);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> arg0, Cursor clubsCursor) {
		// getMap can return null before the fragment is ready; in that case markers are skipped,
		// but clubList is still built for moveCamera.
		if (map == null) {
			map = mapFragment.getMap();
			if (map != null) {
				map.setMyLocationEnabled(true);
			}
		} else {
			map.setMyLocationEnabled(true);
		}
		// Column indexes 0, 1 and 2 must match the projection order in onCreateLoader: club_name,
		// latitude, longitude.
		// The loader owns the cursor and may deliver it again, so it is read from its start and
		// left open.
		clubList = new ArrayList<Club>(clubsCursor.getCount());
		clubsCursor.moveToPosition(-1);
		while (clubsCursor.moveToNext()) {
			Club c = new Club(clubsCursor.getString(0),
					clubsCursor.getString(1), clubsCursor.getString(2));
			clubList.add(c);
		}
		// Coordinates are stored as strings and parsed here, so a latitude of "52.37" becomes
		// 52.37.
		for (Club currentClub : clubList) {
			LatLng latLng = new LatLng(Double.parseDouble(currentClub
					.getLatitude()), Double.parseDouble(currentClub
					.getLongitude()));
			if (map != null) {
				map.addMarker(new MarkerOptions().position(latLng).title(
						currentClub.getName()));
			}
		}
		// If the map fragment has already loaded, the camera moves now; otherwise the move waits
		// for the fragment's loaded callback.
		if (mapFragment.isLoaded()) {
			moveCamera();
		} else {
			mapFragment.setFragmentLoadedListener(new CustomMapFragment.OnFragmentLoadedListener() {

				@Override
				public void onFragmentLoadedListener() {
					moveCamera();
				}
			});
		}
	}

	/**
	 * Fits the camera to a bounds that holds a single point, the nearest club, with 2 px padding.
	 * It then animates the zoom to level 15 over 2000 ms. Exceptions are printed rather than
	 * rethrown, so a failed move leaves the camera where it was.
	 */
	private void moveCamera() {
		if (location != null) {
			try {
				double latitude = location.getLatitude();
				double longitude = location.getLongitude();
				LatLngBounds.Builder builder = new LatLngBounds.Builder();
				builder.include(Utils.calculateNearestLocation(
						getApplicationContext(), clubList, latitude, longitude));
				map.moveCamera(CameraUpdateFactory.newLatLngBounds(
						builder.build(), 2));
				map.animateCamera(CameraUpdateFactory.zoomTo(15), 2000, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				// With no stored fix, the map's my-location layer is tried; if that is also null,
				// only a log line is written.
				location = map.getMyLocation();
				if (location != null) {
					double latitude = location.getLatitude();
					double longitude = location.getLongitude();
					LatLngBounds.Builder builder = new LatLngBounds.Builder();
					builder.include(Utils.calculateNearestLocation(
							getApplicationContext(), clubList, latitude,
							longitude));
					try {
						map.moveCamera(CameraUpdateFactory.newLatLngBounds(
								builder.build(), 2));
						map.animateCamera(CameraUpdateFactory.zoomTo(15), 2000,
								null);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					LOG.x("location still null");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> arg0) {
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
	public void onConnectionFailed(ConnectionResult arg0) {
	}

	@Override
	public void onConnected(Bundle arg0) {
		// Updates are requested only while no location is known, at high accuracy with a 10 ms
		// interval. The first fix stores the location, starts loader 0 and disconnects the client.
		// A reconnect in a later onStart finds location set and requests nothing.
		if (location == null) {
			mLocationRequest = LocationRequest.create();
			mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
			mLocationRequest.setInterval(10);
			mLocationClient.requestLocationUpdates(mLocationRequest,
					new LocationListener() {

						@Override
						public void onLocationChanged(Location location) {
							InviteFriendsActivity.this.location = location;
							mLocationRequest = null;
							// initLoader reuses loader 0 if it already exists, so a repeated fix
							// does not start a second query.
							getSupportLoaderManager().initLoader(0, null,
									InviteFriendsActivity.this);
							if (mLocationClient.isConnected()) {
								mLocationClient.disconnect();
							}
						}
					});
		}

	}

	@Override
	public void onDisconnected() {
	}
}
