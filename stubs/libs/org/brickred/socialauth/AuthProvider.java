// Stand-in for SocialAuth's AuthProvider: one signed-in provider, with its id and access grant.
package org.brickred.socialauth;

import org.brickred.socialauth.util.AccessGrant;

/**
 * In SocialAuth an interface; here a class holding fixed values.
 */
public class AuthProvider {

	private final String providerId;
	private final AccessGrant accessGrant;
	private final Profile profile;

	public AuthProvider(String providerId, AccessGrant accessGrant, Profile profile) {
		this.providerId = providerId;
		this.accessGrant = accessGrant;
		this.profile = profile;
	}

	public String getProviderId() {
		return providerId;
	}

	public AccessGrant getAccessGrant() {
		return accessGrant;
	}

	public Profile getUserProfile() {
		return profile;
	}
}
