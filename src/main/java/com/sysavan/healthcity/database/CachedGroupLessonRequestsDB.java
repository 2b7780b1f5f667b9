/*
 * SQLite helper for one table that records, per club and lesson start time, when group-lesson data
 * was retrieved. SQLiteOpenHelper calls onCreate the first time the database is opened and calls
 * onUpgrade when DATABASE_VERSION is higher than the stored version.
 */
package com.sysavan.healthcity.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class CachedGroupLessonRequestsDB extends SQLiteOpenHelper
{

	private static final String DATABASE_NAME = "commments.db";
	/**
	 * Raising this number makes the next open run onUpgrade, which discards every cached row.
	 */
	private static final int DATABASE_VERSION = 1;
	public static final String TABLE_CACHEDGROUPLESSONS = "grouplessons";
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_CLUBID = "clubid";
	public static final String COLUMN_STARTTIME = "starttime";
	public static final String COLUMN_RETRIEVEDAT = "retrieved_at";
	

	/**
	 * The start time and the retrieval time are integer columns, and all three data columns reject
	 * null, so every insert must supply each of them.
	 */
	private static final String DATABASE_CREATE = "create table "
			+ TABLE_CACHEDGROUPLESSONS + "(" + COLUMN_ID
			+ " integer primary key autoincrement, " + COLUMN_CLUBID
			+ " text not null, " + COLUMN_STARTTIME + " integer not null, "
			+ COLUMN_RETRIEVEDAT + " integer not null" + ");";

	public CachedGroupLessonRequestsDB(Context context)
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database)
	{
		database.execSQL(DATABASE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		Log.w(CachedGroupLessonRequestsDB.class.getName(),
				"Upgrading database from version " + oldVersion + " to "
						+ newVersion + ", which will destroy all old data");
		// The table is dropped before onCreate because the create statement has no IF NOT EXISTS
		// and would fail on an existing table.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CACHEDGROUPLESSONS);
		onCreate(db);
	}

}
