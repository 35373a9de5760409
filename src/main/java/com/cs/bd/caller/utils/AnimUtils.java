/*
 * Animates a list of views into view one by one: each starts invisible and lower down, then fades
 * in while moving up to its place.
 */
package com.cs.bd.caller.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.List;

public class AnimUtils {

	private static final long DURATION = 400;
	private static final long STAGGER = 80;

	/**
	 * Shows the views one after another, each fading in while it moves up into place.
	 */
	public static void animFadeUpShow(Context context, List<View> views) {
		// 24 dp converted to pixels; at density 2.0 the views start 48 px low.
		float offset = 24 * context.getResources().getDisplayMetrics().density;
		for (int i = 0; i < views.size(); i++) {
			View view = views.get(i);
			view.setVisibility(View.VISIBLE);
			view.setAlpha(0f);
			view.setTranslationY(offset);
			// View i waits i × 80 ms, so with six views the last starts at 400 ms and finishes at
			// 800 ms.
			view.animate().alpha(1f).translationY(0f).setDuration(DURATION)
					.setStartDelay(i * STAGGER).setInterpolator(new DecelerateInterpolator());
		}
	}
}
