// Stand-in for Google Maps' SupportMapFragment: no map renderer here. Its view shows the camera
// (target and zoom, with + and - buttons) and lists the map's markers by title; tapping one is a
// tap on that marker.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;

import java.util.Locale;

public class SupportMapFragment extends Fragment {

	private final GoogleMap map = new GoogleMap(this);
	private TextView cameraText;
	private View zoomControls;
	private LinearLayout markerList;

	public SupportMapFragment() {
	}

	public GoogleMap getMap() {
		// Never null here, even before onCreateView, whereas Google Maps' getMap gives null until
		// the fragment's view and map are ready.
		return map;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context context = inflater.getContext();
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		LinearLayout top = new LinearLayout(context);
		cameraText = new TextView(context);
		top.addView(cameraText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		LinearLayout zoom = new LinearLayout(context);
		zoom.addView(zoomButton(context, "+", 1));
		zoom.addView(zoomButton(context, "-", -1));
		zoomControls = zoom;
		top.addView(zoom);
		root.addView(top);
		ScrollView scroll = new ScrollView(context);
		markerList = new LinearLayout(context);
		markerList.setOrientation(LinearLayout.VERTICAL);
		scroll.addView(markerList);
		root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		showMap();
		return root;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		cameraText = null;
		zoomControls = null;
		markerList = null;
	}

	private Button zoomButton(Context context, String text, final int step) {
		Button button = new Button(context);
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				map.animateCamera(CameraUpdateFactory.zoomTo(map.position.zoom + step), 300, null);
			}
		});
		return button;
	}

	void showMap() {
		if (markerList == null) {
			return;
		}
		cameraText.setText(String.format(Locale.US, "%.4f, %.4f  zoom %.0f", map.position.target.latitude,
				map.position.target.longitude, map.position.zoom));
		zoomControls.setVisibility(map.getUiSettings().zoomControlsEnabled ? View.VISIBLE : View.GONE);
		markerList.removeAllViews();
		for (final Marker marker : map.markers) {
			Button row = new Button(markerList.getContext());
			row.setText(marker.getTitle());
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					map.clickMarker(marker);
				}
			});
			markerList.addView(row);
		}
	}
}
