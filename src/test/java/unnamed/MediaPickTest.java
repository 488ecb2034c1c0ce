/*
 * Fills the static TemporarySelectedMediaList with two photos and one video, attaches
 * SelectedMediaFragment to a bare activity and checks the strip against that list. The presenter's
 * onDataChanged fills the RecyclerView, and idle polls until the children are laid out. A move
 * through the adapter's touch callback then swaps two entries of the list. A delete click removes
 * an entry, clears its selected flag and passes it to mediaListener.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.yixia.videomaster.data.media.Media;
import com.yixia.videomaster.data.media.TemporarySelectedMediaList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Picking media: the selected strip of the import grid keeps the order of the picks and lets the
 * user reorder and drop them.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaPickTest {

    /**
     * Polls up to 100 times every 20 ms, idling the main looper, until the list has at least count
     * child views. On a timeout it returns without failing.
     */
    private static void idle(RecyclerView list, int count) throws InterruptedException {
        for (int i = 0; i < 100 && list.getChildCount() < count; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The path is the id under a fixed folder. Type 0 is used for photos and 1 for the video,
     * which matches the count text checked below.
     */
    private static Media media(String id, int type) {
        Media media = new Media();
        media.setId(id);
        media.setPath("/sdcard/DCIM/" + id);
        media.setMediaType(type);
        return media;
    }

    @Test
    public void stripKeepsOrderReordersAndDrops() throws Exception {
        Media a = media("a.jpg", 0);
        Media b = media("b.mp4", 1);
        Media c = media("c.jpg", 0);
        // Cleared first because the list is static and keeps entries across tests.
        TemporarySelectedMediaList.clear();
        TemporarySelectedMediaList.add(a);
        TemporarySelectedMediaList.add(b);
        TemporarySelectedMediaList.add(c);
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        SelectedMediaFragment strip = new SelectedMediaFragment();
        final List<Media> removed = new ArrayList<>();
        strip.mediaListener = new SelectedMediaRemovalListener() {
            @Override
            public void onSelectedMediaRemoved(Media item) {
                removed.add(item);
            }
        };
        // commitNow attaches the fragment at once, so its view and presenter can be used on the
        // next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, strip).commitNow();
        strip.presenter.onDataChanged();
        RecyclerView list = (RecyclerView) strip.getView().findViewById(R.id.recycler_view);
        idle(list, 3);

        assertEquals(Arrays.asList(a, b, c), TemporarySelectedMediaList.list());
        // b is the only type-1 entry and a and c are type 0, giving "1 videos and 2 photos".
        assertEquals("1 videos and 2 photos selected, drag to reorder",
                ((TextView) strip.getView().findViewById(R.id.count_view)).getText().toString());

        // Dragging the first item onto the third swaps them in the selection.
        SelectedMediaAdapter adapter = (SelectedMediaAdapter) list.getAdapter();
        // Moving position 0 onto 2 turns a, b, c into c, b, a, which is a swap of the two
        // positions. A shift would have given b, c, a.
        adapter.itemTouchCallback.onMove(list, list.findViewHolderForAdapterPosition(0),
                list.findViewHolderForAdapterPosition(2));
        assertEquals(Arrays.asList(c, b, a), TemporarySelectedMediaList.list());

        // The delete button of the middle item drops it and tells the grid.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.button_delete).performClick();
        assertEquals(Arrays.asList(c, a), TemporarySelectedMediaList.list());
        assertEquals(Arrays.asList(b), removed);
        assertEquals(false, b.isSelected());
        // remove with index 5, past the end of the two-item list, returns null instead of throwing
        // and leaves a at position 1.
        assertNull(TemporarySelectedMediaList.remove(5));
        assertSame(a, TemporarySelectedMediaList.list().get(1));
    }
}
