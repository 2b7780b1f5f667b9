/*
 * Checks BFHCContentProvider on the messages table. Rows are written straight into the database
 * through DefaultSQLiteHelper, and queries and updates then go through the ContentResolver. A
 * table path reads or updates the rows that the selection names. An id path limits the call to
 * that row and ANDs the id with any selection. Unknown paths and non-numeric ids raise
 * IllegalArgumentException.
 */
package com.sysavan.healthcity.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.sysavan.healthcity.database.DefaultSQLiteHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BFHCContentProviderTest {

	private static final Uri MESSAGES = BFHCContentProvider.CONTENT_URI_MESSAGES;
	private ContentResolver resolver;

	@Before
	public void setUp() {
		resolver = RuntimeEnvironment.getApplication().getContentResolver();
		// The rows go in through the helper, not the provider, so the provider must read what the
		// helper's database holds.
		SQLiteDatabase db = new DefaultSQLiteHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
		// The tests rely on these rows getting _id 1, 2 and 3 in this order.
		for (String subject : new String[] { "a", "b", "c" }) {
			ContentValues cv = new ContentValues();
			cv.put("subject", subject);
			cv.put("wasread", 0);
			db.insert("messages", null, cv);
		}
	}

	/** Subjects of the rows matching the selection, in _id order. */
	private String subjects(Uri uri, String selection, String... args) {
		Cursor c = resolver.query(uri, new String[] { "subject" }, selection, args, "_id");
		String s = "";
		while (c.moveToNext()) {
			s += c.getString(0);
		}
		c.close();
		return s;
	}

	@Test
	public void queryReadsTheTableOfThePathAndTheRowOfTheId() {
		assertEquals("abc", subjects(MESSAGES, null));
		// Path id 2 reads only the second row, "b".
		assertEquals("b", subjects(Uri.withAppendedPath(MESSAGES, "2"), null));
		// the id is ANDed with the caller's selection
		assertEquals("", subjects(Uri.withAppendedPath(MESSAGES, "2"), "subject=?", "a"));
	}

	@Test
	public void updateOnTheTablePathChangesTheRowsOfTheWhereClause() {
		ContentValues cv = new ContentValues();
		cv.put("wasread", 1);
		// The count returned is the number of rows changed, one here.
		assertEquals(1, resolver.update(MESSAGES, cv, "_id=?", new String[] { "2" }));
		assertEquals("b", subjects(MESSAGES, "wasread=1"));
	}

	@Test
	public void updateOnAnIdPathChangesOnlyThatRow() {
		ContentValues cv = new ContentValues();
		cv.put("wasread", 1);
		// With no where clause, the id in the path alone picks row 3.
		assertEquals(1, resolver.update(Uri.withAppendedPath(MESSAGES, "3"), cv, null, null));
		assertEquals("c", subjects(MESSAGES, "wasread=1"));
	}

	@Test
	public void unknownPathsAreRejected() {
		Uri unknown = Uri.parse("content://com.sysavan.healthcity/unknown");
		// A path the provider doesn't know fails at once rather than returning an empty cursor.
		assertThrows(IllegalArgumentException.class, () -> resolver.query(unknown, null, null, null, null));
		// "abc" is not a numeric id, so that path is rejected too.
		assertThrows(IllegalArgumentException.class, () -> resolver.update(Uri.withAppendedPath(MESSAGES, "abc"), new ContentValues(), null, null));
	}
}
