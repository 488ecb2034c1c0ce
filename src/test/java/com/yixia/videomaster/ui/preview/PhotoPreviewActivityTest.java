/*
 * shows polls the preview's ImageView until it holds a BitmapDrawable, then compares that bitmap
 * with the file decoded directly. One test opens the preview for a Media item and clicks select,
 * expecting the item in TemporarySelectedMediaList and the screen finishing. The other passes a
 * plain path and expects the select button to be hidden. Both install TestMediaStore before adding
 * an image through it.
 */
package com.yixia.videomaster.ui.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.yixia.videomaster.App;
import com.yixia.videomaster.R;
import com.yixia.videomaster.data.media.Media;
import com.yixia.videomaster.data.media.TemporarySelectedMediaList;
import com.yixia.videomaster.data.media.TestMediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The photo preview shows the picture it was given; a picture of the import grid can be picked
 * from it, a plain file (the feedback screens' pictures) only looked at.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoPreviewActivityTest {

    /** Waits for the picture the preview shows and tells whether it is the one in the file. */
    private static boolean shows(PhotoPreviewActivity activity, String path) throws InterruptedException {
        ImageView photo = (ImageView) activity.findViewById(R.id.photo_view);
        // Up to 250 rounds of 20 ms, about 5 seconds. If no bitmap arrives, the lines below throw,
        // which fails the test instead of returning false.
        for (int i = 0; i < 250 && !(photo.getDrawable() instanceof BitmapDrawable); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Bitmap shown = ((BitmapDrawable) photo.getDrawable()).getBitmap();
        // sameAs compares size, configuration and pixels, so the preview must show the image at
        // its full decoded size.
        return shown.sameAs(BitmapFactory.decodeFile(path));
    }

    @Test
    public void showsTheGridsPictureAndPicksIt() throws Exception {
        TestMediaStore.install();
        Media media = new Media();
        media.setId("1");
        media.setPath(TestMediaStore.addImage("Camera", "a.jpg"));
        // The list is cleared so the one-item check counts only this pick.
        TemporarySelectedMediaList.clear();
        PhotoPreviewActivity activity = Robolectric.buildActivity(PhotoPreviewActivity.class,
                PhotoPreviewActivity.createIntent(App.context, new Rect(0, 0, 100, 100), media))
                .setup().get();

        assertTrue(shows(activity, media.getPath()));
        activity.findViewById(R.id.select).performClick();
        assertEquals(1, TemporarySelectedMediaList.list().size());
        assertEquals(media, TemporarySelectedMediaList.list().get(0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void showsAPlainFileWithoutPicking() throws Exception {
        TestMediaStore.install();
        String path = TestMediaStore.addImage("Feedback", "shot.jpg");
        PhotoPreviewActivity activity = Robolectric.buildActivity(PhotoPreviewActivity.class,
                PhotoPreviewActivity.createIntent(App.context, new Rect(0, 0, 100, 100), path))
                .setup().get();

        assertTrue(shows(activity, path));
        // With a plain path instead of a Media item, the select button is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.select).getVisibility());
    }
}
