/*
 * Reads one Calendar field of a millisecond time in the default time zone and keeps it both as a
 * number and as display text.
 */
package com.seldator.productivity;

import java.util.Calendar;

/**
 * One field of a date given in milliseconds. Months are counted from 1; minutes and the rest of
 * the two-digit fields are padded with a zero.
 */
public class PDate {

	public final int as_int;
	public final String as_string;

	private PDate(int value, boolean pad) {
		as_int = value;
		as_string = pad && value < 10 ? "0" + value : String.valueOf(value);
	}

	public static PDate get(long millis, int field) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(millis);
		int value = calendar.get(field);
		// Calendar months run from 0, so January becomes 1 and shows as "01".
		if (field == Calendar.MONTH)
			value++;
		// Every field but YEAR is padded, so minute 5 gives "05" while a day of 12 stays "12".
		return new PDate(value, field != Calendar.YEAR);
	}
}
