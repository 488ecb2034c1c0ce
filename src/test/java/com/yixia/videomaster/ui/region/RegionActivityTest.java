package com.yixia.videomaster.ui.region;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.yixia.videomaster.App;
import com.yixia.videomaster.R;
import com.yixia.videomaster.data.drafts.ProjectInfo;
import com.yixia.videomaster.data.media.Media;
import com.yixia.videomaster.data.media.SelectedMediaList;
import com.yixia.videomaster.data.media.TestMediaStore;
import com.yixia.videomaster.ui.edit.VideoEditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The region step: the frame chosen on the template page becomes the project's output frame, and
 * confirming goes on to the editor.
 */
@RunWith(RobolectricTestRunner.class)
public class RegionActivityTest {

    @Test
    public void chosenFrameIsKeptAndConfirmOpensTheEditor() throws Exception {
        TestMediaStore.install();
        Media picture = new Media();
        picture.setPath(TestMediaStore.addImage("Camera", "a.jpg"));
        picture.setMediaType(0);
        SelectedMediaList.clear();
        SelectedMediaList.add(picture);
        ProjectInfo.setVideoOutputRatio(1.0F);

        RegionActivity activity = Robolectric.buildActivity(RegionActivity.class,
                RegionActivity.createIntent(App.context)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.list_item_wide).performClick();
        assertEquals(16 / 9f, ProjectInfo.getFrameRatio(), 0f);
        activity.findViewById(R.id.list_item_portrait).performClick();
        assertEquals(9 / 16f, ProjectInfo.getFrameRatio(), 0f);

        activity.findViewById(R.id.toolbar_left_icon).performClick();
        assertEquals(VideoEditActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
