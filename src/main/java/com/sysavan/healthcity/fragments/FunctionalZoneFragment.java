/*
 * Lists exercises of the functional-zone level by title, straight from a content provider cursor,
 * and on a tap builds a one-exercise workout from that row and hands it to
 * WorkoutFragment.startTraining, flagged as special with the functional-zone screen as the back
 * target.
 */
package com.sysavan.healthcity.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sysavan.healthcity.R;
import com.sysavan.healthcity.activities.HomeActivity;
import com.sysavan.healthcity.database.DatabaseOperationsHelper;
import com.sysavan.healthcity.entities.Exercise;
import com.sysavan.healthcity.entities.Workout;
import com.sysavan.healthcity.provider.BFHCContentProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * The functional-zone exercises; a tap trains the one exercise.
 */
public class FunctionalZoneFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Columns in the order DatabaseOperationsHelper.createExerciseFromCursor reads them.
		final Cursor cursor = getActivity().getContentResolver().query(BFHCContentProvider.CONTENT_URI_EXERCISES,
				new String[] { "_id", "title", "move", "focus", "type", "image1", "image2", "exerciseid", "powercalc", "fitness" },
				"level = ?", new String[] { Exercise.ExerciseLevelType.FUNCTIONAL_ZONE.getLevelType() }, "title ASC");
		// The projection includes _id because SimpleCursorAdapter needs it; the adapter keeps the
		// cursor open while the list shows, and flag 0 turns off auto-requery.
		ListView list = new ListView(getActivity());
		list.setAdapter(new SimpleCursorAdapter(getActivity(), R.layout.row_default, cursor,
				new String[] { "title" }, new int[] { R.id.default_listview_row }, 0));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions match cursor rows since the adapter wraps this same cursor, so
				// moving there selects the tapped exercise before it is read.
				cursor.moveToPosition(position);
				List<Exercise> exercises = new ArrayList<Exercise>();
				exercises.add(DatabaseOperationsHelper.createExerciseFromCursor(cursor));
				WorkoutFragment.startTraining(FunctionalZoneFragment.this, new Workout(exercises),
						HomeActivity.FRAGMENT_FUNCTIONALZONE, true);
			}
		});
		return list;
	}
}
