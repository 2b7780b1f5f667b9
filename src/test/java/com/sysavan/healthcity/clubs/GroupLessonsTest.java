/*
 * Checks the group lessons screen against the lesson table behind BFHCContentProvider and the
 * cache of past requests. Helpers store lessons and request records as a download would, and they
 * read back both the table and the list rows. This lets each test fix what is already cached and
 * compare what the screen lists. A request record under an hour old makes the screen use the
 * table; an older or missing one makes it fetch from the backoffice replacement.
 */
package com.sysavan.healthcity.clubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Context;
import android.database.Cursor;
import android.location.LocationManager;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sysavan.healthcity.AppHost;
import com.sysavan.healthcity.R;
import com.sysavan.healthcity.activities.HomeActivity;
import com.sysavan.healthcity.database.CachedGroupLessonRequestsDB;
import com.sysavan.healthcity.database.datasources.CachedGroupLessonsDatasource;
import com.sysavan.healthcity.database.datasources.GroupLessonsDataSource;
import com.sysavan.healthcity.entities.CachedGroupLesson;
import com.sysavan.healthcity.entities.GroupLesson;
import com.sysavan.healthcity.provider.BFHCContentProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** Group lessons: Anna's club is Club Amsterdam Centrum (clubid 1); Club Antwerpen is clubid 3. */
@RunWith(RobolectricTestRunner.class)
public class GroupLessonsTest extends AnnaWithClubs {

	@Before
	public void gpsOn() {
		// Every test starts with GPS on, but no fix is given.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
	}

	private AppHost openGroupLessons(AppHost host) {
		// Three seconds give the fetch and the map time to finish.
		return host.tap("menu_button").tap("Group lessons").waitSeconds(3);
	}

	/** Midnight of today plus the given days, local time. */
	private static Calendar day(int plusDays) {
		// The time fields are cleared before the days are added, so the result is local midnight.
		// Adding to DAY_OF_MONTH rolls over month ends.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		c.add(Calendar.DAY_OF_MONTH, plusDays);
		return c;
	}

	/** Stores a lesson as a download does; start is the day plus hours. */
	private void storeLesson(String club, String title, String description, Calendar day, int hour) {
		GroupLesson lesson = new GroupLesson();
		lesson.setTitle(title);
		lesson.setDescription(description);
		// Start is in Unix seconds: midnight in seconds plus hour × 3600, so hour 12 adds 43200.
		lesson.setStart(day.getTimeInMillis() / 1000 + hour * 3600);
		GroupLessonsDataSource source = new GroupLessonsDataSource(app);
		source.open();
		source.storeDataToDatabaseByLesson(app, lesson, club);
	}

	/** The request record a download of today's lessons of club 1 leaves, made minutesAgo. */
	private void storeCachedRequest(int minutesAgo) {
		CachedGroupLessonsDatasource cache = new CachedGroupLessonsDatasource(app);
		cache.openDB();
		CachedGroupLesson request = new CachedGroupLesson();
		request.setClub_id("1");
		// Midnight's millisecond time is a whole number of seconds, so dividing by 1000 gives
		// midnight's second.
		request.setStarttime((day(0).getTimeInMillis() + 1) / 1000);
		// retrieved_at is in milliseconds, and 60000L keeps the product a long. At ten minutes
		// old, the record still counts as fresh.
		request.setRetrieved_at(System.currentTimeMillis() - minutesAgo * 60000L);
		cache.createCachedRequest(request);
	}

	/** "HH:mm title" of the club's lessons in the table from..to (Unix seconds), as the list orders them. */
	private List<String> lessonsInTable(String club, long from, long to) {
		// Both bounds are excluded. Rows come by start, then by title, which is the order the list
		// is compared in, and times are formatted in the default time zone.
		Cursor c = app.getContentResolver().query(BFHCContentProvider.CONTENT_URI_GROUP_LESSONS, new String[] { "title", "start" },
				"club_id = ? AND start > ? AND start < ?", new String[] { club, String.valueOf(from), String.valueOf(to) }, "start ASC, title ASC");
		List<String> lessons = new ArrayList<String>();
		while (c.moveToNext())
			lessons.add(new SimpleDateFormat("HH:mm").format(new Date(c.getLong(1) * 1000)) + " " + c.getString(0));
		c.close();
		return lessons;
	}

