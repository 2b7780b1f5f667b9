/*
 * Exposes the app's SQLite tables through content URIs under one authority, for reading and
 * updating. A static UriMatcher maps each table path, either alone or followed by a numeric row
 * id, to an int code. query and update switch on that code to choose the table, and the id form
 * also filters rows by _id. The database comes from the helper built in onCreate, which Android
 * runs before any query or update. query registers its cursor for change notification on the uri,
 * and update notifies that uri afterwards, so cursors watching it learn of the change.
 */
package com.sysavan.healthcity.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.sysavan.healthcity.database.DefaultSQLiteHelper;

public class BFHCContentProvider extends ContentProvider 
{	
	/**
	 * Built in onCreate and shared by query and update; each call asks it for a database rather
	 * than this class keeping one open.
	 */
	private DefaultSQLiteHelper databaseHelper;
	
	/**
	 * the authority is what the system uses to find the provider, so it must be 
	 * unique; a good strategy is to use the app's package name 
	 */
	private static final String AUTHORITY = "com.sysavan.healthcity"; 
	/**
	 * Codes that sUriMatcher returns. Each odd value stands for a whole table path, and the next
	 * even value stands for the same path followed by a row id.
	 */
	private static final int EXERCISES = 1;
	private static final int EXERCISES_ID = 2;
	private static final int IMAGES=3;
	private static final int IMAGES_ID=4;
	private static final int GROUP_LESSONS=5;
	private static final int GROUP_LESSONS_ID=6;
	private static final int CLUBS=7;
	private static final int CLUBS_ID=8;
	private static final int MESSAGES=9;
	private static final int MESSAGES_ID=10;
	private static final int EXERCISES_HISTORY=11;
	private static final int EXERCISES_HISTORY_ID=12;
	private static final int WORKOUT_OF_THE_MONTH=13;
	private static final int WORKOUT_OF_THE_MONTH_ID=14;
	private static final int EXERCISES_WEIGHT=15;
	private static final int EXERCISES_WEIGHT_ID=16;
	private static final int ACHIEVEMENT=17;
	private static final int ACHIEVEMENT_ID=18;
	

	/**
	 * Path segments placed after the authority. The table names that query and update use differ
	 * from two of these: exerciseshistory reads the history table and workoutofthemonth reads the
	 * workouts table.
	 */
	private static final String EXERCISES_PATH = "exercises";
	
	private static final String IMAGES_PATH = "images";
	
	private static final String GROUP_LESSONS_PATH = "group_lessons";
	
	private static final String CLUBS_PATH = "clubs";
	
	private static final String MESSAGES_PATH = "messages";
	
	private static final String EXERCISES_HISTORY_PATH = "exerciseshistory";
	
	private static final String WORKOUT_OF_THE_MONTH_PATH = "workoutofthemonth";
	
	private static final String ACHIEVEMENT_PATH = "achievements";
	
	/**
	 * Table URIs for callers, built from the authority and one path. Appending a numeric segment
	 * such as /5 gives the single-row form that the matching _ID code handles.
	 */
	public static final Uri CONTENT_URI_EXERCISES = Uri.parse("content://" + AUTHORITY
	        + "/" + EXERCISES_PATH);
	
	public static final Uri CONTENT_URI_IMAGES = Uri.parse("content://" + AUTHORITY
	        + "/" + IMAGES_PATH);
	
	public static final Uri CONTENT_URI_GROUP_LESSONS = Uri.parse("content://" + AUTHORITY
	        + "/" + GROUP_LESSONS_PATH);
	
	public static final Uri CONTENT_URI_CLUBS = Uri.parse("content://" + AUTHORITY
	        + "/" + CLUBS_PATH);
	
	public static final Uri CONTENT_URI_MESSAGES = Uri.parse("content://" + AUTHORITY
	        + "/" + MESSAGES_PATH);
	
	public static final Uri CONTENT_URI_EXERCISES_HISTORY = Uri.parse("content://" + AUTHORITY
			+ "/" + EXERCISES_HISTORY_PATH);
	

	public static final Uri CONTENT_URI_WORKOUT_OF_THE_MONTH = Uri.parse("content://" + AUTHORITY
			+ "/" + WORKOUT_OF_THE_MONTH_PATH);
	
	public static final Uri CONTENT_URI_ACHIEVEMENT = Uri.parse("content://" + AUTHORITY
			+ "/" + ACHIEVEMENT_PATH);

