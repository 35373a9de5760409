/*
 * Base class for one overlay window whose view the subclass builds lazily and which
 * CallFloatManager adds to or removes from the screen. Every show and dismiss goes through that
 * manager. onAdded or onRemoved fires only after the manager reports success.
 */
package com.cs.bd.caller.floatwindow;

import android.graphics.PixelFormat;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.WindowManager.LayoutParams;

import com.cs.bd.caller.utils.Preconditions;

public abstract class FloatWindow {

	private final CallFloatManager manager;

	private View view;

	FloatWindow(CallFloatManager manager) {
		this.manager = manager;
	}

	public abstract View createView();

	protected abstract LayoutParams createLayoutParams();

	/**
	 * If createView returns null, nothing is cached and creation is tried again on the next call.
	 */
	public final View getView() {
		if (view == null) {
			view = createView();
		}

		return view;
	}

	public final LayoutParams getLayoutParams() {
		LayoutParams lp = createLayoutParams();
		Preconditions.checkNotNull(lp, "getLayoutParams can not return null");

		// These flags replace any the subclass set, so the window never takes key focus and
		// touches outside it still reach the windows below.
		lp.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_FULLSCREEN | LayoutParams.FLAG_TRANSLUCENT_STATUS;
		lp.format = PixelFormat.TRANSLUCENT;
		manager.adjustWindowType(lp);

		return lp;
	}

	public final boolean show() {
		boolean result;

		View view = getView();
		if (view == null) {
			result = false;

		} else {
			// 添加前先尝试删除
			if (ViewCompat.isAttachedToWindow(view) && manager.removeView(view)) {
				onRemoved();
			}

			result = manager.addView(view, getLayoutParams());
			if (result) {
				onAdded();
			}
		}

		return result;
	}

	public abstract View onAdded();

	public abstract View onRemoved();

	public final boolean dismiss() {
		boolean result;

		View view = getView();
		if (view == null || !ViewCompat.isAttachedToWindow(view)) {
			result = false;

		} else {
			result = manager.removeView(view);
			if (result) {
				onRemoved();
			}
		}

		return result;
	}

	protected void updateLayout(View view, LayoutParams lp) {
		manager.updateLayout(view, lp);
	}
}