	private List<String> todayInTable(String club) {
		long today = day(0).getTimeInMillis() / 1000;
		// Today runs from midnight to midnight plus 86400 seconds, both excluded.
		return lessonsInTable(club, today, today + 86400);
	}

	/** The rows of the lessons list: time (or date) and title (or time). */
	private static List<String> rows(AppHost host) {
		ListView list = (ListView) host.top().findViewById(R.id.current_lessons_listview);
		ListAdapter adapter = list.getAdapter();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Rows are built from the adapter rather than read off the screen, so rows scrolled
			// out of view count too.
			android.view.View row = adapter.getView(i, null, list);
			rows.add(((TextView) row.findViewById(R.id.exercise_time)).getText() + " " + ((TextView) row.findViewById(R.id.exercise_title)).getText());
		}
		return rows;
	}

	private static String text(AppHost host, int id) {
		return ((TextView) host.top().findViewById(id)).getText().toString();
	}

	/** The titles the lessons dialog offers. */
	private static List<String> titlesOffered(AppHost host) {
		// The dialog's list is the first child of its content frame, and its items are plain title
		// strings.
		ListView list = (ListView) ((ViewGroup) host.topDialog().findViewById(android.R.id.content)).getChildAt(0);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++)
			titles.add((String) list.getItemAtPosition(i));
		return titles;
	}

	@Test
	public void lessonsOfTheLoginClubAreFetchedAndKeptForAnHour() {
		// Taken before opening, so the fetched range can be checked against it.
		long opened = System.currentTimeMillis() / 1000;
		AppHost host = openGroupLessons(new AppHost().start(HomeActivity.class));
		assertEquals("Club Amsterdam Centrum", text(host, R.id.current_club_name));
		// the server's lessons of the club from now on for 8 days, and those of today listed
		List<String> fetched = lessonsInTable("1", 0, Long.MAX_VALUE);
		assertFalse(fetched.isEmpty());
		// Every fetched lesson lies between a minute before opening and eight days plus ten
		// minutes after. For example, opening at 1000000 gives 999940 to 1691800.
		assertEquals(fetched, lessonsInTable("1", opened - 60, opened + 8 * 86400 + 600));
		assertEquals(todayInTable("1"), rows(host));

		// within the hour the table is used as it is: no request brings the server's lessons back
		GroupLessonsDataSource source = new GroupLessonsDataSource(app);
		source.open();
		// The table now holds only Extra; if reopening fetched again, the server's lessons would
		// be back.
		source.clearTableBeforeInsert("group_lessons");
		storeLesson("1", "Extra", "", day(0), 12);
		openGroupLessons(host.back());
		assertEquals(Arrays.asList("12:00 Extra"), rows(host));
		assertEquals(1, lessonsInTable("1", 0, Long.MAX_VALUE).size());

		// an hour later the table is emptied and fetched again
		new CachedGroupLessonRequestsDB(app).getWritableDatabase().execSQL("UPDATE grouplessons SET retrieved_at = retrieved_at - 3600001");
		openGroupLessons(host.back());
		List<String> refetched = lessonsInTable("1", 0, Long.MAX_VALUE);
		assertTrue(refetched.size() > 1);
		assertFalse(refetched.toString().contains("Extra"));
	}

	@Test
	public void lessonTitlesLeadToTheirDatesAndARowToItsDetails() {
		// A fresh request record keeps the screen on the stored lessons only.
		storeCachedRequest(10);
		storeLesson("1", "Yoga", "Calm", day(0), 12);
		storeLesson("1", "Pilates", "Strong core", day(0), 10);
		storeLesson("1", "Yoga", "Calm", day(1), 12);
		AppHost host = openGroupLessons(new AppHost().start(HomeActivity.class));
		// Only today's lessons appear, by start: Pilates at 10:00 before Yoga at 12:00. Tomorrow's
		// Yoga is left out.
		assertEquals(Arrays.asList("10:00 Pilates", "12:00 Yoga"), rows(host));
		host.tap("Pilates");
		assertTrue(host.screen(), host.shows("Strong core"));
		host.tap("dialog_message_ok_button");

		host.tap("watch_lessons_button");
		// Each title appears once, in alphabetical order, even though Yoga is stored twice.
		assertEquals(Arrays.asList("Pilates", "Yoga"), titlesOffered(host));
		host.tap("Yoga");
		assertEquals("Yoga", text(host, R.id.current_date));
		SimpleDateFormat date = new SimpleDateFormat("dd-MM-yy");
		// Picking a title turns the rows into date and time, one per stored lesson of that title,
		// today's first.
		assertEquals(Arrays.asList(date.format(day(0).getTime()) + " 12:00", date.format(day(1).getTime()) + " 12:00"), rows(host));
		host.tap(date.format(day(1).getTime()));
		assertTrue(host.screen(), host.shows("Calm"));
	}

	@Test
	public void aMarkerTapSwitchesTheClubAndItsLessons() {
		storeCachedRequest(10);
		AppHost host = openGroupLessons(new AppHost().start(HomeActivity.class));
		// The marker is found by its shown title, like any other view, and the switch fetches the
		// new club's lessons.
		host.tap("Club Antwerpen").waitSeconds(3);
		assertEquals("Club Antwerpen", text(host, R.id.current_club_name));
		// the server's lessons of club 3 for 8 days from today's start; today's listed
		long today = day(0).getTimeInMillis() / 1000;
		// A lesson counts only if it starts after the second before today's midnight and before
		// eight days later.
		assertEquals(lessonsInTable("3", 0, Long.MAX_VALUE), lessonsInTable("3", today - 1, today + 8 * 86400));
		assertTrue(lessonsInTable("3", 0, Long.MAX_VALUE).size() >= 3);
		assertEquals(todayInTable("3"), rows(host));
		host.tap("watch_lessons_button");
		assertEquals(Arrays.asList("Pilates", "Spinning", "Zumba"), titlesOffered(host));
	}

	@Test
	public void aPickedDateIsLoadedFromTheTableOrElseFromTheServer() {
		storeCachedRequest(10);
		// Starts 14 days ahead and walks to the next Monday, 14 to 20 days out, which is beyond
		// the eight days any fetch brings.
		Calendar monday = day(14);
		while (monday.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY)
			monday.add(Calendar.DAY_OF_MONTH, 1);
		storeLesson("1", "Extra", "", monday, 12);
		AppHost host = openGroupLessons(new AppHost().start(HomeActivity.class));
		pick(host, monday);
		// The date label holds the day of month between spaces, for example " 3 " for the 3rd.
		assertTrue(text(host, R.id.current_date).contains(" " + monday.get(Calendar.DAY_OF_MONTH) + " "));
		assertEquals(Arrays.asList("12:00 Extra"), rows(host));
		// a day the table holds nothing of: Club Amsterdam Centrum's Monday lessons from the server
		monday.add(Calendar.DAY_OF_MONTH, 7);
		pick(host, monday);
		assertEquals(Arrays.asList("09:00 Yoga", "19:00 Spinning"), rows(host));
	}

	private static void pick(AppHost host, Calendar day) {
		// The dialog's date is set directly, and OK is then tapped by its text.
		host.tap("date_picker_button");
		((DatePickerDialog) host.topDialog()).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		host.tap("OK").waitSeconds(3);
	}
}
