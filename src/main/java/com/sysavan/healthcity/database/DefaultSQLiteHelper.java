/*
 * Defines the app's local SQLite database file and its nine-table schema through Android's
 * SQLiteOpenHelper. The base helper opens or creates the file only when getWritableDatabase or
 * getReadableDatabase is first called. It runs onCreate for a new file and onUpgrade when the
 * stored version is lower than DATA_BASE_VERSION. Each BaseDatabaseActions data source builds its
 * own instance and writes through the connection it returns.
 */
package com.sysavan.healthcity.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DefaultSQLiteHelper extends SQLiteOpenHelper {

	private static final String DATA_BASE_NAME = "healthcity.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on devices that still hold an
	 * older file, and onUpgrade here wipes every local table.
	 */
	private static final int DATA_BASE_VERSION = 3;

	public DefaultSQLiteHelper(Context context) {
		// A null cursor factory gives the platform's default cursors.
		super(context, DATA_BASE_NAME, null, DATA_BASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		// Only messages and achievements declare autoincrement. The other tables use a plain
		// integer primary key, which SQLite treats as an alias of the rowid. Most columns have
		// text affinity, so numbers and dates written to them are stored as strings.
		database.execSQL("create table exercises(_id integer primary key, exerciseid text, exerciseIdentifier text, title text, focus text, move text, sex text, level text, distance text, powercalc text, type text, bodypart text, kg integer, time text, speed text, repetition text, warmingup text, workout text, difficulty text, gym text, count text, pause text, change text, code text, fitness text, active text, deviceid text, language text, image1 text, image2 text);");
		database.execSQL("create table images(_id integer primary key, imageid text, content blob);");
		database.execSQL("create table group_lessons(_id integer primary key, title text, type text, description text, language text, active text, start text, club_id text);");
		database.execSQL("create table clubs(_id integer primary key, club_manager_name text, club_city text, club_next_reminder text, club_manager_signature_casual text, club_manager_signature_formal text, club_bank_account_name text, club_testarrearsdate text, club_costcentre text, club_bankaccount text, club_email text, club_phone text, club_name text, clubid text, club_fax text, longitude text, latitude text, club_comp_arrearsdate text, club_manager_email text, club_collectionAgency text, club_postcode text, club_arrearsdate text, club_address1 text, club_address2 text, club_generatingDD text, imageid text, club_area_id text, club_shortname text, club_lcid text, club_id text, club_comp_testarrearsdate text, active text);");
		database.execSQL("create table messages(_id integer primary key autoincrement, subject text, message text, sender text, type text, date integer, avatarid integer, wasread integer, user text, uniqueid text);");
		database.execSQL("create table history(_id integer primary key, user text, exerciseid text, kilo text, repetitions text, sets text, focus_type text, calories text, time_start text, time_spend type_text);");
		database.execSQL("create table exerciseweight_table(_id integer primary key, exercise_id text, exercise_weight integer);");
		database.execSQL("create table workouts(_id integer primary key, exerciseid text, language text, active text, title text, description text, image1 text, image2 text);");
		database.execSQL("create table achievements(_id integer primary key autoincrement, achievementid integer, title text, description text, date integer, imageid integer, wasread integer, user text, uniqueid text);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		// No data is migrated. Every table is dropped whatever the old and new version numbers
		// are, and onCreate then rebuilds the current schema empty, so cached data must be fetched
		// again.
		database.execSQL( "DROP TABLE IF EXISTS exercises" );
		database.execSQL( "DROP TABLE IF EXISTS images" );
		database.execSQL( "DROP TABLE IF EXISTS group_lessons" );
		database.execSQL( "DROP TABLE IF EXISTS clubs" );
		database.execSQL( "DROP TABLE IF EXISTS messages" );
		database.execSQL( "DROP TABLE IF EXISTS history" );
		database.execSQL( "DROP TABLE IF EXISTS exerciseweight_table" );
		database.execSQL( "DROP TABLE IF EXISTS workouts" );
		database.execSQL( "DROP TABLE IF EXISTS achievements" );
		// Must come after all the drops, because each create statement fails if its table still
		// exists.
		onCreate(database);
	}

}
