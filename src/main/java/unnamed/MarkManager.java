package unnamed;

import com.yixia.videomaster.data.sticker.MonologueSubtitleMark;
import com.yixia.videomaster.widget.timeline.Mark;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The monologue subtitle marks of the project, kept by id (the clips' EditInfo hold the ids).
 * Times are in tenths of a second, as on the timelines.
 */
public final class MarkManager
{
    private static final Map<String, Mark> marks = new LinkedHashMap<String, Mark>();

    /**
     * Stores the mark under its id, replacing the one kept before.
     */
    public static synchronized void putMark(Mark mark)
    {
        if (mark != null && mark.getId() != null)
        {
            marks.put(mark.getId(), mark);
        }
    }

    public static synchronized Mark getMark(String id)
    {
        return id == null ? null : marks.get(id);
    }

    public static synchronized List<Mark> getMarks()
    {
        return new ArrayList<Mark>(marks.values());
    }

    /**
     * The marks shown at this time (both ends inclusive), in start order.
     */
    public static synchronized List<Mark> getMarksAt(float time)
    {
        List<Mark> result = new ArrayList<Mark>();
        for (Mark mark : marks.values())
        {
            if (time >= mark.getStart() && time <= mark.getEnd())
            {
                result.add(mark);
            }
        }
        Collections.sort(result);
        return result;
    }

    /**
     * Drops from a clip's id list the ids that no kept mark answers to.
     */
    public static synchronized void syncMarks(List<String> ids)
    {
        if (ids == null)
        {
            return;
        }
        Iterator<String> it = ids.iterator();
        while (it.hasNext())
        {
            if (!marks.containsKey(it.next()))
            {
                it.remove();
            }
        }
    }

    /**
     * Numbers the monologue marks of one clip again without gaps, keeping their order: the first
     * gets firstSort, the next firstSort + 1.
     */
    public static synchronized void resetMarks(int videoIndex, int firstSort)
    {
        List<Mark> clipMarks = new ArrayList<Mark>();
        for (Mark mark : marks.values())
        {
            if (mark instanceof MonologueSubtitleMark && ((MonologueSubtitleMark) mark).getVideoIndex() == videoIndex)
            {
                clipMarks.add(mark);
            }
        }
        Collections.sort(clipMarks, new Comparator<Mark>()
        {
            @Override
            public int compare(Mark a, Mark b)
            {
                return ((MonologueSubtitleMark) a).getSortMonologue() - ((MonologueSubtitleMark) b).getSortMonologue();
            }
        });
        int sort = firstSort;
        for (Mark mark : clipMarks)
        {
            ((MonologueSubtitleMark) mark).setSortMonologue(sort++);
        }
    }
}
