/*
 * Checks the comparators DataSort and SortExerciseHistory and ExerciseHistory.add. Dates in
 * day-month-year form sort newest first, with an unparseable one last. History starts sort by
 * numeric value, not by string. add totals calories, kilo, time spent and sets of two entries and
 * keeps the first entry's start.
 */
package com.sysavan.healthcity.sort;

import static org.junit.Assert.assertEquals;

import com.sysavan.healthcity.entities.ExerciseHistory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SortTest {

	@Test
	public void messagesAreSortedNewestFirstByDayMonthYear() {
		List<Data> list = new ArrayList<Data>();
		// Dates are day-month-year; "bad" can't be parsed.
		for (String date : new String[] { "05-01-2024", "bad", "20-12-2023", "10-01-2024" }) {
			Data data = new Data();
			data.setDate(date);
			list.add(data);
		}
		Collections.sort(list, new DataSort());
		String order = "";
		for (Data data : list) {
			order += data.getDate() + " ";
		}
		// Newest first, and the unparseable date goes to the end.
		assertEquals("10-01-2024 05-01-2024 20-12-2023 bad ", order);
	}

	private static ExerciseHistory history(String start, String calories, String kilo, String spend, String sets) {
		ExerciseHistory h = new ExerciseHistory();
		h.setTimeStart(start);
		h.setCalories(calories);
		h.setKilo(kilo);
		h.setTimeSpend(spend);
		h.setSets(sets);
		return h;
	}

	@Test
	public void historyIsSortedByAscendingStart() {
		List<ExerciseHistory> list = new ArrayList<ExerciseHistory>();
		// The starts compare as numbers: 50 < 900 < 1000, whereas string order would put "1000"
		// before "50".
		for (String start : new String[] { "900", "1000", "50" }) {
			list.add(history(start, "0", "0", "0", "0"));
		}
		Collections.sort(list, new SortExerciseHistory());
		assertEquals("50", list.get(0).getTimeStart());
		assertEquals("900", list.get(1).getTimeStart());
		assertEquals("1000", list.get(2).getTimeStart());
	}

	@Test
	public void addSumsTheTotalsAndKeepsTheFirstStart() {
		// 120 + 80 = 200 calories, 20 + 15 = 35 kilo, 60 + 45 = 105 time spent and 2 + 3 = 5 sets;
		// the first start, "100", is kept rather than "400".
		ExerciseHistory sum = ExerciseHistory.add(history("100", "120", "20", "60", "2"), history("400", "80", "15", "45", "3"));
		assertEquals("200", sum.getCalories());
		assertEquals("35", sum.getKilo());
		assertEquals("105", sum.getTimeSpend());
		assertEquals("5", sum.getSets());
		assertEquals("100", sum.getTimeStart());
	}
}
