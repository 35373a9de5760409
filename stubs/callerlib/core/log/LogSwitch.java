// Stand-in for the caller library's LogSwitch: holds the log switch it is given.
package callerlib.core.log;

public class LogSwitch {
	private static volatile boolean sEnabled;

	public static void setEnabled(boolean enabled) {
		sEnabled = enabled;
	}
}
