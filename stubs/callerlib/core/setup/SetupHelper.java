// Stand-in for the caller library's SetupHelper: holds the application context it is given.
package callerlib.core.setup;

import android.content.Context;

public class SetupHelper {
	private static Context sContext;

	public static void init(Context context) {
		sContext = context;
	}
}
