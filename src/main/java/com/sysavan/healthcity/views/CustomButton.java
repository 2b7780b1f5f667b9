/*
 * Adds one hook to a stock Button, so that code setting its visibility also notifies a registered
 * listener.
 */
package com.sysavan.healthcity.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A Button that tells its listener each time its visibility is set.
 */
public class CustomButton extends Button {

	public interface onSetVisibilityChangedListener {
		public void onSetVisibilityChanged();
	}

	private onSetVisibilityChangedListener visibilityListener;

	public CustomButton(Context context) {
		super(context);
	}

	public CustomButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Holds one listener at a time; a later call replaces it, and null stops the calls.
	 */
	public void setOnVisibilityChangedListener(onSetVisibilityChangedListener listener) {
		visibilityListener = listener;
	}

	@Override
	public void setVisibility(int visibility) {
		// The listener runs after the new visibility is applied, so it reads the new state. It
		// runs on every call, even when the value did not change.
		super.setVisibility(visibility);
		if (visibilityListener != null) {
			visibilityListener.onSetVisibilityChanged();
		}
	}
}
