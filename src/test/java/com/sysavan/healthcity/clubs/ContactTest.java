/*
 * Each test opens Contact from the home menu, gives a GPS fix, and checks through the shown text
 * which club the map is framed on. One test also follows the invitation from the map to the e-mail
 * intent and the backoffice record.
 */
package com.sysavan.healthcity.clubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.sysavan.healthcity.AppHost;
import com.sysavan.healthcity.activities.HomeActivity;
import com.sysavan.healthcity.activities.InviteFriendsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Contact and the e-mail invitation: the clubs of the backoffice replacement on the map. */
@RunWith(RobolectricTestRunner.class)
public class ContactTest extends AnnaWithClubs {

	@Test
	public void theMapFramesTheClubNearestTheFixAndTheInvitationCarriesTheNames() {
		AppHost host = new AppHost().start(HomeActivity.class).tap("menu_button").tap("Contact");
		// The coordinates shown after the wait belong to the framed club, not to the fix.
		host.location(51.1, 4.3).waitSeconds(3);
		for (String club : new String[] { "Club Amsterdam Centrum", "Club Utrecht", "Club Antwerpen", "Club Bruxelles" })
			assertTrue(club, host.shows("<" + club + ">"));
		assertTrue(host.screen(), host.shows("51.2194, 4.4025"));

		host.tap("Invite friends");
		host.top(InviteFriendsActivity.class);
		// A new fix on the invitation screen reframes its map on another club, while the club list
		// stays shown.
		host.location(52.0, 5.0).waitSeconds(3);
		assertTrue(host.screen(), host.shows("52.0907, 5.1214"));
		assertTrue(host.shows("<Club Bruxelles>"));
		host.type("friend_firstname", "Piet").type("friend_surname", "Jansen").type("friend_email", "piet@example.com");
		host.tap("share_email_button");
		// The e-mail share has no component, so launch put it last in outside.
		Intent email = host.outside.get(host.outside.size() - 1);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertEquals("piet@example.com", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertTrue(email.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("Piet Jansen"));
		// The wait lets the invitation reach the backoffice replacement, which lists it under the
		// member's invitations.
		host.waitSeconds(1);
		assertEquals("Jansen", backoffice.member("anna@example.com").getAsJsonArray("invitations").get(0)
				.getAsJsonObject().get("lastname").getAsString());
	}

	@Test
	public void aLastKnownFixFramesTheMapWithoutWaitingForAnother() {
		// The fix comes before any screen exists, so Contact frames the map from a fix known in
		// advance.
		AppHost host = new AppHost().location(50.9, 4.4).start(HomeActivity.class).tap("menu_button").tap("Contact").waitSeconds(2);
		assertTrue(host.screen(), host.shows("50.8503, 4.3517"));

		// the screen's view made again (detached, attached) gets its map back
		FragmentManager fm = host.top(HomeActivity.class).getSupportFragmentManager();
		Fragment contact = fm.findFragmentByTag(HomeActivity.FRAGMENT_CONTACT);
		// Settling between detach and attach lets the view be torn down before it is built again.
		fm.beginTransaction().detach(contact).commit();
		host.settle();
		fm.beginTransaction().attach(contact).commit();
		host.waitSeconds(2);
		assertTrue(host.screen(), host.shows("50.8503, 4.3517"));
	}

	@Test
	public void leavingTheMapBeforeAFixStopsTheLocationUpdates() {
		LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// GPS is on but no fix is given, so Contact stays waiting with its listeners registered.
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		AppHost host = new AppHost().start(HomeActivity.class).tap("menu_button").tap("Contact");
		assertFalse(shadowOf(manager).getLocationUpdateListeners().isEmpty());
		host.back();
		assertTrue(shadowOf(manager).getLocationUpdateListeners().isEmpty());
	}
}
