// Stand-in for the TalkingData analytics agent: events stay in the process and are only logged.
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Analytics entry point. Nothing is sent or stored: each event is written to the log only.
 */
public final class TCAgent {
    private static final String TAG = "TCAgent";

    private TCAgent() {
    }

    public static void onEvent(Context context, String eventId) {
        onEvent(context, eventId, null, null);
    }

    public static void onEvent(Context context, String eventId, String label) {
        onEvent(context, eventId, label, null);
    }

    public static void onEvent(Context context, String eventId, String label, Map<String, Object> values) {
        Log.d(TAG, eventId + (label != null ? " / " + label : "") + (values != null ? " " + values : ""));
    }
}
