/*
 * Keeps the music marks in one static TreeSet and edits them with timeline-position arithmetic.
 * Every insertion goes through addMark, which cuts a mark's end back to the next mark's start or
 * the sequence end. Every add or remove then reruns refreshMarkLayout to copy positions and
 * recompute head lengths. The sequence end is VideoEditManager's sequence duration times 10, and a
 * trim out is set to the trim in plus a length divided by 10. splitMark and trimMarksToSequence
 * also delete background music through VideoEditManager when a mark ends up shorter than 5.
 */
package unnamed;

import com.yixia.videoedit.VideoEditManager;
import com.yixia.videomaster.data.music.MusicMark;
import com.yixia.videomaster.widget.timeline.Mark;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

public final class MusicMarkManager extends TimelineManagerBase
{
    /**
     * Ordered by the marks' natural ordering; refreshMarkLayout and splitMark take each mark's
     * higher neighbour as the next one in time.
     */
    private static TreeSet<Mark> marks;
    private static List<Mark> pendingMarks;

    public static void addMark(Mark mark)
    {
        // For example, adding a mark from 60 to 130 when the first mark in set order starting
        // after 60 begins at 100 gives freeSpaceAfter 40, so its end becomes 100.
        mark.setEnd(Math.min(mark.getEnd(), mark.getStart() + freeSpaceAfter(mark.getStart())));
        marks.add(mark);
        refreshMarkLayout();
    }

    public static void removeMark(Mark mark)
    {
        if (mark != null)
        {
            marks.remove(mark);
            refreshMarkLayout();
        }
    }

    public static void replaceMark(Mark newMark)
    {
        if (newMark != null)
        {
            String markId = newMark.getId();
            Mark sourceMark = null;
            // Linear search by id, because the set is ordered by the marks themselves, not by id.
            Iterator<Mark> markIterator = marks.iterator();
            while(markIterator.hasNext())
            {
                Mark mark = markIterator.next();
                if(mark.getId().equals(markId))
                {
                    sourceMark = mark;
                    break;
                }
            }
            // The old mark leaves first so that it cannot cut the end of its replacement; with no
            // match, the new mark is simply added.
            if (sourceMark != null)
                removeMark(sourceMark);
            addMark(newMark);
        }
    }

    /**
     * Clears without rerunning refreshMarkLayout, as clearAllMarks does.
     */
    public static void clearMarks()
    {
        marks.clear();
    }

    public static void clearAllMarks()
    {
        marks.clear();
    }

    public static List<? extends Mark> getMarks()
    {
        // The list is a snapshot: adding to or removing from it leaves the set unchanged, though
        // the Mark objects are shared.
        return new ArrayList<Mark>(marks);
    }

    public static void setMarks(List<? extends Mark> newMarks)
    {
        if (newMarks != null)
        {
            marks.clear();
            // Each mark is clamped against those already added, so the list's order can change the
            // resulting ends; a null list leaves the current marks in place.
            for (Mark mark : newMarks)
                addMark(mark);
        }
    }

    public static boolean isPositionFree(float time)
    {
        for (Mark mark : marks) {
            if (time >= mark.getStart() && time <= mark.getEnd())
                return true;
        }
        // Returns true when the time lies inside a mark, or when less than 5 remains before the
        // next mark or the sequence end.
        return freeSpaceAfter(time) < 5F;
    }

    public static float freeSpaceAfter(float time)
    {
        // Returns the gap to the first mark in set order that starts after the time, so a time
        // inside a mark still measures to the following one.
        for (Mark mark : marks) {
            if (time < mark.getStart())
                return mark.getStart() - time;
        }

        // With no later mark the gap runs to the sequence end, and it goes negative for a time
        // past that end.
        return VideoEditManager.getSequenceDuration() * 10F - time;
    }

