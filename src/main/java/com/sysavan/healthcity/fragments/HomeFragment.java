/*
 * Shows the home layout with three buttons that each open an activity through one shared click
 * handler, tells an optional listener every time it resumes, and keeps a Flurry analytics session
 * open while it is started.
 */
package com.sysavan.healthcity.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.flurry.android.FlurryAgent;
import com.sysavan.healthcity.R;
import com.sysavan.healthcity.activities.HistoryActivity;
import com.sysavan.healthcity.activities.InviteFamilyActivity;
import com.sysavan.healthcity.activities.MessagesActivity;

/**
 * The home dashboard: opens the messages, the training history and the family invitation.
 */
public class HomeFragment extends Fragment implements View.OnClickListener {

	/** Told each time the home screen shows. */
	public interface AnotherRenameHomeButtonListener {
		public void anotherRenameHomeButtonListener();
	}

	/**
	 * Only one listener is kept; null means onResume tells no one.
	 */
	private AnotherRenameHomeButtonListener renameListener;

	public void setAnotherRenameHomeButtonListener(AnotherRenameHomeButtonListener listener) {
		renameListener = listener;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Paired with onEndSession in onStop, so each visible period is one session.
		FlurryAgent.onStartSession(this.getActivity(), "YOUR_FLURRY_API_KEY");
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this.getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home, container, false);
		view.findViewById(R.id.home_messages_button).setOnClickListener(this);
		view.findViewById(R.id.home_history_button).setOnClickListener(this);
		view.findViewById(R.id.home_invite_family_button).setOnClickListener(this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (renameListener != null) {
			renameListener.anotherRenameHomeButtonListener();
		}
	}

	@Override
	public void onClick(View v) {
		// Any click that is neither messages nor history opens the invite screen. Example: the
		// invite button id matches neither test, so screen stays InviteFamilyActivity.
		Class<?> screen = InviteFamilyActivity.class;
		if (v.getId() == R.id.home_messages_button) {
			screen = MessagesActivity.class;
		} else if (v.getId() == R.id.home_history_button) {
			screen = HistoryActivity.class;
		}
		startActivity(new Intent(getActivity(), screen));
	}
}
