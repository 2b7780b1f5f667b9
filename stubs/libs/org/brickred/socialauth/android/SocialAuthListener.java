// Stand-in for SocialAuth's SocialAuthListener: the outcome of a request such as a status update.
package org.brickred.socialauth.android;

public interface SocialAuthListener<T> {
	void onExecute(String provider, T result);

	void onError(SocialAuthError error);
}
