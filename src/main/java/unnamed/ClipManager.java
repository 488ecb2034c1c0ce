/*
 * Static entry point for clip and mark editing, forwarding every call to one shared
 * TimelineManager created when the class loads. Most methods pass straight through; swapClips,
 * indexOfMark, markAt, isPositionFree and freeSpaceAfter add their own checks or arithmetic on top
 * of the store's clips and marks.
 */
package unnamed;

import com.yixia.videomaster.widget.timeline.Mark;

import java.util.List;
import java.util.TreeSet;

public final class ClipManager extends TimelineManagerBase
{
    /**
     * The single store that every static method reads and changes.
     */
    private static TimelineManager store;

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

    public static void swapClips(int index1, int index2)
    {
        TimelineManager manager = store;
        // Out-of-range or equal indices leave the timeline untouched.
        if (index1 >= 0 && index1 < manager.clips.size() && index2 >= 0 && index2 < manager.clips.size() && index1 != index2)
        {
            // The first and last marks of the moving clip are captured before the move, so they
            // can have their overlaps trimmed once the clip sits at its new index; a clip with one
            // mark records only a start mark.
            TreeSet<Mark> markList = manager.getClip(index1).markList;
            Mark clip1Start = null;
            Mark clip1End = null;
            if (markList != null && markList.size() > 0)
            {
                clip1Start = markList.first();
                if (markList.size() > 1)
                    clip1End = markList.last();
            }
            manager.moveClip(index1, index2);
            if (clip1Start != null)
                manager.trimOverlaps(clip1Start);
            if (clip1End != null)
                manager.trimOverlaps(clip1End);
        }
    }

    public static void trimClip(int index, float newTrimIn, float newTrimOut)
    {
        store.setClipTrim(index, newTrimIn, newTrimOut);
    }

    public static void adjustClipTrim(int index, float newTrimIn, float newTrimOut)
    {
        store.setClipLength(index, newTrimIn, newTrimOut);
    }

    /** Takes the mark out of the timeline: callers that delete or lift a mark call this. */
    public static void addMark(Mark mark)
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

    public static Mark findMark(String markId)
    {
        return store.findMark(markId);
    }

    /**
     * Walks the store's marks in iteration order and counts until equals matches, so the result is
     * the mark's position in that order.
     */
    public static int indexOfMark(Mark mark)
    {
        int index = 0;
        TimelineManager manager = store;
        // A null mark, a null mark collection or no match all give -1.
        if (mark != null && manager.marks != null)
        {
            index = 0;
            for (Mark mark1 : manager.marks)
            {
                if (mark1.equals(mark))
                    return index;
                index++;
            }
        }
        return -1;
    }

    public static void clearSelection()
    {
        store.clearSelection();
    }

    public static void clearClips()
    {
        store.clearAll();
    }

    public static void resetClips()
    {
        store.clearMarks();
    }

    public static List<? extends Mark> getMarks()
    {
        return store.getMarks();
    }

    /**
     * When several marks cover the time, only the first one the store returns is used; none gives
     * null.
     */
    public static Mark markAt(float time)
    {
        List<Mark> marks = store.findMarksAt(time);
        if (marks != null && marks.size() != 0)
            return marks.get(0);
        else
            return null;
    }

    public static void setMarks(List<? extends Mark> newMarks)
    {
        store.setMarks(newMarks);
    }

    /**
     * Returns true when the time lies inside any mark, ends included, or is less than 5 before the
     * next mark; for example, a time of 20 against a mark from 10 to 30 gives true.
     */
    public static boolean isPositionFree(float time)
    {
        TimelineManager manager;
        boolean sucess;

        manager = store;
        sucess = false;
        for (Mark local : manager.marks)
        {
            if (time >= local.getStart() && time <= local.getEnd())
            {
                sucess = true;
                break;
            }
        }
        return sucess || manager.getDistanceToNextMark(time) < 5F;
    }

    /**
     * The distance to the next mark is capped at 20: a gap of 50 gives 20, a gap of 8 gives 8.
     */
    public static float freeSpaceAfter(float time)
    {
        return Math.min(store.getDistanceToNextMark(time), 20F);
    }

    /**
     * Puts the mark back in place, trimming the marks it overlaps (see
     * TimelineManager.trimOverlaps): a drop or a speed change calls this, not a delete.
     */
    public static void removeMark(Mark mark)
    {
        store.trimOverlaps(mark);
    }

    /**
     * Calls scaleClip with true; RecordTimelineManager makes the same call with false.
     */
    public static void trimClipAndSync(int index, float newTrimIn, float newTrimOut)
    {
        store.scaleClip(index, newTrimIn, newTrimOut, true);
    }

    /**
     * Runs once on class load, so the store exists before any static method can be called.
     */
    static
    {
        store = new TimelineManager();
    }
}
