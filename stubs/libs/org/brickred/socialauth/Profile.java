// Stand-in for SocialAuth's Profile: the e-mail and picture URL given at sign-in.
package org.brickred.socialauth;

/**
 * Only two fields, unlike SocialAuth's much fuller Profile.
 */
public class Profile {

	private final String email;
	private final String profileImageURL;

	public Profile(String email, String profileImageURL) {
		this.email = email;
		this.profileImageURL = profileImageURL;
	}

	public String getEmail() {
		return email;
	}

	public String getProfileImageURL() {
		return profileImageURL;
	}
}
