/*
 * Caches group-lesson request records (club id, retrieval time, start time) in the grouplessons
 * table of the database managed by CachedGroupLessonRequestsDB. Callers must call openDB(), not
 * open(), before createCachedRequest, getSavedCachedRequest or deleteAll. close() releases that
 * helper.
 */
package com.sysavan.healthcity.database.datasources;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.sysavan.healthcity.database.CachedGroupLessonRequestsDB;
import com.sysavan.healthcity.entities.CachedGroupLesson;
import com.sysavan.healthcity.entities.DatabaseEntity;

import java.util.List;

public class CachedGroupLessonsDatasource extends BaseDatabaseActions{

	// Database fields
	private SQLiteDatabase database;
	/**
	 * Hides the inherited database field. The methods here use the connection from openDB, while
	 * the inherited delete helpers still use the one from open().
	 */
	private CachedGroupLessonRequestsDB dbHelper;
	private String[] allColumns = { "_id", "clubid", "retrieved_at", "starttime" };

	public CachedGroupLessonsDatasource(Context context) {
		super(context);
		dbHelper = new CachedGroupLessonRequestsDB(context);
	}
	
	public void openDB() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}

	@Override
	public void close() {
		dbHelper.close();
	}

	public CachedGroupLesson createCachedRequest(CachedGroupLesson request) {
		ContentValues values = new ContentValues();
		values.put("clubid", request.getClub_id());
		values.put("retrieved_at", request.getRetrieved_at());
		values.put("starttime", request.getStarttime());
		long insertId = database.insert("grouplessons", null, values);
		Log.e("Instered with id " + insertId, "Inserted values ");
		// Reads the new row back by its id, so the returned object holds what was actually stored.
		Cursor cursor = database.query("grouplessons", allColumns, "_id = " + insertId, null, null, null, null);
		cursor.moveToFirst();
		return cursorToCached(cursor);
	}

	public CachedGroupLesson getSavedCachedRequest(String clubid, long starttime) {
		CachedGroupLesson lesson = null;
		// Matches on club id and start time. The start time is bound as its decimal string, so
		// 1500 becomes "1500".
		Cursor cur = database.query("grouplessons", null, "clubid=? AND starttime =?", new String[] { clubid, String.valueOf(starttime) }, null, null, null);
		// Both branches close the cursor, since cursorToCached closes it after reading.
		if (cur.moveToFirst()) {
			lesson = cursorToCached(cur);
		} else {
			cur.close();
		}
		return lesson;
	}

	public void deleteAll() {
		database.delete("grouplessons", null, null);
	}

	// Reads one cached request from the cursor and closes it
	private CachedGroupLesson cursorToCached(Cursor cursor) {
		// Reads by column name, so it works with the full-row cursor from getSavedCachedRequest as
		// well as the allColumns cursor. The cursor must already be positioned on a row.
		CachedGroupLesson cached = new CachedGroupLesson();
		cached.setClub_id(cursor.getString(cursor.getColumnIndex("clubid")));
		cached.setRetrieved_at(cursor.getLong(cursor.getColumnIndex("retrieved_at")));
		cached.setStarttime(cursor.getLong(cursor.getColumnIndex("starttime")));
		cursor.close();
		return cached;
	}

	@Override
	public void storeDataToDatabase(Context context, List<? extends DatabaseEntity> entity) {
	}	
}
