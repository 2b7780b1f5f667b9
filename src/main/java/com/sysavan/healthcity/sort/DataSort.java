/*
 * Each compare parses both rows' date strings and orders them by time, in reverse.
 */
package com.sysavan.healthcity.sort;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

/**
 * Newest first, by the dd-MM-yyyy date of each row; a date that does not parse goes last.
 */
public class DataSort implements Comparator<Data> {

	/**
	 * Locale.US keeps the numeric pattern independent of the device language. The parser is held
	 * per comparator instance.
	 */
	private final SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

	@Override
	public int compare(Data lhs, Data rhs) {
		// Arguments are swapped for descending order: a row dated 05-03 sorts before one dated
		// 01-03 of the same year.
		return Long.compare(time(rhs), time(lhs));
	}

	private long time(Data data) {
		try {
			Date date = format.parse(data.getDate());
			return date.getTime();
		} catch (ParseException e) {
			// Long.MIN_VALUE is below every real date, so the row goes last.
			return Long.MIN_VALUE;
		} catch (NullPointerException e) {
			// A null date string ends up here too and also goes last.
			return Long.MIN_VALUE;
		}
	}
}
