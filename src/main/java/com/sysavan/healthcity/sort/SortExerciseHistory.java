/*
 * Compares two history entries by parsing their start times as numbers, so the order is numeric,
 * not textual.
 */
package com.sysavan.healthcity.sort;

import com.sysavan.healthcity.entities.ExerciseHistory;

import java.util.Comparator;

/**
 * Ascending start time (seconds); the history screen groups the sorted list by it.
 */
public class SortExerciseHistory implements Comparator<ExerciseHistory> {

	@Override
	public int compare(ExerciseHistory lhs, ExerciseHistory rhs) {
		// Parsed on every comparison. A null or non-numeric start time throws
		// NumberFormatException and stops the sort.
		return Long.compare(Long.parseLong(lhs.getTimeStart()), Long.parseLong(rhs.getTimeStart()));
	}
}
