/*
 * Lazily creates one instance that owns a single SocialAuthAdapter, which every screen shares.
 */
package com.sysavan.healthcity.social;

import org.brickred.socialauth.android.SocialAuthAdapter;

/**
 * Holds the one SocialAuthAdapter of the app; each screen sets its own listener on it.
 */
public class SocialSingleton {

	private static SocialSingleton instance;
	/**
	 * Built with a null listener; a screen must set its own before using the adapter.
	 */
	private final SocialAuthAdapter socialAdapter = new SocialAuthAdapter(null);

	private SocialSingleton() {
	}

	/**
	 * synchronized, so two threads cannot each create an instance.
	 */
	public static synchronized SocialSingleton getInstance() {
		if (instance == null) {
			instance = new SocialSingleton();
		}
		return instance;
	}

	public SocialAuthAdapter getSocialAdapter() {
		return socialAdapter;
	}
}
