/*
 * Keeps clips in order and a sorted set of marks laid over them. Each mark whose start falls
 * inside a clip is also held in that clip's markList, with its position stored relative to that
 * clip. relayout turns in-clip positions into absolute start and end times by adding the durations
 * of earlier clips, clamps ends to the maximum duration, and sets each mark's head length from the
 * mark after it. Most changes edit clips or in-clip positions and then call relayout, and several
 * of them drop marks shorter than 5.
 */
package unnamed;

import com.yixia.videoedit.VideoEditManager;
import com.yixia.videomaster.widget.timeline.Mark;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class TimelineManager
{
	private static final String TAG = TimelineManager.class.getSimpleName();
	List<Clip> clips = new ArrayList<Clip>();
	/**
	 * Ordered by Mark's natural ordering, which the rebuild in moveClip recomputes. A mark that
	 * starts at or past the total clip duration is held only here.
	 */
	TreeSet<Mark> marks = new TreeSet<Mark>();

	private List<Mark> hitMarks = new ArrayList<Mark>();

	public final Clip getClip(int index)
	{
		if (index >= 0 && index < clips.size())
		{
			return clips.get(index);
		}

		return null;
	}

	public final void addClip(Clip clip)
	{
		clips.add(clip);
		relayout();
	}

	public final void removeClip(int index)
	{
		if (index >= 0 && index < clips.size())
		{
			// The removed clip's marks leave the shared set too, and marks in later clips move
			// earlier in the relayout that follows.
			Clip clip = clips.remove(index);

			for (Mark m : clip.markList)
			{
				if (m != null)
				{
					marks.remove(m);
				}
			}

			relayout();

			// Only clips before the removed index are checked, after relayout has clamped them.
			// Any of their marks shorter than 5 is dropped, and a copy is iterated because
			// removeMark edits markList.
			for (int i = 0; i < index; i++)
			{
				for (Mark m: new ArrayList<Mark>(clips.get(i).markList))
				{
					// remove tiny marks left around
					if (m.getDuration() < 5)
					{
						removeMark(m);
					}
				}
			}
		}
	}

	public final void duplicateClip(Clip clip)
	{
		int clipIndex = clips.indexOf(clip);
		if (clipIndex != -1)
		{
			Clip newClip = clip.copy();
			clips.add(clipIndex + 1, newClip);
			relayout();
		}
	}

	public final void moveClip(int fromIndex, int toIndex)
	{
		if (fromIndex >= 0 && fromIndex < clips.size() && toIndex >= 0 && toIndex < clips.size() && fromIndex != toIndex)
		{
			Clip clipToMove = clips.get(fromIndex);
			int direction = fromIndex < toIndex ? 1 : -1;

			// Shifts each clip between the two indexes one step toward fromIndex, e.g. moving 0 to
			// 2 in [A, B, C] gives [B, C, A].
			for (int i=fromIndex; i!=toIndex; i += direction)
			{
				clips.set(i, clips.get(i + direction));
			}

			clips.set(toIndex, clipToMove);
			relayout();

			// Relayout changed the marks' times, so the set is rebuilt to recompute its order and
			// then laid out again in that order.
			ArrayList list = new ArrayList(marks);
			Collections.sort(list);
			marks = new TreeSet<Mark>(list);

			relayout();
		}
	}

	public final void setClipTrim(int clipIndex, float clipTrimIn, float clipTrimOut)
	{
		if (clipIndex >= 0 && clipIndex < clips.size())
		{
			boolean isLastClip = clipIndex == (clips.size() - 1);

			Clip clip = clips.get(clipIndex);
			clip.clipTrimIn = clipTrimIn;
			clip.clipTrimOut = clipTrimOut;

			// remove marks outside new clip boundaries
			List<Mark> markListBefore = new ArrayList<Mark>();
			Iterator<Mark> it = clip.markList.iterator();
			while (it.hasNext())
			{
				Mark mark = it.next();

				// Marks that start before the new trim in or after the new trim out leave the
				// clip, e.g. trims 10 and 50 drop a mark starting at 5. They are taken off the
				// shared set at the end.
				if (mark.getStartPositionInClip() < clipTrimIn || mark.getStartPositionInClip() > clipTrimOut)
				{
					it.remove();
					markListBefore.add(mark);
				}
			}

			// truncate marks past the clip out time
			for (Mark mark : clip.markList)
			{
				float markEndPositionInClip;
				if (isLastClip)
				{
					// in the last clip marks can't extend past clipTrimOut
					markEndPositionInClip = Math.min(mark.getDuration(), clipTrimOut - mark.getStartPositionInClip());
				}
				else
				{
					// elsewhere marks can't extend past the end of the sequence
					float maxTrimOutEnd = getMaxDuration() - mark.getStartPositionInClip();
					markEndPositionInClip = Math.min(mark.getDuration(), maxTrimOutEnd);
				}

				// The local holds a length. For example, in the last clip with trim out 50, a mark
				// at 40 with length 20 keeps 10 and ends at 50.
				mark.setEndPositionInClip(markEndPositionInClip + mark.getStartPositionInClip());
			}

			// remove tiny marks left around
			it = clip.markList.iterator();
			while (it.hasNext())
			{
				Mark mark = it.next();

				if (mark.getDuration() < 5)
				{
					it.remove();
					markListBefore.add(mark);
				}
			}

			clip.duration = clipTrimOut - clipTrimIn;

			for (int i = 0; i < markListBefore.size(); i++)
			{
				marks.remove(markListBefore.get(i));
			}

			relayout();
		}
	}

	public final void setClipLength(int i, float clipTrimIn, float clipTrimOut)
	{
		if (i >= 0 && i < clips.size())
		{
			Clip clip = clips.get(i);

			clip.duration = clipTrimOut - clipTrimIn;

			relayout();
		}
	}

	public final void scaleClip(int i, float newSpeed, float oldSpeed, boolean syncMarks)
	{
		if (newSpeed <= 0)
		{
			return;
		}

		Clip clip = clips.get(i);

		// change size of marks in clip
		if (newSpeed <= 0)
		{
			return;
		}

		// Each mark's in-clip start is divided by newSpeed / oldSpeed, and the length read first
		// is kept. The clip's duration and trims below are divided the same way. For example,
		// ratio 2 moves a mark at 40 to 20 and turns trims 10 and 50 into 5 and 25, with duration
		// 20.
		for (Mark mark : clip.markList)
		{
			// fix start and end positions
			float markDurationInClip = mark.getDuration();

			mark.setStartPositionInClip(mark.getStartPositionInClip() / (newSpeed / oldSpeed));

			mark.setEndPositionInClip(markDurationInClip + mark.getStartPositionInClip());
		}

		// set speed
		clip.speed = newSpeed;

		// set duration
		clip.duration = (clip.clipTrimOut - clip.clipTrimIn) / (newSpeed / oldSpeed);

		// change trim in out point
		clip.clipTrimIn = clip.clipTrimIn / (newSpeed / oldSpeed);
		clip.clipTrimOut = clip.clipTrimOut / (newSpeed / oldSpeed);

		if (syncMarks)
		{
			// remove marks that overlap after scale
			TreeSet<Mark> marksInClip = clip.markList;
			Iterator<Mark> it = marksInClip.iterator();

			List<Mark> markListToDelete = new ArrayList<Mark>();
			while (it.hasNext())
			{
				Mark m = it.next();
				Mark next = marksInClip.higher(m);

				if (m != null && next != null)
				{
					// A mark that runs past the next mark's start is shortened by the overlap,
					// e.g. end 30 against a next start of 25 cuts 5. If less than 5 remains, the
					// mark is queued for removal.
					if (m.getEndPositionInClip() > next.getStartPositionInClip())
					{
						float overlap = m.getEndPositionInClip() - next.getStartPositionInClip();
						float duration = m.getDuration() - overlap;

						m.setEndPositionInClip(m.getStartPositionInClip() + duration);

						if (duration < 5)
						{
							markListToDelete.add(m);
						}
					}
				}
			}

			// Removal waits until the loop ends because removeMark edits the markList being
			// iterated.
			for (Mark d : markListToDelete)
			{
				removeMark(d);
			}
		}

		relayout();
	}

	public final void addMark(Mark mark)
	{
		if (mark != null)
		{
			// The length is taken before clamping, so a mark past the end slides back whole, e.g.
			// with max 100 a mark from 90 to 120 becomes 70 to 100. The start never goes below 0.
			float markDuration = mark.getEnd() - mark.getStart();

			float maxDuration = getMaxDuration();
			mark.setEnd(Math.min(mark.getEnd(), maxDuration));
			mark.setStart(Math.max(0, mark.getEnd() - markDuration));

			float clipEnd[] = new float[clips.size()];
			float duration = 0;

			// find which clip mark is in
			for (int i = 0; i < clips.size(); ++i)
			{
				Clip clip = clips.get(i);
				duration += clip.duration;
				clipEnd[i] = duration;
			}

			int clipIndex = 0;
			// The first clip whose end lies after the start owns the mark, e.g. clip lengths 30
			// and 20 put a mark at 40 in clip 1 at in-clip position 10.
			for (float f : clipEnd)
			{
				if (mark.getStart() < f)
				{
					// must be in this clip!

					Clip clip = clips.get(clipIndex);
					float start = clipIndex > 0 ? clipEnd[clipIndex - 1] : 0;

					duration = mark.getEnd() - mark.getStart();

					mark.setStartPositionInClip(mark.getStart() - start);
					mark.setEndPositionInClip(mark.getStartPositionInClip() + duration);
					clip.markList.add(mark);

					break;
				}

				clipIndex++;
			}

			marks.add(mark);
			relayout();
		}
	}

	public final void removeMark(Mark mark)
	{
		if (mark != null)
		{
			marks.remove(mark);

			float clipEnd[] = new float[clips.size()];
			float duration = 0;

			// find which clip mark is in
			for (int i = 0; i < clips.size(); ++i)
			{
				Clip clip = clips.get(i);

				duration += clip.duration;
				clipEnd[i] = duration;
			}

			// The search starts at the first clip whose end lies after the mark's start and
			// matches by id. Relayout runs only when a clip held the mark, and a null entry ends
			// the search.
			for (int i = 0; i < clipEnd.length; i++)
			{
				if (mark.getStart() < clipEnd[i])
				{
					Clip clip = clips.get(i);

					Iterator<Mark> it = clip.markList.iterator();
					while (it.hasNext())
					{
						Mark mark2 = it.next();

						if (mark2 == null)
						{
							return;
						}

						if (mark2.getId().equals(mark.getId()))
						{
							it.remove();

							relayout();

							return;
						}
					}

					// not in this clip, keep looking in the following ones
				}
			}

		}
	}

	public final void removeMarkById(String markId)
	{
		Mark mark = findMark(markId);
		removeMark(mark);
	}

	public final Mark findMark(String markId)
	{
		Iterator<Mark> it = marks.iterator();
		Mark mark;
		while (it.hasNext())
		{
			mark = it.next();

			if (mark.getId().equals(markId))
			{
				return mark;
			}
		}

		return null;
	}

	public final void selectMark(String markId)
	{
		for (Mark mark : marks)
		{
			mark.setSelected(false);

			if (mark.getId().equals(markId))
			{
				mark.setSelected(true);
			}
		}
	}

	public final void clearSelection()
	{
		for (Mark mark : marks)
		{
			mark.setSelected(false);
		}
	}

	private void relayout()
	{
		float clipStartTime = 0;

		for (Clip clip : clips)
		{
			for (Mark mark : clip.markList)
			{
				// For example, after a first clip of 30, a mark at in-clip position 10 in the
				// second clip starts at 40.
				mark.setStart(clipStartTime + mark.getStartPositionInClip());
				// The length kept in the clip, clamped to the max, e.g. max 100, start 90, length 20
				// gives 10. The end still holds the old place, so it can't give the length.
				float duration = Math.min(mark.getEndPositionInClip() - mark.getStartPositionInClip(), getMaxDuration() - mark.getStart());
				mark.setEnd(mark.getStart() + duration);
				mark.setEndPositionInClip(duration + mark.getStartPositionInClip());
			}
			clipStartTime += clip.duration;
		}

		// the head length is cut short where the next mark starts before this one ends
		Iterator<Mark> it = marks.iterator();
		while (it.hasNext())
		{
			Mark mark = it.next();

			float floatDuration;
			Mark nextMark = marks.higher(mark);

			// For example, a mark from 10 to 30 whose next mark starts at 25 gets head length 15.
			// If the next mark starts at 40, the head length is the mark's full duration.
			if (nextMark != null && nextMark.getStart() <= mark.getEnd())
			{
				floatDuration = nextMark.getStart() - mark.getStart();
			}
			else
			{
				// no more marks, or too far away
				floatDuration = mark.getDuration();
			}

			mark.setHeadLength(floatDuration);
		}
	}

	public final List<Mark> getMarks()
	{
		return new ArrayList<Mark>(marks);
	}

	public final List<Mark> findMarksAt(float time)
	{
		// The same list object is cleared and returned on every call, so a caller that keeps hits
		// across calls must copy them.
		hitMarks.clear();

		if (marks == null || marks.size() == 0)
		{
			return hitMarks;
		}

		for (Mark mark : marks)
		{
			if (time >= mark.getStart() && time <= mark.getEnd())
			{
				hitMarks.add(mark);
			}
		}

		return hitMarks;
	}

	public static float getMaxDuration()
	{
		// Ten times the sequence duration; addMark, relayout and setClipTrim clamp to this value.
		return VideoEditManager.getSequenceDuration() * 10.0f;
	}

	public final void clearAll()
	{
		for (Clip clip : clips)
		{
			clip.markList.clear();
		}

		clips.clear();

		marks.clear();
	}

	public final void clearMarks()
	{
		for (Clip clip : clips)
		{
			clip.markList.clear();
		}

		marks.clear();
	}

	public final void setMarks(List<? extends Mark> markList)
	{
		if (markList != null)
		{
			// A null list leaves all marks in place. Otherwise marks are added one at a time, and
			// each add places its mark and runs relayout.
			this.clearMarks();

			for (Mark mark : markList)
			{
				this.addMark(mark);
			}
		}
	}

	// utility functions
	public static boolean isNearEnd(float curTime)
	{
		// For example, max 100 and time 96 leave 4, which is under 5, so the result is true. Time
		// 95 leaves exactly 5, so the result is false.
		float timeLeft = getMaxDuration() - curTime;
		return timeLeft < 5;
	}

	public final float getDistanceToNextMark(float currentPosition)
	{
		// Starts from the room left before the maximum, then takes the gap to the first mark in
		// set order that starts after the position, e.g. max 100, position 40 and next start 60
		// give 20.
		float distanceToNextMark = VideoEditManager.getSequenceDuration() * 10.0f - currentPosition;

		for (Mark mark : marks)
		{
			if (currentPosition < mark.getStart())
			{
				distanceToNextMark = mark.getStart() - currentPosition;
				break;
			}
		}

		return distanceToNextMark;
	}

	public final Set<Mark> trimOverlaps(Mark currentMark)
	{
		if (currentMark != null)
		{
			// remove mark
			removeMark(currentMark);

			float currentMarkStart = currentMark.getStart();
			float currentMarkEnd = currentMark.getEnd();

			TreeSet<Mark> markList = new TreeSet<Mark>();

			// Collects the marks that the current mark starts inside, ends inside or covers. The
			// loop stops at the first mark in set order that starts at or after the current mark's
			// end.
			for (Mark mark : marks)
			{
				// does start hit a mark?
				if (currentMarkStart >= mark.getStart() && currentMarkStart < mark.getEnd())
				{
					markList.add(mark);
					continue;
				}

				// does end hit a mark?
				if (currentMarkEnd <= mark.getEnd() && currentMarkEnd > mark.getStart())
				{
					markList.add(mark);
					continue;
				}

				// will mark entirely envelope another mark?
				if (currentMarkStart <= mark.getStart() && currentMarkEnd >= mark.getEnd())
				{
					markList.add(mark);
					continue;
				}

				if (currentMarkEnd <= mark.getStart())
				{
					break;
				}
			}

			if (markList.size() >= 2)
			{
				Mark firstTouchedMark = markList.first();
				Mark secondTouchedMark = markList.higher(firstTouchedMark);

				// Suppose the first touched mark in order is 0 to 20 and the second is 30 to 50. A
				// current mark from 15 to 40 then becomes 15 to 30, and the first becomes 0 to 15.
				if (currentMarkStart < firstTouchedMark.getStart())
				{
					currentMark.setEnd(firstTouchedMark.getStart());
				}
				else
				{
					firstTouchedMark.setEnd(currentMarkStart);
					currentMark.setEnd(secondTouchedMark.getStart());
				}

				if (firstTouchedMark.getEnd() - firstTouchedMark.getStart() < 5)
				{
					removeMark(firstTouchedMark);
				}
				else
				{
					removeMark(firstTouchedMark);
					addMark(firstTouchedMark);
				}

				// The current mark was removed at the start, so it must be added back to be kept.
				// It is dropped instead if it is now shorter than 5.
				if (currentMark.getEnd() - currentMark.getStart() < 5)
				{
					removeMark(currentMark);
				}
				else
				{
					addMark(currentMark);
				}
			}
			else if (markList.size() == 1)
			{
				Mark firstTouchedMark = markList.first();

				if (currentMarkStart < firstTouchedMark.getStart())
				{
					currentMark.setEnd(firstTouchedMark.getStart());
				}
				else
				{
					firstTouchedMark.setEnd(currentMarkStart);
				}

				if (firstTouchedMark.getEnd() - firstTouchedMark.getStart() < 5)
				{
					removeMark(firstTouchedMark);
				}
				else
				{
					removeMark(firstTouchedMark);
					addMark(firstTouchedMark);
				}

				if (currentMark.getEnd() - currentMark.getStart() < 5)
				{
					removeMark(currentMark);
				}
				else
				{
					addMark(currentMark);
				}
			}
			else
			{
				if (currentMark.getEnd() - currentMark.getStart() < 5)
				{
					removeMark(currentMark);
				}
				else
				{
					addMark(currentMark);
				}
			}

			return markList;
		}

		return null;
	}


}
