/*
 * Places an AlbumsLayout in a bare host activity, starts a FolderPresenterImpl on the system media
 * source and waits for the album list to fill. Host records the folder handed to onFolderChanged.
 * A tap on a row can then be checked against it, along with the rows' check icons and the media
 * that the chosen folder carries.
 */
package com.yixia.videomaster.ui.albums.presenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.yixia.videomaster.R;
import com.yixia.videomaster.data.media.Folder;
import com.yixia.videomaster.data.media.Media;
import com.yixia.videomaster.data.media.MediaSystemDataSource;
import com.yixia.videomaster.data.media.TestMediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import unnamed.FolderPresenterImpl;
import unnamed.AlbumFolderListener;

/**
 * The folder popup of the import screens lists the albums of the media store, Camera first, and a
 * tap hands the chosen folder, with its photos and videos, to the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumsLayoutTest {

    /**
     * Public and static so Robolectric can build it as an activity. The folder chosen in the list
     * reaches it through onFolderChanged.
     */
    public static class Host extends FragmentActivity implements AlbumFolderListener {
        Folder chosen;

        @Override
        public void onFolderChanged(Folder folder) {
            chosen = folder;
        }
    }

    /**
     * Waits until the adapter holds count items and as many rows are bound, for at most 100 rounds
     * of 20 ms. It does not fail by itself.
     */
    static void await(RecyclerView list, int count) throws InterruptedException {
        for (int i = 0; i < 100 && (list.getAdapter().getItemCount() < count || list.getChildCount() < count); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void listsFoldersAndHandsOnTheChosenOne() throws Exception {
        TestMediaStore.install();
        TestMediaStore.addImage("Camera", "a.jpg");
        TestMediaStore.addVideo("Camera", "b.mp4", 5000);
        String clip = TestMediaStore.addVideo("Movies", "c.mp4", 65000);
        // A second Movies video of length 0.
        TestMediaStore.addVideo("Movies", "d.mov", 0);
        Host host = Robolectric.setupActivity(Host.class);
        AlbumsLayout albums = new AlbumsLayout(host);
        host.setContentView(albums);
        // start begins the folder load that fills the list.
        new FolderPresenterImpl(MediaSystemDataSource.getInstance(), albums).start();

        RecyclerView list = (RecyclerView) albums.findViewById(R.id.list);
        await(list, 2);
        // One row per album: Camera, holding a.jpg and b.mp4, and Movies.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Camera", ((TextView) list.getChildAt(0).findViewById(R.id.name_view)).getText().toString());
        View movies = list.getChildAt(1);
        assertEquals("Movies", ((TextView) movies.findViewById(R.id.name_view)).getText().toString());

        movies.performClick();
        // The click reports the folder at once, before the looper has run.
        assertEquals("Movies", host.chosen.getName());
        // The check icons are read only after queued work has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.checked_icon).getVisibility());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.checked_icon).getVisibility());
        // The zero-length video is left out; the other keeps its duration.
        List<Media> items = host.chosen.getImagesAndVideos().values().iterator().next();
        assertEquals(1, items.size());
        assertEquals(clip, items.get(0).getPath());
        assertEquals(65000, items.get(0).getDuration());
        assertEquals(1, items.get(0).getMediaType());
    }
}
