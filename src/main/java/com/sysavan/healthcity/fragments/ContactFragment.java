/*
 * Shows the clubs from the content provider as markers on a map and frames the camera on the club
 * nearest the user. onActivityCreated adds the map fragment and restarts the clubs loader.
 * onLoadFinished turns the cursor into clubList and connects a LocationClient. onConnected takes
 * the last known location, or waits for the first high-accuracy update, and passes it to doClubs.
 * doClubs picks the nearest club through Utils and draws the map. onDestroyView clears the map,
 * removes its fragment and disconnects the client, so the next view starts again from the loader.
 */
package com.sysavan.healthcity.fragments;

import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.flurry.android.FlurryAgent;
import com.sysavan.healthcity.R;
import com.sysavan.healthcity.activities.HomeActivity;
import com.sysavan.healthcity.activities.InviteFriendsActivity;
import com.sysavan.healthcity.entities.Club;
import com.sysavan.healthcity.provider.BFHCContentProvider;
import com.sysavan.healthcity.utils.Utils;
import com.seldator.productivity.CustomMapFragment;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class ContactFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener{
	
	public static final String TAG = ContactFragment.class.getSimpleName();
	/**
	 * Loader id used with the activity's loader manager; the same id is passed to restartLoader
	 * each time the activity is created.
	 */
	private static final int CLUBS_LOADER_ID = 1;

	private GoogleMap map;
	private Button btn_send_invite;
	private CustomMapFragment mapFragment;
	private Club nearestClub;
	
	private List<Club> clubList;
	private LatLng currentLatLng;
	private LocationClient mLocationClient;
	private Location location;
	private LocationRequest mLocationRequest;

	@Override
	public void onStart() {
		super.onStart();
        FlurryAgent.onStartSession(getActivity(), "YOUR_FLURRY_API_KEY");	
		
		Utils.isLocationServicesEnabled(getActivity());
	}
	
	@Override
	public void onStop() {
		super.onStop();
        FlurryAgent.onEndSession(getActivity());
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		// The map fragment is looked up in the activity's fragment manager because
		// onActivityCreated added it there, not to this fragment's child manager.
		CustomMapFragment f = (CustomMapFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.about_map);
		if (map != null) {
			map.clear();
			map = null;
		}
		if (f != null) {
			try {
				// commit throws IllegalStateException once the activity has saved its state; the
				// exception is caught so destroying the view still goes on to reset the fields
				// below.
				getFragmentManager().beginTransaction().remove(f).commit();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
		// A view made again gets a map fragment of its own.
		mapFragment = null;
		// The location search ends with the view; the next clubs load starts a new client.
		if (mLocationClient != null) {
			mLocationClient.disconnect();
			mLocationClient = null;
		}
		
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	return inflater.inflate(R.layout.fragment_contact, container, false);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	
    	FragmentManager fm = getActivity().getSupportFragmentManager();
		// mapFragment is null on first creation and again after onDestroyView, so each new view
		// replaces the map container with a fresh fragment.
		if (mapFragment == null) {
			mapFragment = CustomMapFragment.newInstance();
			fm.beginTransaction()
					.replace(R.id.about_map, mapFragment).commit();
		}
		
    	// restartLoader drops any earlier result, so onLoadFinished runs again for each new view
    	// and reconnects location, which onDestroyView had disconnected.
    	getActivity().getSupportLoaderManager().restartLoader(CLUBS_LOADER_ID, null, this);
    }
    
    @Override
    public void onResume() {
    	super.onResume();

		// getMap can return null while the map is not ready; onNearestClubFoundCallback asks for
		// it again before drawing.
		if (map == null) {
		    map = mapFragment.getMap();
		    // check if map is created successfully or not
		    if (map != null) {
		        map.setMyLocationEnabled(true);
		    }
		}
    	
    }
    
	private void drawPositionOnMap() {
		map.setMyLocationEnabled(true);
		updateCameraBounds();		
	}
    
    /**
     * The bounds hold only the nearest club, so newLatLngBounds centres the camera on that club
     * with 2 px of padding. A marker is added for every club whose coordinates parse; a club with
     * a bad number is skipped. The nearest club's own parse is not caught.
     */
    private void updateCameraBounds() {
    	LatLngBounds.Builder builder = new LatLngBounds.Builder();
		builder.include(new LatLng(Double
				.parseDouble(nearestClub.getLatitude()), Double
				.parseDouble(nearestClub.getLongitude())));

		for (Club currentClub : clubList) {
			try {
				LatLng latLng = new LatLng(
						Double.parseDouble(currentClub.getLatitude()),
						Double.parseDouble(currentClub.getLongitude()));
				if (map != null) {
					map.addMarker(new MarkerOptions().position(latLng).title(
							currentClub.getName()));
				}
			} catch (NumberFormatException nfe) {
				nfe.printStackTrace();
			}
		}

		if (map != null) {
			// One-shot listener: the first camera change after moveCamera starts a 2000 ms zoom to
			// level 10, then the listener removes itself, so the zoom's own camera changes do not
			// trigger it again.
			map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
				@Override
				public void onCameraChange(CameraPosition camera) {
					if (map != null) {
						map.animateCamera(CameraUpdateFactory.zoomTo(10),
								2000, null);
						map.setOnCameraChangeListener(null);
					}
				}
			});
			CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(
					builder.build(), /* padding */2);
			map.moveCamera(cu);
		}
	}
    
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		((HomeActivity) getActivity()).getCurrentSlidingMenu().addIgnoredView(view.findViewById(R.id.about_map));
		
		btn_send_invite = (Button) view.findViewById(R.id.about_send_invite);
		btn_send_invite.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), InviteFriendsActivity.class));
			}
		});
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		
		// The order of the projection matters: onLoadFinished reads indexes 0, 1, 2 and 4, which
		// are name, latitude, longitude and clubid; _id at index 3 is not read.
		return new CursorLoader(getActivity(), BFHCContentProvider.CONTENT_URI_CLUBS,
			new String[] { "club_name", "latitude", "longitude", "_id", "clubid" }, null, null, null);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		clubList = new ArrayList<Club>(data.getCount());
		
		// The loader owns the cursor and may deliver it again, so it is read from its start and
		// left open.
		data.moveToPosition(-1);
		while(data.moveToNext()) {
			Club club = new Club(data.getString(0),
					data.getString(1),
					data.getString(2),
					data.getString(4));
			
			clubList.add(club);
		}
		
		if (mLocationClient == null) {
			// getActivity is null after the fragment is detached; then no client is made and no
			// location is looked up.
			if (getActivity() != null) {
				mLocationClient = new LocationClient(getActivity(), this, this);
				mLocationClient.connect();
			}
		} else {
			// A client kept from an earlier load is connected again, which leads to another
			// onConnected.
			mLocationClient.connect();
		}
		
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {	}

	private void onNearestClubFoundCallback(Club nc) {
		nearestClub = nc;
		
		// If the map is still not ready, nothing is drawn for this location.
		if (map == null) {
			map = mapFragment.getMap();
			if (map != null) {
				drawPositionOnMap();
			}
		} else {
			drawPositionOnMap();
		}
	}

	@Override
	public void onConnected(Bundle bundle) {
		// getLastLocation returns null when no fix is cached, which is what the branch below
		// handles.
		location = mLocationClient.getLastLocation();
		
		if (location == null) {
			// no last known location: request high accuracy updates
			// and use the first one received
			mLocationRequest = LocationRequest.create();
			mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
			// The 10 ms interval only matters until the first update arrives; the listener then
			// disconnects the client.
			mLocationRequest.setInterval(10); // milliseconds
			mLocationClient.requestLocationUpdates(mLocationRequest, new LocationListener() {
				@Override
				public void onLocationChanged(Location location) {
					mLocationRequest = null; // no longer needed
					// Disconnecting after the first fix means only one update is ever used, and
					// the next load builds a new client.
					if (mLocationClient != null && mLocationClient.isConnected()) {
						mLocationClient.disconnect();
						mLocationClient = null; // no longer needed
					}

					ContactFragment.this.location = location;
					doClubs(ContactFragment.this.location);						
				}
			});
		} else {
			doClubs(location);
		}
		
	}
	
	private void doClubs(Location location) {
		// With no clubs, nothing is computed or drawn, which also keeps getNearestClub from
		// receiving an empty list.
		if (clubList.size() > 0) {
			currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
			// This local shadows the field; the field is set in onNearestClubFoundCallback, which
			// updateCameraBounds reads.
			Club nearestClub = Utils.getNearestClub(getActivity(), clubList, currentLatLng.latitude, currentLatLng.longitude);
			onNearestClubFoundCallback(nearestClub);
		}
	}

	@Override
	public void onDisconnected() {}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {	}
}
