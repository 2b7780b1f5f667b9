/*
 * Checks that SharedPreferencesManager files login data and goals under the current_user
 * preference, which setUser writes directly. Switching to another user hides the first user's
 * data, and switching back shows it again. A second test checks that deleteLoginData clears both
 * the current user and that user's stored data.
 */
package com.sysavan.healthcity.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.sysavan.healthcity.entities.Goals;
import com.sysavan.healthcity.entities.LoginData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharedPreferencesManagerTest {

	private final Context context = RuntimeEnvironment.getApplication();

	private void setUser(String user) {
		// commit() writes synchronously, so the manager's next read already sees the new user.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PreferenceConstants.CURRENT_USER, user).commit();
	}

	@Test
	public void loginDataAndGoalsAreKeptUnderTheCurrentUser() {
		SharedPreferencesManager manager = new SharedPreferencesManager(context);
		setUser("ann");
		// Gson maps the JSON keys sessionid and clubid onto what getSessionID and getClubID
		// return.
		manager.storeLoginData(new Gson().fromJson("{\"name\":\"Ann\",\"sessionid\":\"s1\",\"clubid\":4}", LoginData.class));
		Goals goals = new Goals();
		goals.setFocus("102");
		manager.storeGoals(goals);
		setUser("bob");
		// Nothing was stored for the other user, so both reads give null rather than the first
		// user's values.
		assertNull(manager.readLoginData());
		assertNull(manager.readGoals());
		setUser("ann");
		assertEquals("s1", manager.readLoginData().getSessionID());
		assertEquals(4, manager.readLoginData().getClubID());
		assertEquals("102", manager.readGoals().getFocus());
	}

	@Test
	public void deleteLoginDataForgetsTheCurrentUser() {
		SharedPreferencesManager manager = new SharedPreferencesManager(context);
		setUser("ann");
		manager.storeLoginData(new Gson().fromJson("{\"name\":\"Ann\"}", LoginData.class));
		manager.deleteLoginData();
		// deleteLoginData removes current_user itself.
		assertNull(PreferenceManager.getDefaultSharedPreferences(context).getString(PreferenceConstants.CURRENT_USER, null));
		setUser("ann");
		// Setting the same user again still reads null, so the stored data was removed too, not
		// only the current user.
		assertNull(manager.readLoginData());
	}
}
