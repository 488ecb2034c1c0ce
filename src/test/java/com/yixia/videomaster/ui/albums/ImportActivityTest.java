package com.yixia.videomaster.ui.albums;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.yixia.videomaster.App;
import com.yixia.videomaster.R;
import com.yixia.videomaster.data.media.Media;
import com.yixia.videomaster.data.media.SelectedMediaList;
import com.yixia.videomaster.data.media.TestMediaStore;
import com.yixia.videomaster.ui.region.RegionActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Import from the media store: the pictures tapped in the grid are compressed into the cache,
 * become the selection and go on to the region (frame) step of the editor.
 */
@RunWith(RobolectricTestRunner.class)
public class ImportActivityTest {

    @Test
    public void pickedPicturesAreCompressedAndGoOnToTheRegionStep() throws Exception {
        TestMediaStore.install();
        TestMediaStore.addImage("Camera", "a.jpg");
        TestMediaStore.addImage("Camera", "b.jpg");
        TestMediaStore.addImage("Camera", "c.jpg");
        SelectedMediaList.clear();
        ImportActivity activity = Robolectric.buildActivity(ImportActivity.class,
                ImportActivity.createIntent(App.context)).setup().get();
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler_view);
        for (int i = 0; i < 250 && grid.getAdapter().getItemCount() < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);

        // The pictures come newest first.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.toolbar_left_icon).performClick();
        for (int i = 0; i < 250 && shadowOf(activity).peekNextStartedActivityForResult() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        Intent next = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RegionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, SelectedMediaList.list().size());
        assertTrue(SelectedMediaList.get(0).getPath().endsWith("c.jpg"));
        assertTrue(SelectedMediaList.get(1).getPath().endsWith("a.jpg"));
        for (Media media : SelectedMediaList.list()) {
            assertTrue(new File(media.getCompressedPath()).length() > 0);
        }
    }
}
