// Stand-in for SocialAuth's AccessGrant: the token of one sign-in.
package org.brickred.socialauth.util;

/**
 * Key only, unlike SocialAuth's, which also holds a secret.
 */
public class AccessGrant {

	private final String key;

	public AccessGrant(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}
}
