/*
 * Works out how long a strength-and-cardio workout takes, in seconds, from a type code and a focus
 * code. Every public method picks the FOCUS row by focus minus 100 and starts from strengthTime,
 * which depends only on the type and that row. The row's least and most cardio minutes then give
 * the shortest and longest workout, or bound the cardio that fills a target time.
 */
package com.sysavan.healthcity.utils;

import com.sysavan.healthcity.entities.WorkoutCalculation;

/**
 * Workout times for the goals screen, in seconds. Focus codes: 100 endurance, 101 balance,
 * 102 shape; type codes: 200 circular, 201 traditional.
 */
public class WorkoutCalculationHelper {

	private static final int EXERCISES = 6;
	private static final int REST = 30;
	private static final int MACHINE_CHANGE = 15;

	/**
	 * Per focus 100, 101, 102: repetitions, sets, seconds a set, least and most cardio minutes.
	 */
	private static final int[][] FOCUS = { { 20, 2, 60, 10, 45 }, { 12, 3, 45, 5, 30 }, { 8, 3, 40, 5, 20 } };

	private static final WorkoutCalculation.WorkoutFocus[] FOCUS_LABELS = {
			WorkoutCalculation.WorkoutFocus.ENDURANCE, WorkoutCalculation.WorkoutFocus.BALANCE,
			WorkoutCalculation.WorkoutFocus.SHAPE };

	/**
	 * Six exercises of every set with its rest, plus the machine changes: 5 in a traditional
	 * workout, one after every set but the last in a circular one.
	 */
	private int strengthTime(int type, int[] f) {
		// Any type but 201 counts as circular. For focus 100 (2 sets), circular gives 6 × 2 − 1 =
		// 11 changes and traditional gives 5.
		int changes = type == 201 ? 5 : EXERCISES * f[1] - 1;
		// For focus 100 this is 12 exercise sets × (60 + 30) = 1080 s, plus 11 × 15 = 165 s when
		// circular (1245) or 5 × 15 = 75 s when traditional (1155).
		return EXERCISES * f[1] * (f[2] + REST) + changes * MACHINE_CHANGE;
	}

	public int calculateMinimumTimeForWorkout(int type, int focus) {
		// A focus outside 100..102 indexes past FOCUS and throws ArrayIndexOutOfBoundsException.
		int[] f = FOCUS[focus - 100];
		return strengthTime(type, f) + f[3] * 60;
	}

	public int calculateMaximumTimeForWorkout(int type, int focus) {
		int[] f = FOCUS[focus - 100];
		return strengthTime(type, f) + f[4] * 60;
	}

	/**
	 * The cardio fills the target time left after the strength part, held inside the focus's
	 * cardio range.
	 */
	public WorkoutCalculation calculateTrainingTime(int type, int focus, int targetTime) {
		int[] f = FOCUS[focus - 100];
		int strength = strengthTime(type, f);
		// For type 201 and focus 100, a target of 3000 leaves 3000 − 1155 = 1845 s of cardio. A
		// target of 1000 leaves −155, which is raised to 600, so the total of 1755 exceeds the
		// target.
		int cardio = Math.max(f[3] * 60, Math.min(f[4] * 60, targetTime - strength));
		String schema = (type == 201 ? WorkoutCalculation.WorkoutSchema.TRADITIONAL
				: WorkoutCalculation.WorkoutSchema.CURCULAR).getSchema();
		return new WorkoutCalculation(f[2], cardio, strength + cardio, targetTime, f[0], f[1],
				schema, FOCUS_LABELS[focus - 100].getFocus());
	}
}
