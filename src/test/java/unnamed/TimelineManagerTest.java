/*
 * Exercises the timeline classes against a two-clip scene built before each test. ClipManager,
 * RecordTimelineManager and MusicMarkManager are used through static calls whose state outlives a
 * test, while TimelineManager is used through fresh instances. Clips are added with a duration and
 * marks with a start and end on the whole sequence. Each test then reads back positions and list
 * order. Tests on the static managers clear them first, since nothing else here resets them.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.yixia.videoedit.nativeAPI.YXVideoEditInterface;
import com.yixia.videomaster.R;
import com.yixia.videomaster.data.music.MusicMark;
import com.yixia.videomaster.data.sticker.MovieSubtitleMark;
import com.yixia.videomaster.widget.timeline.Mark;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * The rules of the timelines: marks in start order within their clip, kept inside the sequence,
 * overlaps cut back (and slivers under 5 dropped), music marks stopped at the next one.
 */
@RunWith(RobolectricTestRunner.class)
public class TimelineManagerTest {

    /**
     * Builds a subtitle mark only to give the timeline something with an id and a range.
     */
    private static Mark mark(String id, float start, float end) {
        MovieSubtitleMark mark = new MovieSubtitleMark();
        mark.setId(id);
        mark.setStart(start);
        mark.setEnd(end);
        return mark;
    }

    @Before
    public void twoClipsOfThreeSeconds() {
        // Pictures the engine cannot read last 3 s, so the sequence is 6 s: marks end by 60.
        YXVideoEditInterface.getInstance().createScene(new String[]{"/none/a.jpg", "/none/b.jpg"}, null, null, 0, 0);
    }

    @Test
    public void marksKeepStartOrderAndMoveWithTheirClip() {
        ClipManager.clearClips();
        ClipManager.addClip(new Clip(30));
        ClipManager.addClip(new Clip(30));
        Mark late = mark("late", 40, 50);
        Mark early = mark("early", 5, 15);
        ClipManager.replaceMark(late);
        ClipManager.replaceMark(early);

        assertEquals(Arrays.asList(early, late), ClipManager.getMarks());
        assertTrue(ClipManager.getClip(1).markList.contains(late));
        // Clip 1 starts at 30, so a mark at 40 sits 10 into it.
        assertEquals(10, late.getStartPositionInClip(), 0);

        ClipManager.swapClips(1, 0);

        assertEquals(Arrays.asList(late, early), ClipManager.getMarks());
        assertEquals(10, late.getStart(), 0);
        // After the swap the clip holding late starts at 0, putting late at 10, and early, 5 into
        // the other clip, moves to 30 + 5 = 35.
        assertEquals(35, early.getStart(), 0);
        assertEquals(late, ClipManager.markAt(12));
    }

    @Test
    public void nextVoiceTakeIsNumberedAfterTheHighest() {
        RecordTimelineManager.clearMarks();
        RecordTimelineManager.addClip(new Clip(60));
        // Takes are named by the record title and their number.
        String title = RuntimeEnvironment.getApplication().getString(R.string.record_title);
        String[] titles = {title + 3, title + 7};
        for (int i = 0; i < titles.length; i++) {
            MusicMark take = new MusicMark();
            take.setId(titles[i]);
            take.setTitle(titles[i]);
            take.setStart(i * 30);
            take.setEnd(i * 30 + 10);
            RecordTimelineManager.addMark(take);
        }

        // The next number is the highest plus one, 8, not the take count plus one, which would be
        // 3.
        assertEquals(8, RecordTimelineManager.nextRecordIndex());
        // Cleared again so the takes do not leak into later tests.
        RecordTimelineManager.clearMarks();
    }

    @Test
    public void markPastTheEndIsPulledBackInside() {
        TimelineManager timeline = new TimelineManager();
        timeline.addClip(new Clip(30));
        timeline.addClip(new Clip(30));
        Mark mark = mark("m", 50, 70);

        // The mark keeps its length of 20 and is moved back by the 10 it overran the end at 60.
        timeline.addMark(mark);

        assertEquals(40, mark.getStart(), 0);
        assertEquals(60, mark.getEnd(), 0);
    }

    @Test
    public void removingAClipDropsTheSliversOfTheClipsBeforeIt() {
        TimelineManager timeline = new TimelineManager();
        timeline.addClip(new Clip(30));
        timeline.addClip(new Clip(30));
        Mark sliver = mark("sliver", 0, 3);
        Mark kept = mark("kept", 10, 20);
        timeline.addMark(sliver);
        timeline.addMark(kept);

        // sliver is 3 long, under 5, so it is dropped, while kept, 10 long, stays.
        timeline.removeClip(1);

        assertEquals(Arrays.asList(kept), timeline.getMarks());
    }

    @Test
    public void aSpeedChangedAndChangedBackScalesTheClipAsAtFirst() {
        TimelineManager timeline = new TimelineManager();
        timeline.addClip(new Clip(30));

        timeline.scaleClip(0, 2, 1, false);
        timeline.scaleClip(0, 1, 2, false);
        timeline.scaleClip(0, 2, 1, false);

        // After the three calls the duration is 15, what a single call from 30 would give, so the
        // change and change back leave nothing behind.
        assertEquals(15, timeline.getClip(0).duration, 0);
    }

    @Test
    public void overlapIsCutBackAndSliversDropped() {
        TimelineManager timeline = new TimelineManager();
        timeline.addClip(new Clip(30));
        timeline.addClip(new Clip(30));
        Mark first = mark("first", 10, 40);
        timeline.addMark(first);

        Mark second = mark("second", 30, 55);
        // trimOverlaps also adds the mark: second now follows first, whose end was cut from 40 to
        // second's start at 30.
        timeline.trimOverlaps(second);
        assertEquals(30, first.getEnd(), 0);
        assertEquals(Arrays.asList(first, second), timeline.getMarks());

        Mark before = mark("before", 0, 20);
        timeline.trimOverlaps(before);
        // A new mark that starts before an existing one is cut instead: before now ends at first's
        // start, 10.
        assertEquals(10, before.getEnd(), 0);

        Mark third = mark("third", 12, 28);
        timeline.trimOverlaps(third);
        // first is gone, because third starts at 12 and leaves first only 10 to 12, 2 long, under
        // 5.
        assertEquals(Arrays.asList(before, third, second), timeline.getMarks());
    }

    @Test
    public void musicMarkStopsAtTheNextOne() {
        MusicMarkManager.clearAllMarks();
        MusicMark next = new MusicMark();
        next.setId("next");
        next.setStart(30);
        next.setEnd(50);
        MusicMarkManager.addMark(next);
        MusicMark music = new MusicMark();
        music.setId("music");
        music.setStart(10);
        music.setEnd(45);

        // A music mark ends at the start of the next one, so 45 is cut to 30, and the list stays
        // in start order.
        MusicMarkManager.addMark(music);

        assertEquals(30, music.getEnd(), 0);
        assertEquals(Arrays.asList(music, next), MusicMarkManager.getMarks());
        // From next's end at 50 to the sequence end at 60 leaves 10.
        assertEquals(10, MusicMarkManager.freeSpaceAfter(50), 0);
    }
}
