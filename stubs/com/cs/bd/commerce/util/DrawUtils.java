// Stand-in for the commerce library's DrawUtils: dip to pixel conversion with the system density.
package com.cs.bd.commerce.util;

import android.content.res.Resources;

public class DrawUtils {
	public static int dip2px(float dip) {
		return (int) (dip * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}
}
