// Stand-in for the ResideMenu library: a side menu laid under the activity's content, which shrinks aside while it is open.
package com.special.ResideMenu;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class ResideMenu extends FrameLayout {

	public static final int DIRECTION_LEFT = 0;
	public static final int DIRECTION_RIGHT = 1;

	public interface OnMenuListener {
		void openMenu();

		void closeMenu();
	}

	private final LinearLayout itemList;
	private Activity activity;
	private View content;
	private OnMenuListener menuListener;
	private float scaleValue = 0.5f;
	private boolean opened;
	private boolean leftSwipeDisabled;
	// gesture state: tracking = a touch that began while open; swipe = a touch that may open the menu
	private boolean tracking, swipe;
	private float downX, downY;

	public ResideMenu(Context context) {
		super(context);
		itemList = new LinearLayout(context);
		itemList.setOrientation(LinearLayout.VERTICAL);
		int pad = (int) (24 * getResources().getDisplayMetrics().density);
		itemList.setPadding(pad, pad, pad, pad);
		addView(itemList, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.LEFT | Gravity.CENTER_VERTICAL));
		setVisibility(INVISIBLE);
	}

	/** Lays this menu under the window's content, replacing a menu attached before. */
	public void attachToActivity(Activity activity) {
		this.activity = activity;
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		for (int i = decor.getChildCount() - 1; i >= 0; i--) {
			if (decor.getChildAt(i) instanceof ResideMenu) {
				decor.removeViewAt(i);
			}
		}
		content = decor.getChildAt(0);
		transformContent(false);
		decor.addView(this, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setBackground(int resId) {
		setBackgroundResource(resId);
	}

	public void setMenuListener(OnMenuListener listener) {
		menuListener = listener;
	}

	public void setScaleValue(float scaleValue) {
		this.scaleValue = scaleValue;
	}

	public void setSwipeDirectionDisable(int direction) {
		if (direction == DIRECTION_LEFT) {
			leftSwipeDisabled = true;
		}
	}

	public void addMenuItem(ResideMenuItem item, int direction) {
		itemList.addView(item);
	}

	public void openMenu(int direction) {
		opened = true;
		setVisibility(VISIBLE);
		transformContent(true);
		if (menuListener != null) {
			menuListener.openMenu();
		}
	}

	public void closeMenu() {
		opened = false;
		tracking = false;
		setVisibility(INVISIBLE);
		transformContent(false);
		if (menuListener != null) {
			menuListener.closeMenu();
		}
	}

	private void transformContent(boolean open) {
		if (content == null) {
			return;
		}
		float scale = open ? scaleValue : 1f;
		content.setScaleX(scale);
		content.setScaleY(scale);
		// shifted so its left edge sits at 60% of the width, beside the items
		content.setTranslationX(open ? content.getWidth() * (0.1f + scale / 2) : 0);
	}

	/** The activity hands every touch here: the menu takes it while open, the window otherwise. */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (opened) {
			if (action == MotionEvent.ACTION_DOWN) {
				tracking = true;
			}
			if (!tracking) {
				return true; // rest of a gesture that began before the menu opened
			}
			boolean handled = super.dispatchTouchEvent(ev);
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				tracking = false;
			}
			return handled;
		}
		if (action == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			swipe = !leftSwipeDisabled && downX < activity.getWindow().getDecorView().getWidth() / 3;
		} else if (action == MotionEvent.ACTION_MOVE && swipe) {
			float dx = ev.getX() - downX;
			float dy = Math.abs(ev.getY() - downY);
			if (dx > 3 * ViewConfiguration.get(getContext()).getScaledTouchSlop() && dx > 2 * dy) {
				swipe = false;
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				activity.getWindow().superDispatchTouchEvent(cancel);
				cancel.recycle();
				openMenu(DIRECTION_LEFT);
				return true;
			}
		}
		return activity.getWindow().superDispatchTouchEvent(ev);
	}

	/** A touch that no item takes closes the menu when it ends. */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
			closeMenu();
		}
		return true;
	}
}
