/*
 * Inherits all of InfoAboutFragment's behaviour and changes only the string resource that
 * getTextId supplies.
 */
package com.sysavan.healthcity.fragments.info;

import com.sysavan.healthcity.R;

/**
 * Shows the copyright text.
 */
public class InfoCopyrightFragment extends InfoAboutFragment {

	@Override
	protected int getTextId() {
		return R.string.info_copyright_text;
	}
}
