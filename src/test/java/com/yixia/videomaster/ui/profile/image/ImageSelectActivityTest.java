/*
 * Drives the avatar picker under Robolectric. One picture is added to the test media store, the
 * activity is built, and the main looper is pumped until the grid has a row. A tap on that row
 * must start the crop activity for the picture's file. A crop result is then fed back against the
 * intent captured from the tap, and the activity must finish and return the cropped path.
 */
package com.yixia.videomaster.ui.profile.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;
import com.yixia.videomaster.App;
import com.yixia.videomaster.R;
import com.yixia.videomaster.data.media.TestMediaStore;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import unnamed.StoragePaths;

/**
 * Picking an avatar: the grid lists the media store's pictures, a tap crops the picture with
 * uCrop, and the cropped file goes back to the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageSelectActivityTest {

    @Test
    public void picksAPictureAndReturnsTheCroppedFile() throws Exception {
        // The store is installed and filled before the activity is built, so the grid's query can
        // see the added picture.
        TestMediaStore.install();
        String path = TestMediaStore.addImage("Camera", "face.jpg");
        ImageSelectActivity activity = Robolectric.buildActivity(ImageSelectActivity.class,
                ImageSelectActivity.createIntent(App.context)).setup().get();
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler_view);
        // The grid fills asynchronously, so the looper is idled in 20 ms steps for up to five
        // seconds. If the grid never fills, the item-count assertion below reports it.
        long end = System.currentTimeMillis() + 5000;
        while (grid.getChildCount() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(1, grid.getAdapter().getItemCount());

        grid.getChildAt(0).performClick();
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(69, crop.requestCode);
        assertEquals(Uri.fromFile(new File(path)), crop.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI));

        // The crop result carries a file URI built from the avatar path, and the activity must
        // hand that same path back as a plain string extra named avatar.
        Intent cropped = new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.parse("file://" + StoragePaths.getAvatarPath()));
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, cropped);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(StoragePaths.getAvatarPath(), shadowOf(activity).getResultIntent().getStringExtra("avatar"));
    }
}
