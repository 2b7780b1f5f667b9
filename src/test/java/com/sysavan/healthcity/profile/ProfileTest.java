/*
 * Drives the Profile screen opened through LoggedInHome. One test fills the form from a stored
 * Profile, edits it and saves, then checks both the locally stored copy and the profile the
 * Backoffice recorded for the member. The other test checks where the avatar comes from: the local
 * avatar file wins over the server, and without the file the server's avatar is fetched and
 * written back to it.
 */
package com.sysavan.healthcity.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.sysavan.healthcity.AppHost;
import com.sysavan.healthcity.entities.Profile;
import com.sysavan.healthcity.utils.BitmapUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends LoggedInHome {

	/** The form shows the stored profile under the login name; a save stores and sends the edits, then confirms. */
	@Test
	public void formFilledFromStoredProfileAndSaved() {
		app.getSharedPreferencesManager().storeProfile(new Profile(70, 175, 0, "Oudegracht 1", "3511 AB", "Utrecht", "030 123", "06 123", 0));
		AppHost host = open("Profile");
		// The name shown comes from the login data, not from the stored Profile.
		assertTrue(host.screen(), host.shows("[profile_name: Anna de Vries]"));
		assertTrue(host.shows("[profile_address: Oudegracht 1]") && host.shows("[profile_mobile: 06 123]"));
		assertTrue("gender 0 is shown as saved", host.shows("(x) Female"));

		// Only the city and the gender are changed before saving.
		host.type("profile_city", "Gent").tap("Male").tap("save_profile_button");
		assertTrue(host.screen(), host.shows("Your profile has been saved."));
		Profile stored = app.getSharedPreferencesManager().readProfile();
		assertEquals("Gent", stored.getUserCity());
		// Choosing Male stores gender 1.
		assertEquals(1, (int) stored.getUserGender());
		JsonObject sent = backoffice.member(ANNA).getAsJsonObject("profile");
		assertEquals("Gent", sent.get("city").getAsString());
		// The unedited address is sent as well, so a save sends the whole profile, not only the
		// changed fields.
		assertEquals("Oudegracht 1", sent.get("address").getAsString());
		assertEquals(1, sent.get("gender").getAsInt());
	}

	/** The avatar file wins over the server; without it the server's avatar is shown and kept in the file. */
	@Test
	public void avatarFromFileElseFetchedFromServer() {
		// Green goes to the server and red goes to the file, so the colour shown tells which
		// source was used.
		assertEquals(1, app.getNetworkManager().sendAvatar(app, BitmapUtils.convertToBase64String(bitmap(64, 64, Color.GREEN))));
		BitmapUtils.writeBitmapStreamToFile(app, BitmapUtils.convertToInputStream(bitmap(64, 64, Color.RED)), AVATAR);
		assertTrue("from the file", near(Color.RED, picture(open("Profile"))));

		assertTrue(new File(app.getFilesDir(), AVATAR).delete());
		// The wait gives the fetch from the server time to finish before the picture is read.
		assertTrue("from the server", near(Color.GREEN, picture(open("Profile").waitSeconds(1))));
		// The fetched avatar has been written back to the file.
		assertTrue(near(Color.GREEN, BitmapUtils.getBitmapFromFile(app, AVATAR)));
	}

	private static Bitmap picture(AppHost host) {
		// Assumes profile_picture is an ImageView whose drawable is a BitmapDrawable, as it is
		// once an avatar is shown.
		return ((BitmapDrawable) ((ImageView) host.find("profile_picture")).getDrawable()).getBitmap();
	}
}
