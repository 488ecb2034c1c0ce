/*
 * Static front for a single TimelineManager that holds video clips and marks and is shared
 * process-wide. It passes through id lookup, selection and time hit-testing.
 */
package unnamed;

import com.yixia.videomaster.widget.timeline.Mark;

import java.util.List;

public final class VideoTimeline extends TimelineManagerBase
{
	private static TimelineManager timeline = new TimelineManager();

	public static Clip getClip(int index)
	{
		return timeline.getClip(index);
	}

	public static void addClip(Clip clip)
	{
		timeline.addClip(clip);
	}

	public static void removeClip(int clipIndex)
	{
		timeline.removeClip(clipIndex);
	}

	public static void duplicateClip(Clip clip)
	{
		timeline.duplicateClip(clip);
	}

	public static void moveClip(int clipNum, int dir)
	{
		// dir is passed on as the target index, not as a step.
		timeline.moveClip(clipNum, dir);
	}

	public static void setClipTrim(int index, float trimIn, float trimOut)
	{
		timeline.setClipTrim(index, trimIn, trimOut);
	}

	public static void setClipLength(int index, float trimIn, float trimOut)
	{
		timeline.setClipLength(index, trimIn, trimOut);
	}

	public static void addMark(Mark mark)
	{
		timeline.addMark(mark);
	}

	public static void removeMark(Mark mark)
	{
		timeline.removeMark(mark);
	}

	public static void removeMarkById(String markId)
	{
		timeline.removeMarkById(markId);
	}

	public static void updateMark(Mark mark)
	{
		if (mark != null)
		{
			// Replaces the mark by id so it is placed again in the clip that matches its current
			// start. An unknown id only adds the mark.
			timeline.removeMarkById(mark.getId());
			timeline.addMark(mark);
		}
	}

	public static Mark findMark(String markId)
	{
		return timeline.findMark(markId);
	}

	public static void selectMark(String markId)
	{
		// Clears the selected flag on every mark and sets it only where the id equals markId, so
		// an unknown id leaves nothing selected.
		timeline.selectMark(markId);
	}

	public static void clearSelection()
	{
		timeline.clearSelection();
	}

	public static void clearAll()
	{
		timeline.clearAll();
	}

	public static void clearMarks()
	{
		timeline.clearMarks();
	}

	public static List<? extends Mark> getMarks()
	{
		List<? extends Mark> marks = timeline.getMarks();
		return marks;
	}

	public static List<? extends Mark> findMarksAt(float time)
	{
		return timeline.findMarksAt(time);
	}

	public static void setMarks(List<? extends Mark> markList)
	{
		timeline.setMarks(markList);
	}

	public static boolean isNearEnd(float curTime)
	{
		return TimelineManager.isNearEnd(curTime);
	}

	/**
	 * As in RecordTimelineManager, true when the time is too near the end for a new mark.
	 */
	public static boolean isPositionFree(float curTime)
	{
		// Gives the same result as isNearEnd: true only when the maximum duration minus curTime is
		// below 5.
		return TimelineManager.isNearEnd(curTime);
	}

	public static void scaleClip(int clipNum, float newScale, float oldScale)
	{
		// syncMarks is false, so marks that overlap after scaling are not shortened.
		timeline.scaleClip(clipNum, newScale, oldScale, false);
	}
}
