// Replacement of the SlidingMenu library's SlidingFragmentActivity: a support FragmentActivity
// whose content view, behind view (the left menu) and secondary menu live in one SlidingMenu.
// The menus are inflated with the activity, so their android:onClick handlers reach it.
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * Nothing checks that setBehindContentView was called, unlike the library, which throws
 * IllegalStateException after onCreate without a behind view.
 */
public class SlidingFragmentActivity extends FragmentActivity {

	private SlidingMenu slidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		slidingMenu = new SlidingMenu(this);
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	public void setBehindContentView(int layoutResId) {
		slidingMenu.setMenu(getLayoutInflater().inflate(layoutResId, slidingMenu, false));
	}

	@Override
	public void setContentView(int layoutResId) {
		setContentView(getLayoutInflater().inflate(layoutResId, slidingMenu, false));
	}

	@Override
	public void setContentView(View view) {
		slidingMenu.setContent(view);
		if (slidingMenu.getParent() == null) {
			super.setContentView(slidingMenu);
		}
	}

	/** The menus slide the content area; this app's screens have no action bar to slide with it. */
	public void setSlidingActionBarEnabled(boolean enabled) {
	}
}
