/*
 * Base for the table-specific data sources. Each owns a DefaultSQLiteHelper, opens a writable
 * connection with open(), and writes through the protected database field. Subclasses implement
 * storeDataToDatabase, and the two final helpers delete rows inside their own committed
 * transaction.
 */
package com.sysavan.healthcity.database.datasources;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.sysavan.healthcity.database.DefaultSQLiteHelper;
import com.sysavan.healthcity.entities.DatabaseEntity;

import java.util.List;

public abstract class BaseDatabaseActions {
	
	private DefaultSQLiteHelper sqLHelper;
	/**
	 * Null until open() runs, so every method that uses it needs open() first.
	 */
	protected SQLiteDatabase database;
	
	public BaseDatabaseActions(Context context) {
		sqLHelper = new DefaultSQLiteHelper(context);
	}
	
	public void open() throws SQLException {
		database = sqLHelper.getWritableDatabase();
	}
	
	public void close() {
		database.close();
	}
	
	public abstract void storeDataToDatabase(Context context, List<? extends DatabaseEntity> entity);
	
	/**
	 * Deletes every row and commits on its own, before the caller's inserts, so a later failure in
	 * those inserts leaves the table empty. Errors are printed, not thrown.
	 */
	public final void clearTableBeforeInsert(String tableName){
		try{
			database.execSQL("PRAGMA synchronous=OFF");
			database.beginTransaction();
			try{
				database.delete(tableName, null, null);
				database.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				database.endTransaction();
				database.execSQL("PRAGMA synchronous=NORMAL");
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public final void deleteFromTableWhere(String tableName, String whereCause, String whereArg){
		try{
			database.execSQL("PRAGMA synchronous=OFF");
			database.beginTransaction();
			try{
				// whereCause is a column name. For example, ("clubs", "clubid", "42") runs DELETE
				// FROM clubs WHERE clubid = ? with "42" bound.
				database.delete(tableName, whereCause + " = ?", new String[] { whereArg });
				database.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				database.endTransaction();
				database.execSQL("PRAGMA synchronous=NORMAL");
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
}
