package com.yixia.videomaster.ui.splice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.Surface;

import com.yixia.videomaster.App;
import com.yixia.videomaster.data.drafts.ProjectInfo;
import com.yixia.videomaster.data.drafts.Splice;
import com.yixia.videomaster.data.media.Media;
import com.yixia.videomaster.data.media.SelectedMediaList;
import com.yixia.videomaster.data.media.TestMediaStore;
import com.yixia.videomaster.data.splice.RelativelyRect;
import com.yixia.videomaster.data.splice.SpliceFrame;
import com.yixia.videomaster.data.splice.SpliceFrameGenerator;
import com.yixia.videomaster.widget.video.surfaceview.GLVideoView;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import unnamed.MovieEditFragment;

/**
 * A video picked for one cell of a template is pre-processed: once the preview has loaded it, the
 * finish button exports the trimmed cell at the cell's size and hands the result back.
 */
@RunWith(RobolectricTestRunner.class)
public class SplicePreProcessingTest {

    @Test
    public void finishExportsTheCellAndRecordsTheSplice() throws Exception {
        TestMediaStore.install();
        Media media = new Media();
        media.setId("1");
        media.setPath(TestMediaStore.addVideo("Camera", "cell.mp4", 12000));
        media.setMediaType(1);
        media.setDuration(12000);
        SelectedMediaList.clear();
        SelectedMediaList.add(media);

        // The right half of the side-by-side template.
        SpliceFrame frame = SpliceFrameGenerator.next(0, 5);
        ProjectInfo.setSpliceRatio(frame.getRatio());
        Intent intent = SplicePreProcessingActivity.createIntent(App.context, frame, 1);
        ActivityController<SplicePreProcessingActivity> controller =
                Robolectric.buildActivity(SplicePreProcessingActivity.class, intent).setup();
        SplicePreProcessingActivity activity = controller.get();

        // The preview gets its surface: the engine loads the clip and the screen is told.
        MovieEditFragment preview = (MovieEditFragment) activity.getSupportFragmentManager()
                .findFragmentById(com.yixia.videomaster.R.id.preview);
        GLVideoView videoView = preview.videoView;
        videoView.onSurfaceReady(new Surface(new SurfaceTexture(0)));
        videoView.onSizeChanged(720, 720);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(activity.trimOut > 0);

        activity.getRightView().performClick();
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(1, result.getIntExtra("index", -1));
        assertTrue(new File(result.getStringExtra("path")).exists());
        RelativelyRect rect = frame.getRects().get(1);
        Splice splice = ProjectInfo.getSpliceArray().get(1);
        assertEquals(result.getStringExtra("path"), splice.getPath());
        assertEquals(rect.getExportWidth(), splice.getExportWidth());
        assertEquals(rect.getExportHeight(), splice.getExportHeight());
        assertEquals(1, ProjectInfo.getSpliceArray().size());
    }
}
