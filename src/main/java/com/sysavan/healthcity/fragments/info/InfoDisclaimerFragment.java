/*
 * Reuses the about page's layout and analytics and swaps in only the disclaimer string resource.
 */
package com.sysavan.healthcity.fragments.info;

import com.sysavan.healthcity.R;

/**
 * Shows the disclaimer text.
 */
public class InfoDisclaimerFragment extends InfoAboutFragment {

	@Override
	protected int getTextId() {
		return R.string.info_disclaimer_text;
	}
}
