package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.yixia.videomaster.App;

/**
 * The app's settings and the logged-in session, kept in the "video_master_pref" preferences. A
 * value is read and written with the type of the value or default that is handed in.
 */
public final class UserSession {
    private static final String PREFS = "video_master_pref";

    private static SharedPreferences prefs() {
        return App.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Stores a String, Integer, Long, Float or Boolean; any other value is stored as its text. */
    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    /** Reads the value with the type of defaultValue; defaultValue when nothing is stored. */
    public static Object get(String key, Object defaultValue) {
        SharedPreferences sp = prefs();
        if (defaultValue instanceof String) {
            return sp.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        }
        return sp.getString(key, defaultValue == null ? null : String.valueOf(defaultValue));
    }

    /** The server session of the logged-in user; empty when nobody is logged in. */
    public static String getSessionId() {
        return (String) get("sess_id", "");
    }

    public static void setSessionId(String sessionId) {
        put("sess_id", sessionId == null ? "" : sessionId);
    }

    public static void setNickname(String nickname) {
        put("nickname", nickname == null ? "" : nickname);
    }
}
