/*
 * Static front for a single TimelineManager that holds the music timeline and is shared
 * process-wide. Most methods pass straight through to it. trimMusicClip adds a step that needs
 * every mark on this timeline to be a MusicMark.
 */
package unnamed;

import com.yixia.videomaster.data.music.MusicMark;
import com.yixia.videomaster.widget.timeline.Mark;

import java.util.List;

public final class MusicTimeline extends TimelineManagerBase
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

	public static void updateMark(Mark mark)
	{
		if (mark != null)
		{
			// Removing by id and then adding again puts the mark in the clip that matches its
			// current start and runs a relayout. If no mark has that id, only the add happens.
			timeline.removeMarkById(mark.getId());
			timeline.addMark(mark);
		}
	}

	public static void clearAll()
	{
		timeline.clearAll();
	}

	public static void clearMarks()
	{
		timeline.clearMarks();
	}

	public static float getMaxDuration()
	{
		return TimelineManager.getMaxDuration();
	}

	public static List<? extends Mark> getMarks()
	{
		List<? extends Mark> marks = timeline.getMarks();
		return marks;
	}

	public static List<Clip> getClips()
	{
		// Returns the manager's own list, so changing it changes the timeline directly and no
		// relayout runs.
		return timeline.clips;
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
	 * Room from the time to the next sound effect mark, or to the end.
	 */
	public static float freeSpaceAfter(float time)
	{
		return timeline.getDistanceToNextMark(time);
	}

	public static float getRemainingDuration(float curTime)
	{
		return TimelineManager.getMaxDuration() - curTime;
	}

	public static void trimMusicClip(int index, float trimIn, float trimOut)
	{
		// trimIn and trimOut are passed as the new and old speed, so all positions are divided by
		// trimIn / trimOut.
		timeline.scaleClip(index, trimIn, trimOut, false);

		// fix timemarks
		List<? extends Mark> marks = timeline.getMarks();

		for (Mark mark : marks)
		{
			// Throws ClassCastException if any mark on this timeline is not a MusicMark.
			MusicMark musicMark = (MusicMark)mark;

			// For example, trim in 2 and duration 50 give trim out 7.
			musicMark.setTrimOut(musicMark.getTrimIn() + (musicMark.getDuration() / 10));
		}
	}
}
