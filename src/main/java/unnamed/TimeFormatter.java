package unnamed;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Formats play positions, durations and media dates for display.
 */
public final class TimeFormatter {

    /** Milliseconds as "mm:ss" for positions and lengths; hours are added as "h:mm:ss" from one hour on. */
    public static String format(long millis) {
        long totalSeconds = Math.max(millis, 0L) / 1000L;
        long hours = totalSeconds / 3600L;
        long minutes = totalSeconds / 60L % 60L;
        long seconds = totalSeconds % 60L;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /** Milliseconds as "mm:ss.s", where a cut needs tenths of a second. */
    public static String formatCutTime(int millis) {
        int tenths = Math.max(millis, 0) / 100;
        return String.format(Locale.US, "%02d:%02d.%d", tenths / 600, tenths / 10 % 60, tenths % 10);
    }

    /** "Today" or "Yesterday" for a date in seconds; null for any other day. */
    public static String formatDay(Context context, long seconds) {
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(seconds * 1000L);
        Calendar day = Calendar.getInstance();
        if (isSameDay(date, day)) {
            return context.getString(R.string.today);
        }
        day.add(Calendar.DAY_OF_YEAR, -1);
        if (isSameDay(date, day)) {
            return context.getString(R.string.yesterday);
        }
        return null;
    }

    private static boolean isSameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /** A date in milliseconds as "yyyy-MM-dd". */
    public static String formatDate(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(millis));
    }
}
