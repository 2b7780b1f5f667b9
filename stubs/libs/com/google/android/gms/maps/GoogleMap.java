// Stand-in for Google Maps' GoogleMap: no map renderer here. It keeps the markers and the camera
// (target and zoom) that SupportMapFragment shows, reports camera moves to OnCameraChangeListener
// after the move and marker taps to OnMarkerClickListener; getMyLocation is the last known fix.
package com.google.android.gms.maps;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.location.LocationClient;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

	public interface OnMarkerClickListener {
		/** True when the listener handled the tap; else the camera centres on the marker. */
		boolean onMarkerClick(Marker marker);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	public interface CancelableCallback {
		void onFinish();

		void onCancel();
	}

	private final SupportMapFragment fragment;
	private final UiSettings uiSettings = new UiSettings(this);
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	final List<Marker> markers = new ArrayList<Marker>();
	CameraPosition position = new CameraPosition(new LatLng(0, 0), 2);
	private OnMarkerClickListener markerClickListener;
	private OnCameraChangeListener cameraChangeListener;
	private boolean myLocationEnabled;

	GoogleMap(SupportMapFragment fragment) {
		this.fragment = fragment;
	}

	void changed() {
		fragment.showMap();
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		changed();
		return marker;
	}

	public void clear() {
		markers.clear();
		changed();
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	/** The last known fix, or null when my-location is off or there is no fix. */
	public Location getMyLocation() {
		if (!myLocationEnabled || fragment.getActivity() == null) {
			return null;
		}
		return new LocationClient(fragment.getActivity(), null, null).getLastLocation();
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraChangeListener = listener;
	}

	public void moveCamera(CameraUpdate update) {
		animateCamera(update, 0, null);
	}

	/** Moves at once; the listener and the callback hear of it afterwards on the main thread. */
	public void animateCamera(CameraUpdate update, int durationMs, final CancelableCallback callback) {
		View view = fragment.getView();
		final CameraPosition moved = update.apply(position, view == null ? 0 : view.getWidth(),
				view == null ? 0 : view.getHeight());
		position = moved;
		changed();
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (cameraChangeListener != null) {
					cameraChangeListener.onCameraChange(moved);
				}
				if (callback != null) {
					// onCancel is never called here, as no move can be interrupted; Google Maps
					// calls it when another camera move stops this one.
					callback.onFinish();
				}
			}
		});
	}

	void clickMarker(Marker marker) {
		if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
			// Only the camera moves here; by default Google Maps also opens the marker's info
			// window.
			animateCamera(new CameraUpdate(marker.getPosition(), Float.NaN, null, 0), 0, null);
		}
	}
}
