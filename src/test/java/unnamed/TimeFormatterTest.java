/*
 * Checks TimeFormatter's static formatters on fixed millisecond values and, for day headers, on
 * times in seconds counted back from now.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Times shown by the players, the cut range and the album headers.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeFormatterTest {

    @Test
    public void positionsShowMinutesAndSecondsAndHoursOnlyWhenReached() {
        assertEquals("00:00", TimeFormatter.format(0));
        // Milliseconds are cut, not rounded: 999 still shows as 00:00.
        assertEquals("00:00", TimeFormatter.format(999));
        assertEquals("01:01", TimeFormatter.format(61000));
        assertEquals("15:00", TimeFormatter.format(900000));
        // 3661000 ms is 1 h 1 min 1 s; the hour field is not padded.
        assertEquals("1:01:01", TimeFormatter.format(3661000));
        // 12345 ms gives 12 s and 3 tenths; the remaining 45 ms are dropped.
        assertEquals("00:12.3", TimeFormatter.formatCutTime(12345));
        assertEquals("01:05.0", TimeFormatter.formatCutTime(65000));
    }

    @Test
    public void albumHeadersNameTodayAndYesterdayOnly() {
        Context context = RuntimeEnvironment.getApplication();
        long nowSeconds = System.currentTimeMillis() / 1000L;
        assertEquals(context.getString(R.string.today), TimeFormatter.formatDay(context, nowSeconds));
        assertEquals(context.getString(R.string.yesterday), TimeFormatter.formatDay(context, nowSeconds - 86400L));
        // Days before yesterday get no name and come back null.
        assertNull(TimeFormatter.formatDay(context, nowSeconds - 3 * 86400L));
    }
}
