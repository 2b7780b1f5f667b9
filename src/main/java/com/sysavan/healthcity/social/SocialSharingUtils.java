/*
 * Builds ACTION_SEND intents and starts them with the new-task flag, so any Context can share. The
 * e-mail path tries the start and logs when no app answers. The Twitter path checks first whether
 * the Twitter app can take the intent and reports the result to the caller.
 */
package com.sysavan.healthcity.social;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.Html;

/**
 * Sharing through other apps: e-mail, and Twitter when its app is installed.
 */
public class SocialSharingUtils {

	private static final String TWITTER_PACKAGE = "com.twitter.android";

	/**
	 * Opens an e-mail to address (none when empty) from any context, as a new task. html is true
	 * for a body written in HTML (the invitations), false for plain text.
	 */
	public static void sendEmail(Context context, String address, String subject, String body, boolean html) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		// The MIME type decides which apps are offered: message/rfc822 targets mail apps for plain
		// text.
		intent.setType(html ? "text/html" : "message/rfc822");
		if (address != null && address.length() > 0) {
			intent.putExtra(Intent.EXTRA_EMAIL, new String[] { address });
		}
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		// For HTML the body is turned into styled text with Html.fromHtml before it is attached.
		intent.putExtra(Intent.EXTRA_TEXT, html ? Html.fromHtml(body) : body);
		// Needed when context is not an Activity, since starting an activity from another context
		// requires a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// With no app to handle it the call just returns, and the caller gets no signal.
			e.printStackTrace();
		}
	}

	/**
	 * Hands the message to the Twitter app. False when that app is not installed.
	 */
	public static boolean shareViaTwitter(Context context, String message) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		// Restricting the intent to the Twitter package means no chooser appears and only that app
		// can receive it.
		intent.setPackage(TWITTER_PACKAGE);
		intent.putExtra(Intent.EXTRA_TEXT, message);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Checking before starting avoids the ActivityNotFoundException that startActivity would
		// throw.
		if (intent.resolveActivity(context.getPackageManager()) == null) {
			return false;
		}
		context.startActivity(intent);
		return true;
	}
}
