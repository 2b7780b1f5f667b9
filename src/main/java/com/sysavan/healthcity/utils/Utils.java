/*
 * Static helpers that take a Context when they need preferences, resources or system services.
 * getNearestClub does the distance search, and calculateNearestLocation reuses it. The date
 * helpers share one convention: Calendar months counted from 0, dates as "dd-MM-yyyy", times as
 * "HH:mm:ss", timestamps in Unix seconds.
 */
package com.sysavan.healthcity.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.google.android.gms.maps.model.LatLng;
import com.sysavan.healthcity.R;
import com.sysavan.healthcity.entities.Club;
import com.sysavan.healthcity.entities.UsersLocale;
import com.sysavan.healthcity.entities.WorkoutCalculation;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * App helpers on top of the general ones: stored locale, nearest club, location services,
 * calories and date/time formatting.
 */
public class Utils extends com.seldator.productivity.Utils {

	/** The tag stored by the language dialog, 104 when none was chosen. */
	public static int getStoredLocaleByTag(Context context) {
		// Read from the "localeTag" key of the default preferences.
		return PreferenceManager.getDefaultSharedPreferences(context).getInt("localeTag", UsersLocale.LOCALE_DUTCH);
	}

	/** The club nearest to lat/lng; clubs whose coordinates don't parse are passed over. */
	public static Club getNearestClub(Context context, List<Club> clubs, double lat, double lng) {
		Club nearest = null;
		// Starts at the largest float, so the first club that parses becomes the nearest.
		float best = Float.MAX_VALUE;
		// Output array for Location.distanceBetween, reused for every club; element 0 receives the
		// distance in metres.
		float[] distance = new float[1];
		for (Club club : clubs) {
			try {
				Location.distanceBetween(lat, lng, Double.parseDouble(club.getLatitude()),
						Double.parseDouble(club.getLongitude()), distance);
			} catch (Exception e) {
				// A null or non-numeric coordinate throws while parsing, and that club is skipped.
				continue;
			}
			// Strictly less, so on a tie the earlier club in the list wins. An empty list returns
			// null.
			if (distance[0] < best) {
				best = distance[0];
				nearest = club;
			}
		}
		return nearest;
	}

	/** The position of the nearest club, null when no club has coordinates. */
	public static LatLng calculateNearestLocation(Context context, List<Club> clubs, double lat, double lng) {
		Club club = getNearestClub(context, clubs, lat, lng);
		if (club == null) {
			return null;
		}
		// Parsing again cannot fail, because getNearestClub only returns a club whose coordinates
		// parsed.
		return new LatLng(Double.parseDouble(club.getLatitude()), Double.parseDouble(club.getLongitude()));
	}

	/** Whether GPS or network location is on; when neither is, offers the location settings. */
	public static boolean isLocationServicesEnabled(final Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Either provider is enough, so network location alone counts as enabled.
		boolean enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		if (!enabled) {
			// Showing the dialog needs a context that has a window, such as an Activity. The
			// method returns at once and does not wait for the user's choice.
			new AlertDialog.Builder(context).setMessage(R.string.location_services_off)
					.setPositiveButton(R.string.location_services_settings, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
						}
					}).setNegativeButton(android.R.string.cancel, null).show();
		}
		return enabled;
	}

	/** Calories per minute of training: endurance burns most, balance least. */
	public static int caloriesBurnt(int seconds, String focus) {
		// Any other focus, null included, uses 8 per minute.
		int perMinute = 8;
		if (WorkoutCalculation.WorkoutFocus.ENDURANCE.getFocus().equalsIgnoreCase(focus)) {
			perMinute = 10;
		} else if (WorkoutCalculation.WorkoutFocus.BALANCE.getFocus().equalsIgnoreCase(focus)) {
			perMinute = 6;
		}
		// Integer math truncates: 90 s of endurance gives 90*10/60 = 15, and 5 s of the default
		// gives 0.
		return seconds * perMinute / 60;
	}

	public static String convertMillisToDateString(long millis, String pattern) {
		// Uses the device's default locale and time zone, not appLocale.
		return new SimpleDateFormat(pattern).format(new Date(millis));
	}

	/** "m:ss" */
	public static String formatSecondsToMinutes(int seconds) {
		int s = seconds % 60;
		// 125 seconds gives s = 5, so 2 and ":05" make "2:05". Minutes are not capped at 59.
		return seconds / 60 + (s < 10 ? ":0" : ":") + s;
	}

	public static String formatExerciseTimeToMinutes(int seconds) {
		return formatSecondsToMinutes(seconds);
	}

	/** Today as the date picker shows a date: day of week, day, month. */
	public static String getCurrentDateInStringFormat(Context context) {
		Calendar c = Calendar.getInstance();
		// Zero-based, which is what getMonthByNumber expects.
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);
		return getLocalizedDayOfWeek(context, c.get(Calendar.YEAR), month, day) + " " + day + " "
				+ getMonthByNumber(context, month);
	}

	public static String getLocalizedDayOfWeek(Context context, int year, int month, int day) {
		// GregorianCalendar takes a zero-based month, like getMonthByNumber.
		return new SimpleDateFormat("EEEE", appLocale(context)).format(new GregorianCalendar(year, month, day).getTime());
	}

	/** month counts from 0, as Calendar does. */
	public static String getMonthByNumber(Context context, int month) {
		// getMonths holds the month names at 0 to 11, so only those indexes give a month.
		return new DateFormatSymbols(appLocale(context)).getMonths()[month];
	}

	/** Today at time "HH:mm:ss", in Unix seconds. */
	public static String convertCurrentDateToUnixTimestamp(String time) throws ParseException {
		// Today's date in the device's time zone, formatted to the pattern
		// convertDateToUnixTimestamp parses.
		return convertDateToUnixTimestamp(time, convertMillisToDateString(System.currentTimeMillis(), "dd-MM-yyyy"));
	}

	/** date "dd-MM-yyyy" at time "HH:mm:ss", in Unix seconds. */
	public static String convertDateToUnixTimestamp(String time, String date) throws ParseException {
		// Parsed in the default time zone; dividing by 1000 drops the milliseconds. A string that
		// does not match "dd-MM-yyyy HH:mm:ss" throws ParseException.
		return String.valueOf(new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").parse(date + " " + time).getTime() / 1000);
	}

	private static Locale appLocale(Context context) {
		// The locale of the app's resource configuration, used for localized day and month names.
		return context.getResources().getConfiguration().locale;
	}
}
