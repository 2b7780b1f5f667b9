// Stand-in for Google Maps' UiSettings: whether the map view shows its zoom buttons.
package com.google.android.gms.maps;

public final class UiSettings {

	private final GoogleMap map;
	boolean zoomControlsEnabled = true;

	UiSettings(GoogleMap map) {
		this.map = map;
	}

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
		map.changed();
	}
}
