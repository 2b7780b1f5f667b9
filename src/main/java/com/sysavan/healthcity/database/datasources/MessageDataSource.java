/*
 * Stores a batch of downloaded messages for the user named in the "current_user" preference,
 * skipping any whose date is already stored for that user. It first reads the stored dates through
 * the content provider to build duplicate keys. It then inserts the remaining messages straight
 * into the inherited database inside one transaction.
 */
package com.sysavan.healthcity.database.datasources;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.preference.PreferenceManager;

import com.sysavan.healthcity.database.DatabaseOperationsHelper;
import com.sysavan.healthcity.entities.DatabaseEntity;
import com.sysavan.healthcity.entities.Message;
import com.sysavan.healthcity.provider.BFHCContentProvider;
import com.seldator.productivity.LOG;

import java.util.ArrayList;
import java.util.List;

public class MessageDataSource extends BaseDatabaseActions {

    public static final String[] ALL_COLUMNS = { "_id", "subject",
            "message", "sender", "type",
            "date", "avatarid", "wasread", "user",
            "uniqueid" };

    public MessageDataSource(Context context) {
        super(context);
    }

    @Override
    public void storeDataToDatabase(Context context, List<? extends DatabaseEntity> messages) {

        String currentUser = PreferenceManager.getDefaultSharedPreferences(context).getString("current_user", "");
        Message message;

        // Only the date column is read, because together with the user it forms the duplicate key;
        // with no saved user the preference default "" is used both here and in the stored rows.
        Cursor cursor = context.getContentResolver().query(BFHCContentProvider.CONTENT_URI_MESSAGES, new String[]{"date"},"user=?", new String[]{currentUser},null);

        // Keys of messages already stored for this user, used to skip duplicates
        List<String> list_from_db = new ArrayList<String>();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                int columnIndex = cursor.getColumnIndex("date");
                if (columnIndex >= 0) {
                    LOG.x("1: Message" + currentUser +  cursor.getLong(columnIndex));
                    // Uses the same key format as the insert loop: user "u1" with date 1500 gives
                    // "Messageu11500".
                    list_from_db.add("Message"+currentUser + cursor.getLong(columnIndex));
                }
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }


        // Disk syncing is relaxed for the bulk insert and set back to NORMAL in finally, whether
        // or not the inserts succeed.
        database.execSQL("PRAGMA synchronous=OFF");
        database.beginTransaction();
        try {


            for (DatabaseEntity entity : messages) {
                message = (Message) entity;

                String uniqueId = "Message" + currentUser + message.getDate();
                LOG.x("2: " + uniqueId);
                // The key list is not extended inside this loop, so two incoming messages with the
                // same date are both inserted.
                if(!list_from_db.contains(uniqueId)) {
                    message.setUniqueId(uniqueId);
                    message.setUser(currentUser);
                    ContentValues values = DatabaseOperationsHelper.createMessageContentValue(message);
                    database.insert("messages", null, values);
                }
            }

            // If any cast or insert throws, this is skipped and endTransaction rolls back every
            // insert of this call; the exception is only printed.
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
            database.execSQL("PRAGMA synchronous=NORMAL");
        }
    }
}
