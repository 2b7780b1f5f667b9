/*
 * Replaces the stored workouts of the month with the given list. The "workouts" table is emptied
 * through the inherited helper before the transaction opens, then each entry is converted to
 * content values and inserted in one transaction with disk syncing relaxed.
 */
package com.sysavan.healthcity.database.datasources;

import android.content.ContentValues;
import android.content.Context;

import com.sysavan.healthcity.database.DatabaseOperationsHelper;
import com.sysavan.healthcity.entities.DatabaseEntity;
import com.sysavan.healthcity.entities.WorkoutOfTheMonth;

import java.util.List;

public class WorkoutOfTheMonthDataSource extends BaseDatabaseActions {
	public static final String[] ALL_COLUMNS = {
			"active", "description",
			"exerciseid", "_id",
			"image1", "image2",
			"images", "language",
			"title"
	};

	public WorkoutOfTheMonthDataSource(Context context) {
		super(context);
	}
	
	@Override
	public void storeDataToDatabase(Context context, List<? extends DatabaseEntity> workoutOfTheMonthList) {
		 clearTableBeforeInsert("workouts");
		 WorkoutOfTheMonth workoutOfTheMonth = null;
		 database.execSQL("PRAGMA synchronous=OFF");
		 database.beginTransaction();
		 try {
	 		for(DatabaseEntity workoutOfTheMonthFromList : workoutOfTheMonthList) {
	 			// Each entry must be a WorkoutOfTheMonth; any other type throws here, which skips
	 			// setTransactionSuccessful so this call's inserts are rolled back.
	 			workoutOfTheMonth = (WorkoutOfTheMonth)workoutOfTheMonthFromList;
	 			ContentValues values = DatabaseOperationsHelper.createWorkoutOfTheMonthContentValue(workoutOfTheMonth);
	 			database.insert("workouts", null, values);
	 		}
	 			
	 		database.setTransactionSuccessful();
		 } catch(Exception e) {
			 e.printStackTrace();
		 } finally {
				database.endTransaction();
				database.execSQL("PRAGMA synchronous=NORMAL");
		 }
	 	} 
	
}
