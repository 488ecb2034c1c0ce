/*
 * Logs at error level only while enabled is true.
 */
package unnamed;

import android.util.Log;

public final class DebugLog {
	public static boolean enabled = false;

	public static void logDebug(String TAG, String msg) {
		if (enabled){
			Log.e(TAG, msg);
		}
	}
}
