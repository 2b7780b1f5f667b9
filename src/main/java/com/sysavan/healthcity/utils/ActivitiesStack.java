/*
 * A process-wide singleton list of activities, filled by add and emptied by removeAll, which
 * closes every one still running.
 */
package com.sysavan.healthcity.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The training screens left open under the results screen, so that going on to a new workout
 * closes them all.
 */
public class ActivitiesStack {

	private static ActivitiesStack instance;

	/**
	 * Holds strong references until removeAll; nothing here removes an activity when it finishes
	 * by itself. Not synchronized, so use it from one thread.
	 */
	private final List<Activity> activities = new ArrayList<Activity>();

	public static synchronized ActivitiesStack getInstance() {
		if (instance == null) {
			instance = new ActivitiesStack();
		}
		return instance;
	}

	public void add(Activity activity) {
		// The same activity added twice is kept twice; finish runs only once because of the
		// isFinishing check.
		activities.add(activity);
	}

	/**
	 * Finishes those still open and forgets them all.
	 */
	public void removeAll() {
		for (Activity a : activities) {
			// Skips activities already closing, so each is finished only once.
			if (!a.isFinishing()) {
				a.finish();
			}
		}
		activities.clear();
	}
}