    public static void splitMark(Mark sourceMark)
    {
        if (sourceMark != null) {
            // The source leaves the set first, so the scan below only meets the other marks and
            // the source can be re-added with a new end.
            removeMark(sourceMark);
            float splitStart = sourceMark.getStart();
            float splitEnd = sourceMark.getEnd();
            TreeSet<Mark> splittedMarks = new TreeSet<Mark>();

            // Collects marks that contain splitStart, contain splitEnd or lie wholly inside the
            // source, and stops at the first mark starting at or after splitEnd.
            for (Mark mark : marks) {
                if (splitStart >= mark.getStart() && splitStart < mark.getEnd())
                    splittedMarks.add(mark);
                else if (splitEnd <= mark.getEnd() && splitEnd > mark.getStart())
                    splittedMarks.add(mark);
                else if (splitStart <= mark.getStart() && splitEnd >= mark.getEnd())
                    splittedMarks.add(mark);
                else if (splitEnd <= mark.getStart())
                    break;
            }

            // Example: with A from 0 to 50, B from 60 to 100 and a source from 30 to 80, both
            // overlap; A is cut to end at 30 and the source to end at 60, B's start.
            if (splittedMarks.size() >= 2) {
                Mark firstMark = splittedMarks.first();
                Mark secondMark = splittedMarks.higher(firstMark);

                // Only ends are moved: an earlier overlapped mark keeps its head up to splitStart,
                // and the source is cut to stop where the next overlapped mark begins.
                if (splitStart > firstMark.getStart())
                {
                    firstMark.setEnd(splitStart);
                    sourceMark.setEnd(secondMark.getStart());
                }
                else if (splitStart < firstMark.getStart())
                    sourceMark.setEnd(firstMark.getStart());
                else
                {
                    firstMark.setEnd(splitStart);
                    sourceMark.setEnd(secondMark.getStart());
                }

                // A first mark cut below 5 is dropped; otherwise removing and re-adding it clamps
                // its new end and reruns the layout.
                if (firstMark.getEnd() - firstMark.getStart() < 5F) {
                    removeMark(firstMark);
                } else {
                    removeMark(firstMark);
                    addMark(firstMark);
                }

                // A source shorter than 5 is not re-added; removeMark on it only reruns the
                // layout.
                if (sourceMark.getEnd() - sourceMark.getStart() < 5F) {
                    removeMark(sourceMark);
                } else {
                    addMark(sourceMark);
                }

            } else if (splittedMarks.size() == 1) {
                Mark firstMark = splittedMarks.first();

                if (splitStart > firstMark.getStart())
                    firstMark.setEnd(splitStart);
                else if (splitStart < firstMark.getStart())
                    sourceMark.setEnd(firstMark.getStart());
                else
                    firstMark.setEnd(splitStart);

                if (firstMark.getEnd() - firstMark.getStart() < 5F) {
                    removeMark(firstMark);
                } else {
                    removeMark(firstMark);
                    addMark(firstMark);
                }

                if (sourceMark.getEnd() - sourceMark.getStart() < 5F) {
                    removeMark(sourceMark);
                } else {
                    addMark(sourceMark);
                }
            } else {
                // With no overlap the source keeps its span and goes back in unless it is shorter
                // than 5.
                if (sourceMark.getEnd() - sourceMark.getStart() < 5F) {
                    removeMark(sourceMark);
                } else {
                    addMark(sourceMark);
                }
            }

            // Each overlapped mark gets its trim out recomputed from its duration, and a mark
            // shorter than 5 also has its music deleted.
            for (Mark mark : splittedMarks) {
                MusicMark musicMark = (MusicMark) mark;
                musicMark.setTrimOut(musicMark.getTrimIn() + musicMark.getDuration() / 10F);
                if (musicMark.getEnd() - musicMark.getStart() < 5F) {
                    VideoEditManager.deleteBGMusic(musicMark.getMusicId());
                }
            }

            MusicMark musicMark = (MusicMark) sourceMark;

            // A source too short to keep loses its music; otherwise only its trim out is
            // recomputed.
            if (musicMark.getEnd() - musicMark.getStart() < 5F) {
                VideoEditManager.deleteBGMusic(musicMark.getMusicId());
            } else {
                musicMark.setTrimOut(musicMark.getTrimIn() + musicMark.getDuration() / 10F);
            }
        }
    }

    /**
     * Fits every mark to the current sequence end after the sequence changes, then reruns the
     * layout once.
     */
    public static void trimMarksToSequence()
    {
        Iterator<Mark> markIterator = marks.iterator();
        while(markIterator.hasNext()) {
            MusicMark mark = (MusicMark) markIterator.next();
            // A mark starting less than 5 before the end, or past it, is removed through the
            // iterator so the loop can go on, and its music is deleted.
            if (VideoEditManager.getSequenceDuration() * 10F - mark.getStart() < 5F)
            {
                markIterator.remove();
                VideoEditManager.deleteBGMusic(mark.getMusicId());
            }
            else if (mark.getEnd() > VideoEditManager.getSequenceDuration() * 10F)
            {
                // A mark running past the end is cut to it: with a sequence duration of 20 the end
                // is 200, so a mark from 150 to 230 becomes 150 to 200 and its trim out becomes
                // trim in plus 5.
                mark.setEnd(VideoEditManager.getSequenceDuration() * 10F);
                mark.setTrimOut(mark.getTrimIn() + (mark.getEnd() - mark.getStart()) / 10F);
                VideoEditManager.changeBGMusicTrimOut(mark.getMusicId(), mark.getTrimOut());
            }
        }

        refreshMarkLayout();
    }

    /**
     * Runs after every add or remove; only derived fields change, so the set's contents stay the
     * same.
     */
    private static void refreshMarkLayout()
    {

        for (Mark mark : marks) {
            mark.setStartPositionInClip(mark.getStart());
            mark.setEndPositionInClip(mark.getEnd());
        }

        for (Mark mark : marks) {
            Mark nextMark = marks.higher(mark);
            // A mark that ends before the next one starts gets its full duration as head length;
            // otherwise the head runs to the next start: a mark from 0 to 50 with the next one at
            // 40 gets 40.
            if (nextMark == null || nextMark.getStart() > mark.getEnd()) {
                mark.setHeadLength(mark.getDuration());
            } else {
                mark.setHeadLength(nextMark.getStart() - mark.getStart());
            }
        }

    }

    static
    {
        marks = new TreeSet<Mark>();
        pendingMarks = new ArrayList<Mark>();
    }
}
