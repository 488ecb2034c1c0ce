package com.yixia.videomaster.ui.subtitle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.yixia.videoedit.VideoEditManager;
import com.yixia.videomaster.App;
import com.yixia.videomaster.R;
import com.yixia.videomaster.data.media.Media;
import com.yixia.videomaster.data.media.SelectedMediaList;
import com.yixia.videomaster.data.media.TestMediaStore;
import com.yixia.videomaster.data.sticker.MovieSubtitleMark;
import com.yixia.videomaster.data.sticker.StickerSubtitleMark;
import com.yixia.videomaster.widget.timeline.Mark;
import com.yixia.videomaster.widget.zipper.ZipperView;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.ClipManager;
import unnamed.SubtitleTimeline;

/**
 * Marks on the timeline of a project of two clips: the adjust screen's zipper moves a text
 * sticker's start and end, keeps it at least 5 long, and back puts the marks as they were; a
 * subtitle moved on its edit screen does not overlap the one before it.
 */
@RunWith(RobolectricTestRunner.class)
public class SubtitleAdjustTest {

    @Before
    public void setUp() throws Exception {
        twoClipProject();
    }

    /** Two pictures of 3 s each, chosen and loaded into the engine: marks may span 0..60. */
    public static void twoClipProject() throws Exception {
        TestMediaStore.install();
        SelectedMediaList.clear();
        String[] paths = new String[2];
        for (int i = 0; i < 2; i++) {
            Media media = new Media();
            media.setPath(paths[i] = TestMediaStore.addImage("Camera", "clip" + i + ".jpg"));
            media.setMediaType(0);
            SelectedMediaList.add(media);
        }
        VideoEditManager.release();
        VideoEditManager.createScene(paths, new String[]{""}, new String[][]{{""}, {""}}, 0);
    }

    @After
    public void tearDown() {
        closeProject();
    }

    public static void closeProject() {
        VideoEditManager.release();
        SelectedMediaList.clear();
    }

    @Test
    public void zipperMovesStartAndEndAndBackRestoresThem() {
        StickerSubtitleMark mark = new StickerSubtitleMark();
        mark.setId("adjusted");
        mark.setStart(10);
        mark.setEnd(30);
        mark.setTrackId(1);
        mark.setText("Hi");
        mark.setFontColor("#ffffff");
        SubtitleTimeline.addMark(mark);

        SubtitleAdjustActivity activity = Robolectric.buildActivity(SubtitleAdjustActivity.class,
                new Intent(App.context, SubtitleAdjustActivity.class).putExtra("mark_id", "adjusted"))
                .setup().get();
        idle();
        // A tap on the sticker's bubble puts it under the zipper, its start handle at the centre.
        RecyclerView bubbles = (RecyclerView) activity.findViewById(R.id.recyclerView);
        bubbles.getChildAt(0).performClick();
        idle();
        ZipperView zipper = (ZipperView) activity.findViewById(R.id.zipper_view);
        float center = zipper.getWidth() / 2f;
        float y = zipper.getHeight() - 12;
        // One time unit is 3.75 px: the end handle sits 20 units (75 px) to the right.
        drag(zipper, center, center + 37.5f, y);
        Mark moved = SubtitleTimeline.findMark("adjusted");
        assertEquals(20f, moved.getStart(), 0.01f);
        assertEquals(40f, moved.getEnd(), 0.01f);

        // Pulling the end handle 16 units left would leave 4: the mark keeps 5.
        drag(zipper, center + 112.5f, center + 52.5f, y);
        assertEquals(20f, moved.getStart(), 0.01f);
        assertEquals(25f, SubtitleTimeline.findMark("adjusted").getEnd(), 0.01f);

        activity.onBackPressed();
        assertEquals(10f, SubtitleTimeline.findMark("adjusted").getStart(), 0.01f);
        assertEquals(30f, SubtitleTimeline.findMark("adjusted").getEnd(), 0.01f);
    }

    @Test
    public void zipperHandleTappedBeforeAMarkIsChosenIsIgnored() {
        SubtitleAdjustActivity activity = Robolectric.buildActivity(SubtitleAdjustActivity.class,
                new Intent(App.context, SubtitleAdjustActivity.class)).setup().get();
        idle();
        // No bubble tapped yet: the zipper holds no mark and its start handle sits at the left edge.
        ZipperView zipper = (ZipperView) activity.findViewById(R.id.zipper_view);
        drag(zipper, 12, 12, zipper.getHeight() - 12);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void rotatingTheAdjustScreenKeepsItsTwoFragments() {
        // The recreated screen reuses the fragments the manager restored under their tags.
        SubtitleAdjustActivity activity = Robolectric.buildActivity(SubtitleAdjustActivity.class,
                new Intent(App.context, SubtitleAdjustActivity.class)).setup().recreate().get();
        idle();
        assertEquals(2, activity.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void movieSubtitleStopsWhereThePreviousOneEnds() {
        ClipManager.setMarks(new ArrayList<Mark>());
        ClipManager.replaceMark(movieMark("before", 0, 20));
        ClipManager.replaceMark(movieMark("after", 40, 60));
        SubtitleEditActivity activity = Robolectric.buildActivity(SubtitleEditActivity.class,
                SubtitleEditActivity.createIntent(App.context, "after")).setup().get();
        idle();
        // Turning back to the adjust page hands it the subtitle: its start handle at the centre.
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        pager.setCurrentItem(1);
        pager.setCurrentItem(0);
        idle();
        ZipperView zipper = (ZipperView) ((View) pager.getChildAt(0)).findViewById(R.id.zipper_view);
        float center = zipper.getWidth() / 2f;
        // Moved 30 units back it would cover 10..30: it stops at 20, where the previous one ends.
        drag(zipper, center, center - 112.5f, zipper.getHeight() - 12);
        Mark moved = ClipManager.findMark("after");
        assertEquals(20f, moved.getStart(), 0.01f);
        assertEquals(40f, moved.getEnd(), 0.01f);
        assertEquals(20f, ClipManager.findMark("before").getEnd(), 0.01f);
    }

    private static MovieSubtitleMark movieMark(String id, float start, float end) {
        MovieSubtitleMark mark = new MovieSubtitleMark();
        mark.setId(id);
        mark.setStart(start);
        mark.setEnd(end);
        mark.setText(id);
        mark.setFontColor("#ffffff");
        return mark;
    }

    private static void drag(View view, float fromX, float toX, float y) {
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        touch(view, MotionEvent.ACTION_DOWN, fromX, y);
        touch(view, MotionEvent.ACTION_MOVE, toX, y);
        touch(view, MotionEvent.ACTION_UP, toX, y);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }
}
