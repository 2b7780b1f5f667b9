/*
 * Replaces the history table with the given ExerciseHistory entries. The table is cleared and
 * committed first, then all entries are inserted in one transaction with disk sync off. open()
 * must have been called beforehand.
 */
package com.sysavan.healthcity.database.datasources;

import android.content.ContentValues;
import android.content.Context;

import com.sysavan.healthcity.database.DatabaseOperationsHelper;
import com.sysavan.healthcity.entities.DatabaseEntity;
import com.sysavan.healthcity.entities.ExerciseHistory;

import java.util.Iterator;
import java.util.List;

public class ExerciseHistoryDataSource extends BaseDatabaseActions {

	public static final String[] ALL_COLUMNS = { "calories", "exerciseid", "focus_type", "_id", "kilo", "repetitions", "sets", "time_spend", "time_start" };
	
	public ExerciseHistoryDataSource(Context context) {
		super(context);
	}

	@Override
	public void storeDataToDatabase(Context context, List<? extends DatabaseEntity> entity) {
		clearTableBeforeInsert("history");
		database.execSQL("PRAGMA synchronous=OFF");
		
		database.beginTransaction();
		try{
			Iterator<? extends DatabaseEntity> it = entity.iterator();
			while (it.hasNext()) {
				// A list element of another DatabaseEntity type throws ClassCastException here,
				// which is caught below and rolls back the whole batch.
				ExerciseHistory eHistory= (ExerciseHistory) it.next();
				ContentValues values = DatabaseOperationsHelper.createExerciseHistoryContentValue(eHistory);
				database.insert("history", null, values);
			}
			database.setTransactionSuccessful();
		}catch (Exception e) {
			e.printStackTrace();
		}finally{			
			database.endTransaction();
			database.execSQL("PRAGMA synchronous=NORMAL");
		}
	}

}
