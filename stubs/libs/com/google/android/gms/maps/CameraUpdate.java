// Stand-in for Google Maps' CameraUpdate: a camera move, applied by the GoogleMap stand-in.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {

	private static final float MIN_ZOOM = 2, MAX_ZOOM = 21;

	private final LatLng target;
	private final float zoom;
	private final LatLngBounds bounds;
	private final int padding;

	/** A null target or a NaN zoom keeps the camera's own; bounds, when given, set both. */
	CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
		this.target = target;
		this.zoom = zoom;
		this.bounds = bounds;
		this.padding = padding;
	}

	CameraPosition apply(CameraPosition from, int width, int height) {
		if (bounds != null) {
			// the closest zoom at which the bounds fit the view less padding; the world is 256 px
			// wide at zoom 0
			double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
			double latSpan = bounds.northeast.latitude - bounds.southwest.latitude;
			// A view that is not laid out yet (width or height 0) is treated here as 1 px and
			// still gets a zoom, whereas Google Maps throws IllegalStateException for such a
			// bounds update.
			double fit = Math.min(Math.max(1, width - 2 * padding) * 360 / (256 * lngSpan),
					Math.max(1, height - 2 * padding) * 180 / (256 * latSpan));
			return new CameraPosition(bounds.getCenter(), clamp((float) (Math.log(fit) / Math.log(2))));
		}
		return new CameraPosition(target != null ? target : from.target, Float.isNaN(zoom) ? from.zoom : clamp(zoom));
	}

	private static float clamp(float zoom) {
		return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
	}
}
