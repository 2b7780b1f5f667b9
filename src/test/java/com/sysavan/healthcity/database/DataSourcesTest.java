/*
 * Checks, under Robolectric, how each data source writes entities to the local database and how
 * the JSON parser reads one lesson. Most tests build a data source on the application context,
 * open it, and store overlapping lists two or more times. They then read the rows back, either
 * through the content provider URIs or through the source's own query method, and count what was
 * kept. The message and achievement tests switch the current_user preference between stores
 * because their expected counts are per user. The setUser and count helpers hold no state of their
 * own; everything they touch is the context's database and default preferences.
 */
package com.sysavan.healthcity.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.google.gson.stream.JsonReader;
import com.sysavan.healthcity.database.datasources.AchievementDataSource;
import com.sysavan.healthcity.database.datasources.CachedGroupLessonsDatasource;
import com.sysavan.healthcity.database.datasources.ClubsDataSource;
import com.sysavan.healthcity.database.datasources.ExerciseWeightDataSource;
import com.sysavan.healthcity.database.datasources.GroupLessonsDataSource;
import com.sysavan.healthcity.database.datasources.MessageDataSource;
import com.sysavan.healthcity.entities.Achievement;
import com.sysavan.healthcity.entities.CachedGroupLesson;
import com.sysavan.healthcity.entities.Club;
import com.sysavan.healthcity.entities.ExerciseWeight;
import com.sysavan.healthcity.entities.GroupLesson;
import com.sysavan.healthcity.entities.Message;
import com.sysavan.healthcity.json.JSONParser;
import com.sysavan.healthcity.provider.BFHCContentProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.StringReader;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DataSourcesTest {

	/**
	 * Robolectric's application. Every data source and the content resolver are built on it, so
	 * they all see the same database and default preferences.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Uses commit rather than apply so the user is written before the next store call runs. The
	 * message and achievement counts below expect the stored rows to carry this user.
	 */
	private void setUser(String user) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("current_user", user).commit();
	}

	/**
	 * Queries the content provider with the given selection and arguments and returns the number
	 * of matching rows, closing the cursor. The selection may be null with no arguments, as in the
	 * group lesson total.
	 */
	private int count(Uri uri, String selection, String... args) {
		Cursor c = context.getContentResolver().query(uri, null, selection, args, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	@Test
	public void clubsAreReplacedWhole() {
		ClubsDataSource source = new ClubsDataSource(context);
		source.open();
		source.storeDataToDatabase(context, Arrays.asList(new Club("A", "52.1", "4.3", "1"), new Club("B", "52.2", "4.4", "2")));
		// The second store, holding only club C, is expected to leave C alone in the table. Clubs
		// A and B must be gone rather than merged.
		source.storeDataToDatabase(context, Arrays.asList(new Club("C", "52.3", "4.5", "3")));
		Cursor c = context.getContentResolver().query(BFHCContentProvider.CONTENT_URI_CLUBS, ClubsDataSource.ALL_COLUMNS, null, null, null);
		assertEquals(1, c.getCount());
		c.moveToFirst();
		Club club = Club.createFromCursor(c);
		assertEquals("C", club.getName());
		assertEquals("3", club.getClubId());
		assertEquals("52.3", club.getLatitude());
		c.close();
	}

	@Test
	public void messagesAlreadyStoredForTheUserAreSkipped() {
		MessageDataSource source = new MessageDataSource(context);
		source.open();
		setUser("u1");
		source.storeDataToDatabase(context, Arrays.asList(new Message(null, "s", "m", "f", "Message", 100, 0)));
		// For u1 the message at 100 is stored again together with one at 200. Only the new one may
		// be added, which gives 2 rows.
		source.storeDataToDatabase(context, Arrays.asList(new Message(null, "s", "m", "f", "Message", 100, 0), new Message(null, "s", "m", "f", "Message", 200, 0)));
		setUser("u2");
		// The same message under u2 counts as new, so a duplicate is only judged within one user's
		// rows.
		source.storeDataToDatabase(context, Arrays.asList(new Message(null, "s", "m", "f", "Message", 100, 0)));
		assertEquals(2, count(BFHCContentProvider.CONTENT_URI_MESSAGES, "user=?", "u1"));
		assertEquals(1, count(BFHCContentProvider.CONTENT_URI_MESSAGES, "user=?", "u2"));
	}

	@Test
	public void achievementsAlreadyStoredForTheUserAreSkipped() {
		AchievementDataSource source = new AchievementDataSource(context);
		source.open();
		setUser("u1");
		source.storeDataToDatabase(context, Arrays.asList(new Achievement(null, 7, "t", "d", 100, 0)));
		// Same rule as for messages: for u1 only the achievement built with 8 is new, and the one
		// built with 7 is new again for u2.
		source.storeDataToDatabase(context, Arrays.asList(new Achievement(null, 7, "t", "d", 100, 0), new Achievement(null, 8, "t", "d", 100, 0)));
		setUser("u2");
		source.storeDataToDatabase(context, Arrays.asList(new Achievement(null, 7, "t", "d", 100, 0)));
		assertEquals(2, count(BFHCContentProvider.CONTENT_URI_ACHIEVEMENT, "user=?", "u1"));
		assertEquals(1, count(BFHCContentProvider.CONTENT_URI_ACHIEVEMENT, "user=?", "u2"));
	}

	/**
	 * Builds an ExerciseWeight with only the exercise id and the weight set, the two values the
	 * test reads back.
	 */
	private static ExerciseWeight weight(String exerciseId, int kg) {
		ExerciseWeight weight = new ExerciseWeight();
		weight.setExerciseID(exerciseId);
		weight.setExerciseWeight(kg);
		return weight;
	}

	/**
	 * Runs a one-column query on exerciseweight_table filtered by exercise_id and returns the
	 * value as a string. The test expects null when no row matches. Passing count(*) as the column
	 * counts the matching rows instead.
	 */
	private static String read(ExerciseWeightDataSource source, String column, String exerciseId) {
		return source.query("exerciseweight_table", new String[] { column }, "exercise_id=?", new String[] { exerciseId }, null, null, null);
	}

	@Test
	public void exerciseWeightIsKeptOncePerExercise() {
		ExerciseWeightDataSource source = new ExerciseWeightDataSource(context);
		source.open();
		source.storeDataToDatabase(context, Arrays.asList(weight("7", 20), weight("8", 30)));
		// Storing exercise 7 again with 25 is expected to overwrite 20 rather than add a second
		// row. Exercise 8, which is absent from this list, must keep 30.
		source.storeDataToDatabase(context, Arrays.asList(weight("7", 25)));
		assertEquals("25", read(source, "exercise_weight", "7"));
		assertEquals("1", read(source, "count(*)", "7"));
		assertEquals("30", read(source, "exercise_weight", "8"));
		assertNull(read(source, "exercise_weight", "9"));
	}

	@Test
	public void groupLessonIsStoredOncePerStartTitleAndClub() {
		GroupLessonsDataSource source = new GroupLessonsDataSource(context);
		source.open();
		GroupLesson lesson = new GroupLesson();
		lesson.setTitle("Yoga");
		lesson.setStart(1500);
		source.storeDataToDatabaseByLesson(context, lesson, "1");
		// Trace: Yoga at 1500 in club 1 stored twice keeps one row; club 2 adds one; start 1600
		// adds one; title Spinning adds one. That gives 3 rows for club 1 and 4 in all.
		source.storeDataToDatabaseByLesson(context, lesson, "1");
		source.storeDataToDatabaseByLesson(context, lesson, "2");
		lesson.setStart(1600);
		source.storeDataToDatabaseByLesson(context, lesson, "1");
		lesson.setTitle("Spinning");
		source.storeDataToDatabaseByLesson(context, lesson, "1");
		assertEquals(3, count(BFHCContentProvider.CONTENT_URI_GROUP_LESSONS, "club_id=?", "1"));
		assertEquals(4, count(BFHCContentProvider.CONTENT_URI_GROUP_LESSONS, null));
	}

	@Test
	public void cachedGroupLessonRequestIsFoundByClubAndDay() {
		CachedGroupLessonsDatasource source = new CachedGroupLessonsDatasource(context);
		// This source is opened with openDB, not open like the others.
		source.openDB();
		CachedGroupLesson request = new CachedGroupLesson();
		request.setClub_id("5");
		request.setStarttime(1000);
		request.setRetrieved_at(42);
		// createCachedRequest returns the stored request, whose retrieved_at must still be the 42
		// that was set.
		assertEquals(42, source.createCachedRequest(request).getRetrieved_at());
		assertEquals(42, source.getSavedCachedRequest("5", 1000).getRetrieved_at());
		// A lookup needs both the club id and the start value to match: another start or another
		// club gives null, and so does any lookup after deleteAll.
		assertNull(source.getSavedCachedRequest("5", 2000));
		assertNull(source.getSavedCachedRequest("6", 1000));
		source.deleteAll();
		assertNull(source.getSavedCachedRequest("5", 1000));
	}

	@Test
	public void lessonObjectIsParsedSkippingOtherFields() {
		// The numeric id and the room object, with its nested array, must be stepped over without
		// the parser losing its place, so that description after them is still read.
		String json = "{\"id\":3,\"title\":\"Yoga\",\"room\":{\"name\":\"A\",\"seats\":[1,2]},\"start\":1500,\"description\":\"Calm\"}";
		GroupLesson lesson = new JSONParser().getLessonFromJSONReader(new JsonReader(new StringReader(json)));
		assertEquals("Yoga", lesson.getTitle());
		assertEquals("Calm", lesson.getDescription());
		assertEquals(1500, lesson.getStartTime());
	}
}