	/**
	 * NO_MATCH is the code returned for any URI that is not registered below, and that code
	 * reaches the default branch of each switch.
	 */
	private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		// The # wildcard matches only a segment of digits. So clubs/7 maps to CLUBS_ID, while
		// clubs/abc and a different authority both give NO_MATCH.
		sUriMatcher.addURI(AUTHORITY, EXERCISES_PATH, EXERCISES);
        sUriMatcher.addURI(AUTHORITY, EXERCISES_PATH + "/#", EXERCISES_ID);
        sUriMatcher.addURI(AUTHORITY, IMAGES_PATH, IMAGES);
        sUriMatcher.addURI(AUTHORITY, IMAGES_PATH + "/#", IMAGES_ID);
        sUriMatcher.addURI(AUTHORITY, GROUP_LESSONS_PATH, GROUP_LESSONS);
        sUriMatcher.addURI(AUTHORITY, GROUP_LESSONS_PATH + "/#", GROUP_LESSONS_ID);
        sUriMatcher.addURI(AUTHORITY, CLUBS_PATH, CLUBS);
        sUriMatcher.addURI(AUTHORITY, CLUBS_PATH + "/#", CLUBS_ID);
        sUriMatcher.addURI(AUTHORITY, MESSAGES_PATH, MESSAGES);
        sUriMatcher.addURI(AUTHORITY, MESSAGES_PATH + "/#", MESSAGES_ID);
        sUriMatcher.addURI(AUTHORITY, EXERCISES_HISTORY_PATH, EXERCISES_HISTORY);
        sUriMatcher.addURI(AUTHORITY, EXERCISES_HISTORY_PATH + "/#", EXERCISES_HISTORY_ID);
        sUriMatcher.addURI(AUTHORITY, WORKOUT_OF_THE_MONTH_PATH, WORKOUT_OF_THE_MONTH);
        sUriMatcher.addURI(AUTHORITY, WORKOUT_OF_THE_MONTH_PATH + "/#", WORKOUT_OF_THE_MONTH_ID);
        sUriMatcher.addURI(AUTHORITY, ACHIEVEMENT_PATH, ACHIEVEMENT);
        sUriMatcher.addURI(AUTHORITY, ACHIEVEMENT_PATH + "/#", ACHIEVEMENT_ID); 
    }

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) 
	{
		return 0;
	}
	
	@Override
	public String getType(Uri uri) 
	{
		return null;
	}
	
	@Override
	public Uri insert(Uri uri, ContentValues values) 
	{
		return null;
	}
	
	@Override
	public boolean onCreate() 
	{
		// Only the helper object is created here; no database is opened until query or update asks
		// the helper for one.
		databaseHelper = new DefaultSQLiteHelper(this.getContext());

		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) 
	{
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        
        // The matched code picks the table, and each _ID code also adds a row condition taken from
        // the second path segment. For example, messages/42 has the segments messages and 42, so
        // the query gets _id=42 ANDed with any selection the caller passes.
        switch(sUriMatcher.match(uri))
        {
        	case EXERCISES:
        	{
        		qb.setTables("exercises");
        		break;
        	}
        	case EXERCISES_ID:
        	{
        		qb.setTables("exercises");
        		qb.appendWhere("_id="
        				+ uri.getPathSegments().get(1));
        		break;
        	}
	        case IMAGES:
	    	{
	    		qb.setTables("images");
	    		break;
	    	}
	    	case IMAGES_ID:
	    	{
	    		qb.setTables("images");
	    		qb.appendWhere("_id="
	    				+ uri.getPathSegments().get(1));
	    		break;
	    	}
	        case GROUP_LESSONS:
	    	{
	    		qb.setTables("group_lessons");
	    		break;
	    	}
	    	case GROUP_LESSONS_ID:
	    	{
	    		qb.setTables("group_lessons");
	    		qb.appendWhere("_id="
	    				+ uri.getPathSegments().get(1));
	    		break;
	    	}
	    	case CLUBS:
	    	{
	    		qb.setTables("clubs");
	    		break;
	    	}
	    	case CLUBS_ID:
	    	{
	    		qb.setTables("clubs");
	    		qb.appendWhere("_id="
	    				+ uri.getPathSegments().get(1));
	    		break;
	    	}
	    	case MESSAGES:
	    	{
	    		qb.setTables("messages");
	    		break;
	    	}
	    	case MESSAGES_ID:
	    	{
	    		qb.setTables("messages");
	    		qb.appendWhere("_id="
	    				+ uri.getPathSegments().get(1));
	    		break;
	    	}
	    	case EXERCISES_HISTORY:
	    	{
	    		qb.setTables("history");
	    		break;
	    	}
	    	case EXERCISES_HISTORY_ID:
	    	{   qb.setTables("history");
	    		qb.appendWhere("_id="
	    				+ uri.getPathSegments().get(1));
	    		break;
	    	}
	    	case WORKOUT_OF_THE_MONTH:
	    	{
	    		qb.setTables("workouts");
	    		break;
	    	}
	    	case WORKOUT_OF_THE_MONTH_ID:
	    	{
	    		qb.setTables("workouts");
	    		qb.appendWhere("_id="
	    				+ uri.getPathSegments().get(1));
	    		break;
	    	}
	    	case ACHIEVEMENT:
	    	{
	    		qb.setTables("achievements");
	    		break;
	    	}
	    	case ACHIEVEMENT_ID:
	    	{
	    		qb.setTables("achievements");
	    		qb.appendWhere("_id="
	    				+ uri.getPathSegments().get(1));
	    		break;
	    	}
            default:
            {
                // Unregistered URIs throw here, before the database is touched.
                throw new IllegalArgumentException("Unknown URI " + uri);
            }
        }
        
        // Stays null if opening the database or running the query throws, so callers have to
        // handle a null cursor.
        Cursor c = null;
        
        try
        {
        	//NOTE: The selection args get replaced for the corresponding ? in the selection string
        	//all passed args are `String`
        	
        	SQLiteDatabase db = databaseHelper.getReadableDatabase();
        	
        	// groupBy and having are not used. The builder combines the _id condition appended
        	// above with the caller's selection.
        	c = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);

			/*
	         makes sure listeners know if the data changes
	        */
			c.setNotificationUri(this.getContext().getContentResolver(), uri); 
        }
        catch(Exception ex)
        {
        	// The error is only printed, and the method then returns whatever c holds, which is
        	// null if the query itself failed.
        	ex.printStackTrace();
        }
		
        return c;
	}

	@Override
	public int update(Uri uri, ContentValues cv, String whereClause,
			String[] whereArgs) 
	{
		// The builder resolves the table name from the URI.
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        
        // The table choice mirrors the switch in query, with the same codes and table names, so a
        // change to one switch needs the same change in the other.
        switch(sUriMatcher.match(uri))
        {
        	case EXERCISES:
        	{
        		qb.setTables("exercises");
        		break;
        	}
        	case EXERCISES_ID:
        	{
        		qb.setTables("exercises");
        		qb.appendWhere("_id="
        				+ uri.getPathSegments().get(1));
        		break;
        	}
        	case IMAGES:
	    	{
	    		qb.setTables("images");
	    		break;
	    	}
	    	case IMAGES_ID:
	    	{
	    		qb.setTables("images");
	    		qb.appendWhere("_id="
	    				+ uri.getPathSegments().get(1));
	    		break;
	    	}
	        case GROUP_LESSONS:
	    	{
	    		qb.setTables("group_lessons");
	    		break;
	    	}
	    	case GROUP_LESSONS_ID:
	    	{
	    		qb.setTables("group_lessons");
	    		qb.appendWhere("_id="
	    				+ uri.getPathSegments().get(1));
	    		break;
	    	}
	    	case CLUBS:
	    	{
	    		qb.setTables("clubs");
	    		break;
	    	}
	    	case CLUBS_ID:
	    	{
	    		qb.setTables("clubs");
	    		qb.appendWhere("_id="
	    				+ uri.getPathSegments().get(1));
	    		break;
	    	}
	    	case MESSAGES:
	    	{
	    		qb.setTables("messages");
	    		break;
	    	}
	    	case MESSAGES_ID:
	    	{
	    		qb.setTables("messages");
	    		qb.appendWhere("_id="
	    				+ uri.getPathSegments().get(1));
	    		break;
	    	}
	    	case EXERCISES_HISTORY:
	    	{
	    		qb.setTables("history");
	    		break;
	    	}
	    	case EXERCISES_HISTORY_ID:
	    	{
	    		qb.setTables("history");
	    		qb.appendWhere("_id="
	    				+ uri.getPathSegments().get(1));
	    		break;
	    	}
	    	case WORKOUT_OF_THE_MONTH:
	    	{
	    		qb.setTables("workouts");
	    		break;
	    	}
	    	case WORKOUT_OF_THE_MONTH_ID:
	    	{
	    		qb.setTables("workouts");
	    		qb.appendWhere("_id="
	    				+ uri.getPathSegments().get(1));
	    		break;
	    	}
	    	case ACHIEVEMENT:
	    	{
	    		qb.setTables("achievements");
	    		break;
	    	}
	    	case ACHIEVEMENT_ID:
	    	{
	    		qb.setTables("achievements");
	    		qb.appendWhere("_id="
	    				+ uri.getPathSegments().get(1));
	    		break;
	    	}
            default:
            {
                throw new IllegalArgumentException("Unknown URI " + uri);
            }
        }
        
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        
        // The table comes from the builder; an /# path adds its row id to whereClause. The count of
        // affected rows is returned.
        if (uri.getPathSegments().size() > 1) {
        	whereClause = DatabaseUtils.concatenateWhere(whereClause, "_id=?");
        	whereArgs = DatabaseUtils.appendSelectionArgs(whereArgs, new String[] { uri.getPathSegments().get(1) });
        }
        int rows = db.update(qb.getTables(), cv, whereClause, whereArgs);
        // Cursors from query watch their uri, so they learn of the change.
        getContext().getContentResolver().notifyChange(uri, null);
        
		return rows;
	}
}
