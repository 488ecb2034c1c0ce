// Stand-in for the old Weibo SDK's log helper.
package com.sina.weibo.sdk.utils;

import android.util.Log;

/**
 * Writes to the Android log.
 */
public class LogUtil {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
