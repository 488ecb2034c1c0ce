package com.yixia.videomaster.data.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The selection survives what the screens do with it: the editor's copy and its restore on back,
 * and the parcel that carries it between screens.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectedMediaListTest {

    private static Media media(String id, String path, int type) {
        Media media = new Media();
        media.setId(id);
        media.setPath(path);
        media.setMediaType(type);
        media.setDuration(type == 1 ? 5000 : 0);
        return media;
    }

    @Test
    public void selectionSurvivesCopyAndRestoreOnBack() {
        Media video = media("1", "/sdcard/DCIM/a.mp4", 1);
        Media photo = media("2", "/sdcard/DCIM/b.jpg", 0);
        SelectedMediaList.clear();
        SelectedMediaList.add(video);
        SelectedMediaList.add(photo);
        // The editor keeps a copy on entry (VideoEditActivity.selectedMedia) ...
        List<Media> copy = new ArrayList<>(SelectedMediaList.list());
        // ... the edit drops a clip ...
        assertEquals(0, SelectedMediaList.remove(video));
        assertFalse(video.isSelected());
        // ... and back restores the copy.
        SelectedMediaList.clear();
        SelectedMediaList.addAll(copy);

        assertEquals(Arrays.asList(video, photo), SelectedMediaList.list());
        assertTrue(video.isSelected() && photo.isSelected());

        // The album grid marks its own instances of the selected files.
        TemporarySelectedMediaList.clear();
        TemporarySelectedMediaList.addAll(SelectedMediaList.list());
        List<Media> grid = Arrays.asList(media("2", "/sdcard/DCIM/b.jpg", 0), media("3", "/sdcard/DCIM/c.jpg", 0));
        TemporarySelectedMediaList.intersection(grid);
        assertTrue(grid.get(0).isSelected());
        assertFalse(grid.get(1).isSelected());
    }

    @Test
    public void selectionSurvivesTheParcel() {
        Media video = media("1", "/sdcard/DCIM/a.mp4", 1);
        video.setSelected(true);
        video.setFromCapture(true);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("media_list", new ArrayList<>(Arrays.asList(video)));
        Parcel parcel = Parcel.obtain();
        bundle.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle read = parcel.readBundle(Media.class.getClassLoader());

        ArrayList<Media> list = read.getParcelableArrayList("media_list");
        assertEquals(Arrays.asList(video), list);
        assertTrue(list.get(0).isSelected() && list.get(0).isFromCapture());
        assertEquals(5000, list.get(0).getDuration());
    }
}
