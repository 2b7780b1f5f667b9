/*
 * Replaces the exercises table with the given Exercise list. clearTableBeforeInsert commits an
 * empty table, then each exercise is inserted in a single transaction with disk sync off. open()
 * is needed first.
 */
package com.sysavan.healthcity.database.datasources;

import android.content.ContentValues;
import android.content.Context;

import com.sysavan.healthcity.database.DatabaseOperationsHelper;
import com.sysavan.healthcity.entities.DatabaseEntity;
import com.sysavan.healthcity.entities.Exercise;

import java.util.Iterator;
import java.util.List;

public class ExercisesDataSource extends BaseDatabaseActions {

	public static final String[] ALL_COLUMNS = { "active", "bodypart", "change", "code", "count", "deviceid", "difficulty", "distance", "exerciseid", "fitness", "focus", "gym", "_id", "image1", "image2", "images", "kg", "language", "level", "move", "pause", "powercalc", "repetition", "sex", "speed", "time", "type", "warmingup", "workout" };
	public ExercisesDataSource(Context context) {
		super(context);
	}

	@Override
	public void storeDataToDatabase(Context context, List<? extends DatabaseEntity> entity) {
		clearTableBeforeInsert("exercises");
		database.execSQL("PRAGMA synchronous=OFF");
		
		database.beginTransaction();
		try{
			Iterator<? extends DatabaseEntity> it = entity.iterator();
			while (it.hasNext()) {
				Exercise exercise = (Exercise) it.next();
				ContentValues values = DatabaseOperationsHelper.createExerciseContentValue(exercise);
				database.insert("exercises", null, values);
			}
			// If any cast or conversion above throws, the batch is rolled back and the table stays
			// empty from the clear.
			database.setTransactionSuccessful();
		}catch (Exception e) {
			e.printStackTrace();
		}finally{			
			database.endTransaction();
			database.execSQL("PRAGMA synchronous=NORMAL");
		}
	}

}
