package unnamed;

import android.util.Log;

/**
 * Writes a warning that something expected was missing, under the app's log tag.
 */
public final class Logger {

    public static void log(String message) {
        Log.w("VideoMaster", message);
    }
}
