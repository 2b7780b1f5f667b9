// Replacement of the SlidingMenu library: one view holding the content above two menus, the menu
// on the left and the secondary menu on the right. Showing a menu slides the content aside so
// that the behind offset of it stays in view; a tap on that strip, or a swipe when sliding is
// enabled, brings the content back.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT_RIGHT = 2;
	public static final int TOUCHMODE_FULLSCREEN = 1;

	private final List<View> ignoredViews = new ArrayList<View>();
	private final int touchSlop;
	private View content, menu, secondaryMenu;
	/** The menu in view, or null when the content is. */
	private View shown;
	private int mode;
	private int touchModeAbove;
	private boolean slidingEnabled = true;
	private int behindOffset, shadowWidth;
	private Drawable shadow;
	private float fadeDegree;
	private float downX;
	private boolean touchIgnored;

	public SlidingMenu(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setContent(View view) {
		if (content != null) {
			removeView(content);
		}
		content = view;
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(View view) {
		menu = setBehind(menu, view, Gravity.LEFT);
	}

	public void setSecondaryMenu(int layoutResId) {
		View view = LayoutInflater.from(getContext()).inflate(layoutResId, this, false);
		secondaryMenu = setBehind(secondaryMenu, view, Gravity.RIGHT);
	}

	private View setBehind(View old, View view, int gravity) {
		if (old != null) {
			removeView(old);
		}
		view.setVisibility(GONE);
		addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, gravity));
		applyOffset();
		return view;
	}

	/** Each menu is as wide as this view less the strip of content that stays in view. */
	private void applyOffset() {
		if (menu != null) {
			((LayoutParams) menu.getLayoutParams()).rightMargin = behindOffset;
		}
		if (secondaryMenu != null) {
			((LayoutParams) secondaryMenu.getLayoutParams()).leftMargin = behindOffset;
		}
		requestLayout();
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		shadow = getContext().getDrawable(resId);
		invalidate();
	}

	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		applyOffset();
	}

	public void setFadeDegree(float degree) {
		fadeDegree = degree;
	}

	public void setTouchModeAbove(int touchMode) {
		touchModeAbove = touchMode;
	}

	public void setSlidingEnabled(boolean enabled) {
		slidingEnabled = enabled;
	}

	/** Touches that start on an ignored view never slide the menus. */
	public void addIgnoredView(View view) {
		if (view != null) {
			ignoredViews.add(view);
		}
	}

	public void toggle(boolean animate) {
		show(shown == menu ? null : menu, animate);
	}

	public void toggleSecondaryMenu(boolean animate) {
		show(shown == secondaryMenu ? null : secondaryMenu, animate);
	}

	public void showContent() {
		show(null, true);
	}

	private void show(View target, boolean animate) {
		if (target != null && target == secondaryMenu && mode != LEFT_RIGHT) {
			return;
		}
		if (shown != null && shown != target) {
			shown.setVisibility(GONE);
		}
		shown = target;
		float x = 0;
		if (target != null) {
			target.setVisibility(VISIBLE);
			float open = Math.max(0, getWidth() - behindOffset);
			x = target == menu ? open : -open;
			if (animate) {
				// The fade here is the menu's alpha rising from 1 minus fadeDegree to 1, whereas
				// SlidingMenu darkens the menu with a black overlay that lightens as it opens.
				target.setAlpha(1 - fadeDegree);
				target.animate().alpha(1);
			}
		}
		if (content != null) {
			if (animate) {
				content.animate().translationX(x);
			} else {
				content.setTranslationX(x);
			}
		}
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		show(shown, false);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (shadow != null && shown != null && content != null) {
			int left = (int) (content.getLeft() + content.getTranslationX());
			if (shown == menu) {
				shadow.setBounds(left - shadowWidth, 0, left, getHeight());
			} else {
				int right = left + content.getWidth();
				shadow.setBounds(right, 0, right + shadowWidth, getHeight());
			}
			shadow.draw(canvas);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			touchIgnored = isIgnored(ev);
			// the content's strip beside an open menu takes the touch, to close the menu
			return shown != null && content != null && downX >= content.getLeft() + content.getTranslationX()
					&& downX < content.getRight() + content.getTranslationX();
		case MotionEvent.ACTION_MOVE:
			return canSlide() && Math.abs(ev.getX() - downX) > touchSlop;
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The content moves only when the finger lifts, whereas SlidingMenu's content follows the
		// finger while dragging.
		if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
			float dx = ev.getX() - downX;
			if (canSlide() && Math.abs(dx) > touchSlop) {
				// a swipe opens the menu on the side it comes from, or closes the open menu
				if (shown == null) {
					show(dx > 0 ? menu : secondaryMenu, true);
				} else if ((shown == menu) == (dx < 0)) {
					show(null, true);
				}
			} else if (shown != null) {
				show(null, true);
			}
		}
		return true;
	}

	private boolean canSlide() {
		return slidingEnabled && touchModeAbove == TOUCHMODE_FULLSCREEN && !touchIgnored;
	}

	private boolean isIgnored(MotionEvent ev) {
		int[] at = new int[2];
		for (View view : ignoredViews) {
			if (view.isShown()) {
				view.getLocationOnScreen(at);
				if (ev.getRawX() >= at[0] && ev.getRawX() < at[0] + view.getWidth()
						&& ev.getRawY() >= at[1] && ev.getRawY() < at[1] + view.getHeight()) {
					return true;
				}
			}
		}
		return false;
	}
}
