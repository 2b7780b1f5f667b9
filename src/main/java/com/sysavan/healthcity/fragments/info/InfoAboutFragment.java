/*
 * Inflates a shared text layout and fills its TextView with the string resource from getTextId.
 * Each info page is a subclass that overrides only that method. Every start and stop of the
 * fragment also opens and closes a Flurry analytics session.
 */
package com.sysavan.healthcity.fragments.info;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.sysavan.healthcity.R;

/**
 * Shows the about text, in the plain layout that the other info pages share.
 */
public class InfoAboutFragment extends Fragment {

	@Override
	public void onStart() {
		super.onStart();
		// Paired with onEndSession in onStop, so each time the page is visible counts as one
		// session.
		FlurryAgent.onStartSession(this.getActivity(), "YOUR_FLURRY_API_KEY");
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this.getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.info_fragment_text, container, false);
		((TextView) view.findViewById(R.id.info_text)).setText(getTextId());
		return view;
	}

	/** The text shown; the other info pages give theirs. */
	protected int getTextId() {
		return R.string.info_about_text;
	}
}
