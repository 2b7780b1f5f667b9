/*
 * Drives the goals screen through AppHost after LoggedIn's login. It checks which workout lengths
 * can be picked, what a save writes through the shared preferences manager and sends to the
 * Backoffice, and how the workout screen waits for goals. Each test opens a screen from the home
 * menu, types profile values and taps views by id or label. It then reads the stored Goals and
 * WorkoutCalculation back, or inspects what the Backoffice holds for the member.
 */
package com.sysavan.healthcity.goals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.sysavan.healthcity.AppHost;
import com.sysavan.healthcity.entities.Goals;
import com.sysavan.healthcity.entities.WorkoutCalculation;
import com.sysavan.healthcity.preferences.PreferenceConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Setting goals, and the workout screens before goals exist. */
@RunWith(RobolectricTestRunner.class)
public class GoalsTest extends LoggedIn {

	/**
	 * Types weight, height and age. missingFieldWarns types only the first two, which leaves the
	 * age empty and triggers the warning.
	 */
	static void fillProfile(AppHost host) {
		host.type("userWeight", "81").type("userHeight", "180").type("userAge", "40");
	}

	/** Shape + circular (the default) allows 30 and 45 min; endurance + traditional 30 to 60. */
	@Test
	public void timesMaskedByFocusAndType() {
		AppHost host = open("Set goals");
		// With only 30 and 45 enabled, the default check falls on 30.
		assertEquals("30 min 45 min ", enabledTimes(host));
		assertTrue(host.shows("(x) 30 min"));
		host.tap("perfomance_radio").tap("Traditional");
		assertEquals("30 min 45 min 60 min ", enabledTimes(host));
		assertTrue("the shortest allowed is checked", host.shows("(x) 30 min"));
	}

	/**
	 * Walks time_15 to time_90 in steps of 15 and appends the label of each enabled view with a
	 * trailing space. That is why the expected strings end in a space.
	 */
	private static String enabledTimes(AppHost host) {
		String out = "";
		for (int m = 15; m <= 90; m += 15)
			out += host.find("time_" + m).isEnabled() ? m + " min " : "";
		return out;
	}

	/** A save stores the goals and their calculation, sends the goals, keeps the focus code and confirms. */
	@Test
	public void saveStoresGoalsAndCalculationAndSendsThem() {
		AppHost host = open("Set goals").tap("perfomance_radio").tap("Traditional").tap("60 min");
		fillProfile(host);
		host.tap("header_save_button");
		assertTrue(host.screen(), host.shows("Your goals have been saved."));

		Goals goals = app.getSharedPreferencesManager().readGoals();
		assertEquals("Endurance", goals.getFocus());
		assertEquals("Traditional", goals.getType());
		assertEquals(3600, (int) goals.getTime());
		// 81 kg over 1.80 m squared is 81 / 3.24 = 25.0.
		assertEquals(25.0, goals.getCurrentBMI(), 0.01);
		WorkoutCalculation c = app.getSharedPreferencesManager().readWorkoutCalculations();
		// strength 6 x 2 x (60 + 30) + 5 x 15 = 1155 s, cardio the rest of the hour
		assertEquals(2, c.getCurrentSets());
		assertEquals(20, c.getRepetitions());
		assertEquals(60, c.getExerciseTime());
		assertEquals(3600 - 1155, c.getCardioTime());
		assertEquals(3600, c.getTotalTime());
		// The focus is also kept as an integer under GOALS_FOCUS; the test expects 100 for
		// Endurance.
		assertEquals(100, prefs.getInt(PreferenceConstants.GOALS_FOCUS, 0));
		// backoffice.member returns what the server received for the member, so these checks prove
		// the goals were sent and not only stored locally.
		JsonObject sent = backoffice.member(ANNA).getAsJsonObject("goals");
		assertEquals("Endurance", sent.get("focus").getAsString());
		assertEquals(81, sent.get("current_kg").getAsInt());
		assertEquals(3600, sent.get("time").getAsInt());

		host.tap("dialog_message_ok_button");
		// Because the goals screen was opened straight from the menu, confirming leaves it in
		// place.
		assertNull("no screen was waiting for the goals", host.topDialog());
		assertTrue(host.find("radioGroup_focus").isShown());
	}

	/** Stored goals show as they were and a save without changes keeps them. */
	@Test
	public void storedGoalsAreShownAndKeptOnSave() {
		Goals stored = new Goals();
		stored.setFocus("Shape");
		stored.setType("Circular");
		stored.setTime(2700);
		stored.setLevel(100);
		stored.setCurrentKilo(81);
		stored.setCurrentCM(180);
		stored.setAge(40);
		app.getSharedPreferencesManager().storeGoals(stored);
		AppHost host = open("Set goals");
		// The stored 2700 s shows as the 45-minute option checked.
		assertTrue(host.screen(), host.shows("(x) 45 min"));

		host.tap("header_save_button");
		Goals saved = app.getSharedPreferencesManager().readGoals();
		assertEquals(2700, (int) saved.getTime());
		// The stored level of 100 must survive a save that changed nothing.
		assertEquals(100, (int) saved.getLevel());
	}

	/** A missing field gives the warning and stores nothing. */
	@Test
	public void missingFieldWarns() {
		AppHost host = open("Set goals").type("userWeight", "81").type("userHeight", "180");
		host.tap("header_save_button");
		assertTrue(host.screen(), host.shows("Not all fields are filled"));
		// readGoals gives null when nothing was stored, and the server must hold no goals for the
		// member either.
		assertNull(app.getSharedPreferencesManager().readGoals());
		assertNull(backoffice.member(ANNA).get("goals"));
	}

	/** Without goals the workout asks for them; once they are saved the app goes on to the workout. */
	@Test
	public void noGoalsThenGoesOnToWorkoutAfterSaving() {
		AppHost host = open("Workout");
		assertTrue(host.screen(), host.shows("Please set your goals first"));
		assertFalse(host.shows("sets of"));
		host.tap("Set goals");
		fillProfile(host);
		host.tap("header_save_button").tap("dialog_message_ok_button");
		// After the confirm, the app goes back to the workout, which now shows the calculated
		// sets.
		assertTrue(host.screen(), host.shows("3 sets of 8 repetitions"));
		// The to preference, which names the screen waiting for goals, must be gone once the app
		// has moved on.
		assertFalse(prefs.contains("to"));
	}
}
