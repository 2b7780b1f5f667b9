/*
 * Replaces the images table with the given ExerciseImage list. The table is cleared and committed
 * first, then each image row is inserted in one transaction with disk sync off. open() is needed
 * first.
 */
package com.sysavan.healthcity.database.datasources;

import android.content.ContentValues;
import android.content.Context;

import com.sysavan.healthcity.database.DatabaseOperationsHelper;
import com.sysavan.healthcity.entities.DatabaseEntity;
import com.sysavan.healthcity.entities.ExerciseImage;

import java.util.Iterator;
import java.util.List;

public class ImagesDataSource extends BaseDatabaseActions {
	
	public static final String[] ALL_COLUMNS = { "_id", "imageid", "content" };

	public ImagesDataSource(Context context) {
		super(context);
	}

	@Override
	public void storeDataToDatabase(Context context, List<? extends DatabaseEntity> entity) {
		clearTableBeforeInsert("images");
		database.execSQL("PRAGMA synchronous=OFF");
		
		database.beginTransaction();
		try{
			Iterator<? extends DatabaseEntity> it = entity.iterator();
			while (it.hasNext()) {
				ExerciseImage eImage = (ExerciseImage) it.next();
				ContentValues values = DatabaseOperationsHelper.createExerciseImagesContentValue(eImage);
				database.insert("images", null, values);
			}
			// Reached only if nothing threw; otherwise the inserts are rolled back and the images
			// table stays empty from the clear above.
			database.setTransactionSuccessful();
		}catch (Exception e) {
			e.printStackTrace();
		}finally{			
			database.endTransaction();
			database.execSQL("PRAGMA synchronous=NORMAL");
		}
	}

}
