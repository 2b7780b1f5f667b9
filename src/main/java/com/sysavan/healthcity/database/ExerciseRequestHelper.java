package com.sysavan.healthcity.database;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import com.sysavan.healthcity.entities.Exercise;
import com.sysavan.healthcity.provider.BFHCContentProvider;

public class ExerciseRequestHelper {
	
	/**
	 * Passed as the sort order, so the query is ordered randomly and cut to one row.
	 */
	private final String randomCondition = "RANDOM() LIMIT 1";

	public ExerciseRequestHelper() {
	}
	
	/**
	 * Returns one random exercise whose move column matches type as a LIKE pattern, so % or _ in
	 * type act as wildcards; null when none matches.
	 */
	public Exercise getRandomExercise(Context context, String type) {
		String clause = "move LIKE ?";
		
		ContentResolver cr = context.getContentResolver();
		
		Cursor ex = cr.query(BFHCContentProvider.CONTENT_URI_EXERCISES, new String[] { "title", "focus", "type", "image1", "image2", "exerciseid"}, clause, new String[] { String.valueOf(type) }, randomCondition);
		if (!ex.moveToFirst()) {
			ex.close();
			return null;
		}
		
		Exercise exercise = new Exercise();
		exercise.setTitle(ex.getString(0));
		exercise.setFocus(ex.getString(1));
		exercise.setType(ex.getString(2));
		exercise.setImage1(ex.getString(3));
		exercise.setImage2(ex.getString(4));
		exercise.setExerciseID(ex.getString(5));
		ex.close();
		
		return exercise;
	}
}
