// Stand-in for the support library's Space: an empty view that only takes room in a layout
// (the framework's android.widget.Space is final, so this extends View).
package android.support.v4.widget;

import android.content.Context;
import android.view.View;

/**
 * Only the Context constructor is declared, so unlike the support Space this cannot be inflated
 * from a layout.
 */
public class Space extends View {
	public Space(Context context) {
		super(context);
	}
}
