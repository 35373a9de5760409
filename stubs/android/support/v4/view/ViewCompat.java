// Stand-in for the support library's ViewCompat: hands on to the framework View.
package android.support.v4.view;

import android.view.View;

public class ViewCompat {
	public static boolean isAttachedToWindow(View view) {
		return view.isAttachedToWindow();
	}
}
