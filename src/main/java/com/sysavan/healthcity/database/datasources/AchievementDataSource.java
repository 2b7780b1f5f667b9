/*
 * Saves fetched achievements for the user stored under "current_user" in the default shared
 * preferences, inserting only those not already stored for that user. Existing ids are read
 * through the content provider. Inserts go straight to the connection from BaseDatabaseActions, so
 * open() must have been called first.
 */
package com.sysavan.healthcity.database.datasources;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;

import com.sysavan.healthcity.database.DatabaseOperationsHelper;
import com.sysavan.healthcity.entities.Achievement;
import com.sysavan.healthcity.entities.DatabaseEntity;
import com.sysavan.healthcity.provider.BFHCContentProvider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AchievementDataSource extends BaseDatabaseActions {

	public static final String[] ALL_COLUMNS = { "_id", "achievementid", "title", "description", "date", "imageid", "wasread", "user" };	
			
	public AchievementDataSource(Context context) {
		super(context);
	}
	
	@Override
	public void storeDataToDatabase(Context context, List<? extends DatabaseEntity> entity) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// If the preference is absent this is the empty string, and rows are then read and written
		// under an empty user.
		String currentUser = sp.getString("current_user", "");	
		Cursor c = context.getContentResolver().query(BFHCContentProvider.CONTENT_URI_ACHIEVEMENT, new String[] { "achievementid" }, "user=?", new String[] { currentUser }, null);
		List<String> storedAchievements = new ArrayList<String>();
		
		if( (c != null) && (c.moveToFirst()) ){
			do{
				int columnIndex = c.getColumnIndex("achievementid");
				if(columnIndex >= 0){
					// Built in the same form as the key of each incoming achievement below, so the
					// contains check matches. For example, user u1 and achievement 7 give
					// Achievementu17.
					String uniqueId = "Achievement" + currentUser + c.getString(columnIndex);
					storedAchievements.add(uniqueId);				
				}
			}while(c.moveToNext());
		}
		if (c != null) {
			c.close();
		}
		
		// Turns off SQLite's waits for disk sync during the bulk insert; the finally block sets
		// NORMAL again.
		database.execSQL("PRAGMA synchronous=OFF");
		database.beginTransaction();
		try{
			Iterator<? extends DatabaseEntity> it = entity.iterator();
			while (it.hasNext()) {
				Achievement achievement = (Achievement) it.next();
				String uniqueId = "Achievement" + currentUser + achievement.getAchievementId();
				
				// The stored-id list is read once before the loop and not updated inside it, so
				// two entries with the same id in one call are both inserted.
				if(!storedAchievements.contains(uniqueId)){
					achievement.setUniqueId(uniqueId);
					achievement.setUser(currentUser);
					ContentValues values = DatabaseOperationsHelper.createAchievementContentValue(achievement);
					database.insert("achievements", null, values);
				}
			}
			// Reached only when nothing threw. Otherwise endTransaction rolls back every insert of
			// this call, and the exception is only printed.
			database.setTransactionSuccessful();
		}catch (Exception e) {
			e.printStackTrace();
		}finally{			
			database.endTransaction();
			database.execSQL("PRAGMA synchronous=NORMAL");
		}

	}

}
