/*
 * Replaces the clubs table with a fresh list. clearTableBeforeInsert empties it in a committed
 * transaction, then each Club is inserted in one further transaction. The connection must be
 * opened with open() first.
 */
package com.sysavan.healthcity.database.datasources;

import android.content.ContentValues;
import android.content.Context;

import com.sysavan.healthcity.database.DatabaseOperationsHelper;
import com.sysavan.healthcity.entities.Club;
import com.sysavan.healthcity.entities.DatabaseEntity;

import java.util.Iterator;
import java.util.List;

public class ClubsDataSource extends BaseDatabaseActions {

	public static final String[] ALL_COLUMNS = {"active","club_address1","club_address2","club_area_id","club_arrearsdate","club_bank_account_name","club_bankaccount","club_city","club_collectionAgency","club_comp_arrearsdate","club_comp_testarrearsdate","club_costcentre","club_email","club_fax","club_generatingDD","club_id","imageid","latitude","club_lcid","longitude","club_manager_email","club_manager_name","club_manager_signature_casual","club_manager_signature_formal","club_name","club_next_reminder","club_phone","club_postcode","club_shortname","club_testarrearsdate","clubid"};
	
	public ClubsDataSource(Context context) {
		super(context);
	}

	@Override
	public void storeDataToDatabase(Context context, List<? extends DatabaseEntity> entity) {
		clearTableBeforeInsert("clubs");
		// Waits for disk sync are off during the batch and reset to NORMAL in finally, even on
		// failure.
		database.execSQL("PRAGMA synchronous=OFF");
		
		database.beginTransaction();
		try{
			Iterator<? extends DatabaseEntity> it = entity.iterator();
			while (it.hasNext()) {
				Club club = (Club) it.next();
				ContentValues values = DatabaseOperationsHelper.createClubsContentValue(club);
				database.insert("clubs", null, values);
			}
			// Reached only if no insert threw; otherwise endTransaction rolls the inserts back,
			// leaving the table empty after the earlier clear. A failed insert returns -1 rather
			// than throwing, so such a row is skipped without notice.
			database.setTransactionSuccessful();
		}catch (Exception e) {
			e.printStackTrace();
		}finally{			
			database.endTransaction();
			database.execSQL("PRAGMA synchronous=NORMAL");
		}
	}

}
