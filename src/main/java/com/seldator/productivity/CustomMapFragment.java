/*
 * Wraps the Play services map fragment so a host can learn when the fragment's activity has been
 * created, through one optional listener, or poll isLoaded, which is true once the view exists.
 */
package com.seldator.productivity;

import android.os.Bundle;

import com.google.android.gms.maps.SupportMapFragment;

/**
 * Map fragment that tells a listener when it has loaded, that is once its view exists.
 */
public class CustomMapFragment extends SupportMapFragment {

	public interface OnFragmentLoadedListener {
		public void onFragmentLoadedListener();
	}

	private OnFragmentLoadedListener loadedListener;

	public static CustomMapFragment newInstance() {
		return new CustomMapFragment();
	}

	public void setFragmentLoadedListener(OnFragmentLoadedListener l) {
		loadedListener = l;
	}

	public boolean isLoaded() {
		return getView() != null;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A listener set after onActivityCreated is not called for that creation, so a late caller
		// should check isLoaded first.
		if (loadedListener != null) {
			loadedListener.onFragmentLoadedListener();
		}
	}
}
