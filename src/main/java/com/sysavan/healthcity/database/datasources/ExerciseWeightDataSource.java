/*
 * Stores exercise weights by deleting any row with the same exercise id before inserting the new
 * one, all in one transaction. It also reads a single value back with query. Both need open()
 * first.
 */
package com.sysavan.healthcity.database.datasources;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.sysavan.healthcity.database.DatabaseOperationsHelper;
import com.sysavan.healthcity.entities.DatabaseEntity;
import com.sysavan.healthcity.entities.ExerciseWeight;

import java.util.Iterator;
import java.util.List;

public class ExerciseWeightDataSource extends BaseDatabaseActions {

	public ExerciseWeightDataSource(Context context) {
		super(context);
	}

	@Override
	public void storeDataToDatabase(Context context, List<? extends DatabaseEntity> entity) {
		
		database.execSQL("PRAGMA synchronous=OFF");
		
		database.beginTransaction();
		try{
			Iterator<? extends DatabaseEntity> it = entity.iterator();
			while (it.hasNext()) {
				ExerciseWeight exWeight = (ExerciseWeight) it.next();
				// Delete then insert replaces the earlier weight for this exercise, so when one
				// list holds the same id twice, the later entry is the one kept.
				database.delete("exerciseweight_table", "exercise_id=?", new String[] { exWeight.getExerciseID() });
				ContentValues values = DatabaseOperationsHelper.createExerciseWeightContentValue(exWeight);
				database.insert("exerciseweight_table", null, values);
			}
			database.setTransactionSuccessful();
		}catch (Exception e) {
			e.printStackTrace();
		}finally{			
			database.endTransaction();
			database.execSQL("PRAGMA synchronous=NORMAL");
		}
	}
	
	/**
	 * Returns the first column of the first matching row as a string. It returns null when nothing
	 * matches or when the query throws.
	 */
	public String query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy){
		
		database.execSQL("PRAGMA synchronous=OFF");
		
		database.beginTransaction();
		String value = null;
		try{
			Cursor c = database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
			
			if (c == null) {
				// This return and the one below still run the finally block, which ends the
				// transaction and restores synchronous=NORMAL.
				return null;
			} else if (c.getCount() <= 0) {
				c.close();
				return null;
			}else{
				c.moveToFirst();
				value = c.getString(0);
				c.close();
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			// The transaction is never marked successful, but this method only reads, so ending it
			// discards nothing.
			database.endTransaction();
			database.execSQL("PRAGMA synchronous=NORMAL");
		}		
		
		return value;
	}		

}
