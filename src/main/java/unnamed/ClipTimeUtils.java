package unnamed;

import com.yixia.videoedit.VideoEditManager;

import java.math.BigDecimal;

public class ClipTimeUtils
{
    private static final String TAG = ClipTimeUtils.class.getSimpleName();

    private static final BigDecimal microsMultiplier = new BigDecimal(1000000L);

    // Converts seconds to microseconds and clamps the value to the given clip range,
    // or to the end of the whole sequence when startClip is -1
    public static long clampToClipRange(float seconds, int startClip, int endClip)
    {
        // Converting through Float.toString avoids binary rounding. 0.7f gives 700000 microseconds
        // instead of 699999.
        long micros = new BigDecimal(Float.toString(seconds)).multiply(microsMultiplier).longValue();

        long clamped;


        if (startClip == -1)
        {
            // Only an upper bound is applied here, at one microsecond before the last clip's out
            // point. Values below zero are not raised.
            clamped = Math.min(micros,
                    VideoEditManager.getPreciseClipSequenceOut(VideoEditManager.getClipNumbers() - 1) - 1L);
        }
        else
        {
            long clipIn = VideoEditManager.getPreciseClipSequenceIn(startClip);
            // One microsecond before the out point, so the result stays inside endClip.
            long clipOut = VideoEditManager.getPreciseClipSequenceOut(endClip) - 1L;
            clamped = Math.min(Math.max(micros, clipIn), clipOut);
        }
        return clamped;
    }

}
