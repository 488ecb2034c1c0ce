/*
 * Holds one clip's sorted marks, playback speed, duration and trim window.
 */
package unnamed;

import com.yixia.videomaster.widget.timeline.Mark;

import java.util.TreeSet;

public final class Clip
{
    public TreeSet<Mark> markList;
    float speed;
    float duration;
    float clipTrimIn;
    float clipTrimOut;

    /**
     * A new clip is untrimmed at normal speed: the trim window runs from 0 to the full duration
     * and speed is 1.
     */
    public Clip(float clipDuration)
    {
        markList = new TreeSet<Mark>();
        speed = 1.0F;
        duration = clipDuration;
        clipTrimIn = 0.0F;
        clipTrimOut = clipDuration;
        speed = 1.0F;
    }

    /**
     * Only the duration carries over; the copy's marks, speed and trim come from the constructor
     * defaults.
     */
    public final Clip copy()
    {
        return new Clip(duration);
    }

    @Override
    public final String toString()
    {
        return (new StringBuilder("Clip{\nmMarkList=")).append(markList).append("\n, mDuration=").append(duration).append("\n, mSpeed=").append(speed).append("\n, mClipTrimIn=").append(clipTrimIn).append("\n, mClipTrimOut=").append(clipTrimOut).append('}').toString();
    }
}
