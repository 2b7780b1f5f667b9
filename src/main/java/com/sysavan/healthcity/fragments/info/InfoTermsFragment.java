/*
 * Displays the terms and conditions in a WebView. It picks the text file by the stored locale and
 * wraps it in an HTML page that applies a bundled DIN font and a gray 12px body style. The file is
 * read from the assets folder terms_and_conditions, named by the tag from
 * Utils.getStoredLocaleByTag plus .txt. An analytics session stays open while the fragment is
 * started.
 */
package com.sysavan.healthcity.fragments.info;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.flurry.android.FlurryAgent;
import com.sysavan.healthcity.R;
import com.sysavan.healthcity.utils.Utils;

import java.io.IOException;
import java.io.InputStream;

public class InfoTermsFragment extends Fragment {

	public final static String TAG = InfoTermsFragment.class.getSimpleName();

	public static InfoTermsFragment newInstance() {
		InfoTermsFragment fragment = new InfoTermsFragment();
		return fragment;
	}

	@Override
	public void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this.getActivity(), "YOUR_FLURRY_API_KEY");
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this.getActivity());		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.info_fragment_terms, container, false);
	}

	@Override
	public void onViewCreated(View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		final WebView content = (WebView) view.findViewById(R.id.info_content_webview);

		String html = "<html><head><style type=\"text/css\"> @font-face { font-family: 'dinregular'; src: url('file:///android_asset/fonts/DIN-Regular.otf'); } body{ font-size: 12px; font-family: 'dinregular'; color: #71767C; }" + "</style></head><body>";
		try {
			// The text is inserted as-is into the body, so any markup in the file is rendered as
			// HTML.
			InputStream is = getActivity().getAssets().open("terms_and_conditions" + "/" + Utils.getStoredLocaleByTag(getActivity())+ ".txt");
			html += Utils.convertStreamToString(is);
			html += "</font></body></html>";
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The asset fonts folder is the base URL, so relative references resolve against it.
		content.loadDataWithBaseURL("file:///android_asset/fonts/", html, "text/html", "utf-8", null);
	}


}
