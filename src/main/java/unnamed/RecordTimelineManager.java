/*
 * Static entry point for recorded-audio clips and marks, forwarding to its own TimelineManager,
 * which is separate from ClipManager's. It also numbers new recordings from existing mark titles.
 * trimClipAndSync rescales a clip and then resets every mark's trim out from its duration.
 */
package unnamed;

import android.util.Log;

import com.yixia.videomaster.data.music.MusicMark;
import com.yixia.videomaster.widget.timeline.Mark;

import java.util.List;

public final class RecordTimelineManager extends TimelineManagerBase
{
    /**
     * Created on class load and shared by every static method here.
     */
    private static TimelineManager store;

    public static int nextRecordIndex()
    {
        int recordIndex = 1;
        List<? extends Mark> markings = store.getMarks();
        int i = 1;
        // Reads the number after the first two characters of each title and returns one more than
        // the largest found, at least 1: titles ending in 3 and 7 give 8, and no marks gives 1.
        for (Mark mark : markings) {
            String title = mark.getTitle();
            if (title != null) {
                String indexStr = title.substring(2);
                if (indexStr != null)
                    try {
                        // A suffix that does not parse is logged and skipped, so the other titles
                        // still count.
                        i = Math.max(i, Integer.valueOf(indexStr).intValue() + 1);
                    } catch (Exception e) {
                        Log.e("RecordTimeline", "Get record title index error!");
                    }
            }
        }
        recordIndex = i;
        return recordIndex;
    }

    public static Clip getClip(int index)
    {
        return store.getClip(index);
    }

    public static void addClip(Clip clip)
    {
        store.addClip(clip);
    }

    public static void removeClipAt(int index)
    {
        store.removeClip(index);
    }

    public static void removeClip(Clip clip)
    {
        store.duplicateClip(clip);
    }

    public static void swapClips(int srcIndex, int targetIndex)
    {
        store.moveClip(srcIndex, targetIndex);
    }

    public static void trimClip(int index, float offsetLeft, float offsetRight)
    {
        store.setClipTrim(index, offsetLeft, offsetRight);
    }

    public static void adjustClipTrim(int index, float newStart, float newEnd)
    {
        store.setClipLength(index, newStart, newEnd);
    }

    public static void addMark(Mark mark)
    {
        store.addMark(mark);
    }

    public static void removeMark(Mark mark)
    {
        store.removeMark(mark);
    }

    public static void replaceMark(Mark mark)
    {
        if (mark != null)
        {
            store.removeMarkById(mark.getId());
            store.addMark(mark);
        }
    }

    public static void clearMarks()
    {
        store.clearAll();
    }

    public static void refreshLayout()
    {
        store.clearMarks();
    }

    public static List<? extends Mark> getMarks()
    {
        return store.getMarks();
    }

    public static void setMarks(List<? extends Mark> marks)
    {
        store.setMarks(marks);
    }

    public static boolean isPositionFree(float time)
    {
        // Delegates both checks to TimelineManager's own limits, not to the marks held here.
        return TimelineManager.isNearEnd(time);
    }

    public static float freeSpaceAfter(float time)
    {
        return TimelineManager.getMaxDuration() - time;
    }

    public static void trimClipAndSync(int index, float newTrimIn, float newTrimOut)
    {
        store.scaleClip(index, newTrimIn, newTrimOut, false);
        // Every mark must be a MusicMark, or the cast throws; each trim out becomes the trim in
        // plus the duration divided by 10.
        for(Mark mark : getMarks())
        {
            MusicMark musicMark = (MusicMark) mark;
            musicMark.setTrimOut(musicMark.getTrimIn() + musicMark.getDuration() / 10F);
        }
    }

    static
    {
        store = new TimelineManager();
    }
}
