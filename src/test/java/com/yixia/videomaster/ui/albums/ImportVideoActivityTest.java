/*
 * Opens ImportVideoActivity for one cell of frame 5 of layout type 0 and works with the list in
 * its videos_fragment. After a tap, the main looper's clock is run past one second so the delayed
 * hand-off can happen. The tests then check the intent started for a result, a static selection
 * holding only the tapped video, and that the pre-processing screen's result is passed on
 * unchanged. The second test pauses and stops the screen within that second and shows the hand-off
 * holds until the screen is resumed.
 */
package com.yixia.videomaster.ui.albums;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.yixia.videomaster.App;
import com.yixia.videomaster.R;
import com.yixia.videomaster.data.media.SelectedMediaList;
import com.yixia.videomaster.data.media.TestMediaStore;
import com.yixia.videomaster.data.splice.SpliceFrame;
import com.yixia.videomaster.data.splice.SpliceFrameGenerator;
import com.yixia.videomaster.ui.splice.SplicePreProcessingActivity;
import com.yixia.videomaster.widget.PhotoLayout;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import unnamed.MediaListFragment;

/**
 * Picking the video of one cell of a splice template: the list shows the albums' videos with their
 * lengths, and a tap hands that one video, with the template and the cell's index, to the
 * pre-processing screen, whose result goes back to the template editor.
 */
@RunWith(RobolectricTestRunner.class)
public class ImportVideoActivityTest {

    @Test
    public void oneTappedVideoGoesToItsCellAndTheResultGoesBack() throws Exception {
        // Each test installs a fresh store and clears the selection itself, as this class has no
        // setUp.
        TestMediaStore.install();
        TestMediaStore.addVideo("Camera", "a.mp4", 5000);
        String clip = TestMediaStore.addVideo("Camera", "b.mp4", 8000);
        SelectedMediaList.clear();
        // Frame 5 of layout type 0; the index passed to createIntent names the cell, here 1.
        SpliceFrame frame = SpliceFrameGenerator.next(0, 5);
        ImportVideoActivity activity = Robolectric.buildActivity(ImportVideoActivity.class,
                ImportVideoActivity.createIntent(App.context, frame, 1)).setup().get();
        MediaListFragment fragment = (MediaListFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("videos_fragment");
        RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.recycler_view);
        // Runs queued work and sleeps 20 ms in real time until both videos are bound, for at most
        // 250 rounds; nothing fails on a timeout.
        for (int i = 0; i < 250 && list.getChildCount() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        // The newest video comes first, with its length.
        PhotoLayout cell = (PhotoLayout) list.getChildAt(0);
        // b.mp4 was added last and is 8000 ms long, so the first cell reads 00:08.
        assertEquals("00:08", cell.durationView.getText().toString());
        assertEquals(View.VISIBLE, cell.videoIcon.getVisibility());

        // The hand-off waits a second behind the loading dialog; the tap selects nothing in the list.
        cell.performClick();
        // idleFor moves the looper's clock 1.1 s, past the one-second delay, with no real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(next);
        assertEquals(SplicePreProcessingActivity.class.getName(), next.intent.getComponent().getClassName());
        // The cell index and the frame travel as the extras index and splice_frame. The frame is
        // compared by its cell count after parcelling.
        assertEquals(1, next.intent.getIntExtra("index", -1));
        assertEquals(frame.getRects().size(),
                next.intent.<SpliceFrame>getParcelableExtra("splice_frame").getRects().size());
        assertEquals(1, SelectedMediaList.list().size());
        assertEquals(clip, SelectedMediaList.get(0).getPath());
        // The fragment's own selection stays empty; the video reaches the next screen only through
        // SelectedMediaList.
        assertEquals(0, fragment.getSelectedMedia().size());

        Intent segment = new Intent().putExtra("index", 1).putExtra("path", "/cache/cell.mp4");
        // receiveResult delivers the result as though the pre-processing screen had finished with
        // it.
        shadowOf(activity).receiveResult(next.intent, Activity.RESULT_OK, segment);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The very same intent object becomes this screen's result.
        assertSame(segment, shadowOf(activity).getResultIntent());
    }

    @Test
    public void leftWithinTheSecondTheHandOffWaitsForTheReturn() throws Exception {
        TestMediaStore.install();
        String clip = TestMediaStore.addVideo("Camera", "a.mp4", 5000);
        SelectedMediaList.clear();
        ActivityController<ImportVideoActivity> controller = Robolectric.buildActivity(ImportVideoActivity.class,
                ImportVideoActivity.createIntent(App.context, SpliceFrameGenerator.next(0, 5), 0)).setup();
        ImportVideoActivity activity = controller.get();
        MediaListFragment fragment = (MediaListFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("videos_fragment");
        RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.recycler_view);
        for (int i = 0; i < 250 && list.getChildCount() < 1; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        // Home is pressed while the loading dialog shows.
        list.getChildAt(0).performClick();
        // Runs the pending fragment transaction, the loading dialog, before the screen is taken
        // down.
        activity.getSupportFragmentManager().executePendingTransactions();
        // Pause, state saving and stop all happen while the one-second delay is still pending.
        controller.pause().saveInstanceState(new Bundle()).stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // With the screen stopped, 1.1 s of looper time starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // Once the screen is restarted and resumed, 1.1 s more of looper time finds the
        // pre-processing screen started.
        controller.restart().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(next);
        assertEquals(SplicePreProcessingActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(clip, SelectedMediaList.get(0).getPath());
    }
}
