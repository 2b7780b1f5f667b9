/*
 * Writes group lessons to the group_lessons table in two ways. storeDataToDatabase replaces the
 * whole table with a list and passes no club id. storeDataToDatabaseByLesson adds one lesson for a
 * club unless one with the same start, title and club id is already stored. Both need open()
 * first.
 */
package com.sysavan.healthcity.database.datasources;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.sysavan.healthcity.database.DatabaseOperationsHelper;
import com.sysavan.healthcity.entities.DatabaseEntity;
import com.sysavan.healthcity.entities.GroupLesson;
import com.seldator.productivity.LOG;

import java.util.Iterator;
import java.util.List;

public class GroupLessonsDataSource extends BaseDatabaseActions {

	public static final String[] ALL_COLUMNS = { "active", "description", "_id", "language", "start", "title", "type" };
	
	public GroupLessonsDataSource(Context context) {
		super(context);
	}

	@Override
	public void storeDataToDatabase(Context context, List<? extends DatabaseEntity> entity) {
		clearTableBeforeInsert("group_lessons");	
		
		database.execSQL("PRAGMA synchronous=OFF");
		
		database.beginTransaction();
		try{
			Iterator<? extends DatabaseEntity> it = entity.iterator();
			while (it.hasNext()) {
				GroupLesson lesson = (GroupLesson) it.next();
				// The club id argument is null here, unlike in storeDataToDatabaseByLesson, which
				// passes the caller's club id.
				ContentValues values = DatabaseOperationsHelper.createGroupLessonsExerciseContentValue(lesson, null);
				database.insert("group_lessons", null, values);
			}
			database.setTransactionSuccessful();
		}catch (Exception e) {
			e.printStackTrace();
		}finally{			
			database.endTransaction();
			database.execSQL("PRAGMA synchronous=NORMAL");
		}
	}
	
	public void storeDataToDatabaseByLesson(Context context, GroupLesson lesson, String club_id) {
		database.execSQL("PRAGMA synchronous=OFF");
		
		database.beginTransaction();
		try {
			// Start is compared as a string, so a start time of 1500 is bound as "1500".
			Cursor curs = database.query("group_lessons", new String[] { "title", "start", "club_id" },
					"start = ? AND title = ? AND club_id = ?", new String[] { lesson.getStartTime() + "", lesson.getTitle(), club_id }, null, null, null);
			if (null == curs) {
				// The finally block still ends the transaction and restores synchronous=NORMAL on
				// this early return.
				return;
			} else {
				LOG.x("null != curs");
				if (curs.getCount() <= 0) {
					LOG.x("Group lesson is new, saving");
					ContentValues values = DatabaseOperationsHelper.createGroupLessonsExerciseContentValue(lesson, club_id);
					database.insert("group_lessons", null, values);
					// Marked successful only when the insert ran. For a duplicate, the transaction
					// ends with nothing to commit.
					database.setTransactionSuccessful();
				} else {
					LOG.x("Group lesson with same name, time and clubID has already been saved");
				}
				curs.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();
			database.execSQL("PRAGMA synchronous=NORMAL");
		}
	}
}
