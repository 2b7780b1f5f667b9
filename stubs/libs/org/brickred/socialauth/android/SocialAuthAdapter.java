// Stand-in for the SocialAuth Android library: no sign-in or posting service here. Signing in
// asks, in a small dialog, for the account's e-mail and an optional picture URL, and gives the
// provider an access grant with a token made for that sign-in. A status update is logged as
// posted and answered with status 200.
package org.brickred.socialauth.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.brickred.socialauth.AuthProvider;
import org.brickred.socialauth.Profile;
import org.brickred.socialauth.util.AccessGrant;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class SocialAuthAdapter {

	public enum Provider {
		/**
		 * Only two of the library's many providers are listed here.
		 */
		FACEBOOK("facebook", "Facebook"), TWITTER("twitter", "Twitter");

		private final String id;
		private final String title;

		Provider(String id, String title) {
			this.id = id;
			this.title = title;
		}

		@Override
		public String toString() {
			return id;
		}
	}

	private DialogListener listener;
	private Provider lastAdded;
	private final Map<Provider, Integer> logos = new EnumMap<Provider, Integer>(Provider.class);
	private final Map<Provider, String> callbackUrls = new EnumMap<Provider, String>(Provider.class);
	private final Map<String, AuthProvider> signedIn = new HashMap<String, AuthProvider>();
	private Provider currentProvider;
	private AuthProvider current;

	public SocialAuthAdapter(DialogListener listener) {
		this.listener = listener;
	}

	public void setListener(DialogListener listener) {
		this.listener = listener;
	}

	public void addProvider(Provider provider, int logo) {
		logos.put(provider, logo);
		lastAdded = provider;
	}

	/**
	 * The URL is stored but never read in this stub, whereas the library uses it as the redirect
	 * that ends a provider's sign-in.
	 */
	public void addCallBack(Provider provider, String callbackUrl) {
		callbackUrls.put(provider, callbackUrl);
	}

	/** Signs in to the provider added last. */
	public void enable(Context context) {
		authorize(context, lastAdded);
	}

	/** A provider already signed in completes at once; else the sign-in dialog asks. */
	public void authorize(Context context, final Provider provider) {
		final DialogListener l = listener;
		AuthProvider known = signedIn.get(provider.id);
		if (known != null) {
			signedIn(provider, known, l);
			return;
		}
		final EditText email = new EditText(context);
		email.setId(android.R.id.text1);
		email.setHint("E-mail");
		email.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		final EditText picture = new EditText(context);
		picture.setId(android.R.id.text2);
		picture.setHint("Picture URL (optional)");
		picture.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
		LinearLayout form = new LinearLayout(context);
		form.setOrientation(LinearLayout.VERTICAL);
		form.addView(email);
		form.addView(picture);
		new AlertDialog.Builder(context)
				.setTitle("Sign in to " + provider.title)
				.setView(form)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String mail = email.getText().toString().trim();
						String url = picture.getText().toString().trim();
						if (mail.length() == 0) {
							l.onError(new SocialAuthError("No e-mail given"));
							return;
						}
						signedIn(provider, new AuthProvider(provider.id, new AccessGrant(UUID.randomUUID().toString()),
								new Profile(mail, url.length() == 0 ? null : url)), l);
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						l.onCancel();
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						l.onBack();
					}
				})
				.show();
	}

	private void signedIn(Provider provider, AuthProvider auth, DialogListener l) {
		signedIn.put(provider.id, auth);
		currentProvider = provider;
		current = auth;
		l.onComplete(new Bundle());
	}

	public AuthProvider getCurrentProvider() {
		return current;
	}

	public Profile getUserProfile() {
		return current == null ? null : current.getUserProfile();
	}

	public String getCurrentProviderName() {
		return currentProvider == null ? null : currentProvider.title;
	}

	public int getCurrentProviderLogo() {
		Integer logo = currentProvider == null ? null : logos.get(currentProvider);
		return logo == null ? 0 : logo;
	}

	/**
	 * shareOption is ignored here, whereas in the library true posts to every signed-in provider,
	 * not only the current one.
	 */
	public void updateStatus(String message, SocialAuthListener<Integer> listener, boolean shareOption) {
		if (current == null) {
			listener.onError(new SocialAuthError("Not signed in"));
			return;
		}
		Log.i("SocialAuth", "posted on " + current.getProviderId() + ": " + message);
		listener.onExecute(current.getProviderId(), 200);
	}

	/** True when the provider (by id, e.g. "facebook") was signed in. */
	public boolean signOut(Context context, String providerName) {
		AuthProvider removed = signedIn.remove(providerName);
		if (removed != null && removed == current) {
			current = null;
			currentProvider = null;
		}
		return removed != null;
	}
}
