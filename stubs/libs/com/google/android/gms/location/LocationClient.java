// Stand-in for Google Play services' LocationClient: hands on to Android's LocationManager.
// connect() reports onConnected on the main thread, getLastLocation() is the newest last known
// fix, requestLocationUpdates forwards the LocationManager's fixes until disconnect().
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.GooglePlayServicesClient;

public class LocationClient implements android.location.LocationListener {

	private final LocationManager locationManager;
	private final GooglePlayServicesClient.ConnectionCallbacks callbacks;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private volatile boolean connected;
	private LocationListener listener;

	/**
	 * failedListener is ignored here, so no connection failure is ever reported, whereas Google
	 * Play services' LocationClient reports a failed connect() to it.
	 */
	public LocationClient(Context context, GooglePlayServicesClient.ConnectionCallbacks callbacks,
			GooglePlayServicesClient.OnConnectionFailedListener failedListener) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		this.callbacks = callbacks;
	}

	public void connect() {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				connected = true;
				callbacks.onConnected(null);
			}
		});
	}

	public boolean isConnected() {
		return connected;
	}

	public void disconnect() {
		connected = false;
		listener = null;
		locationManager.removeUpdates(this);
	}

	/** The newest last known fix of any provider, or null when there is none. */
	public Location getLastLocation() {
		Location best = null;
		try {
			for (String provider : locationManager.getAllProviders()) {
				Location l = locationManager.getLastKnownLocation(provider);
				if (l != null && (best == null || l.getTime() > best.getTime())) {
					best = l;
				}
			}
		} catch (SecurityException e) {
			// no location permission: no fix
		}
		return best;
	}

	public void requestLocationUpdates(LocationRequest request, LocationListener listener) {
		this.listener = listener;
		try {
			for (String provider : locationManager.getAllProviders()) {
				if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
					locationManager.requestLocationUpdates(provider, request.interval, 0, this, Looper.getMainLooper());
				}
			}
		} catch (SecurityException e) {
			// no location permission: no updates
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		if (listener != null) {
			listener.onLocationChanged(location);
		}
	}
}
