/*
 * Shows the terms text in a WebView and sends the user on from there. Accepting opens HomeActivity
 * and closes this screen. Declining only shows an explanatory dialog and leaves the user here.
 * onCreate builds an HTML page from an inline style header plus a locale-specific text asset, then
 * loads it with the fonts asset folder as base URL. onStart and onStop bracket a FlurryAgent
 * analytics session.
 */
package com.sysavan.healthcity.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.sysavan.healthcity.R;
import com.sysavan.healthcity.utils.Utils;

import java.io.IOException;
import java.io.InputStream;

public class TermsAndConditionsActivity extends FragmentActivity {

	private WebView content;
	private TextView acceptButton;
	private TextView declineButton;
	private Context context = this;

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.terms_and_conditions_activity);

		content = (WebView) findViewById(R.id.content_webview);

		acceptButton = (TextView) findViewById(R.id.accept_terms);

		acceptButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
				Intent intent = new Intent(getApplicationContext(),HomeActivity.class);
				startActivity(intent);
				// Finishing here removes the terms screen from the back stack, so pressing back on
				// the home screen does not come back to it.
				finish();
				} catch (Exception e) { e.printStackTrace(); }
			}
		});

		declineButton = (TextView) findViewById(R.id.decline_terms);

		declineButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) { 
				try {
				new AlertDialog.Builder(TermsAndConditionsActivity.this)
				.setMessage(getResources().getString(R.string.terms_and_conditions_dialog_content))
				.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
					// The "Ok" button only closes the dialog, so declining keeps the user on this
					// screen until they accept.
					@Override
					public void onClick(DialogInterface dialog, int which) {/*do nothing*/}
				})
				.show(); 
				} catch (Exception e) { e.printStackTrace(); }
			}
		});

		// The @font-face rule points at the font bundled under assets, and the body style applies
		// it at 12px in grey to all of the terms text.
		String content_html 
		= "<html><head>"
				+ "<style type=\"text/css\"> "
				+ "@font-face { "
				+ "font-family: 'dinregular'; "
				+ "src: url('file:///android_asset/fonts/DIN-Regular.otf'); "
				+ "} "
				+ "body{ font-size: 12px; font-family: 'dinregular'; color: #71767C; }"
				+ "</style></head><body>";



		InputStream is;
		try {
			is = context.getAssets().open("terms_and_conditions/" + Utils.getStoredLocaleByTag(getApplicationContext()) + ".txt");
			content_html += Utils.convertStreamToString(is); 
			is.close();
			content_html += "</font></body></html>";
		} catch (IOException e) {
			// If the asset cannot be opened or read, the exception is only logged, and the WebView
			// gets the style header alone with no body text or closing tags.
			e.printStackTrace();
		}

		

		content.loadDataWithBaseURL("file:///android_asset/fonts/", content_html, "text/html", "utf-8", null);
	}

}
